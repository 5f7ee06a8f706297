package com.seldeno.jbkk.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.mine.activity.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The link router (JumpActivityManager.startRoutePage, RouteParse) and external schemes with their fallback. */
@RunWith(RobolectricTestRunner::class)
class RouteTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The server stub that the app's requests read from, which logIn uses.
     */
    private val store = AppTest.store()

    @After
    fun closeScreens() = Screens.closeAll()

    /** Each jbkk://page?idx= route (with its query), the screen it opens (under com.seldeno.jbkk.) and the extras handed on. */
    private val pages = """
        kkgActivity&channel=2                     ui.shop.activity.ShopRebateActivity            channel=2
        kkgIndex                                  ui.shop.activity.ShopIndexActivity
        kkgAccount                                ui.shop.activity.MyAccountActivity
        user&uid=9                                ui.baoming.activity.UserHomePageActivity       userId=9
        submit&type=course&cid=3&positionid=4&tid=5 ui.home.activity.GlobalSubmitActivity      type=course,courseId=3,seriesId=4,taskId=5
        inMessage                                 ui.mine.activity.InfoListActivity
        myCoupon                                  ui.mine.activity.MyWechatOrderActivity
        coupons                                   ui.mine.activity.MyWechatOrderActivity
        booksGuiDe                                ui.mine.activity.PictureBookActivity
        courseSystemList                          ui.home.activity.CourseSeriesListActivity
        systemPartCourse                          ui.home.activity.PartSeriesListActivity
        systemStoresCourse                        ui.home.activity.StoresSeriesListActivity
        courseBoutiqueList                        ui.home.activity.PremiumCourseListActivity
        courseSystemDetail&cid=3                  ui.home.activity.CourseSeriesActivity          seriesId=3
        courseBoutiqueDetail&cid=3                ui.home.activity.PremiumInfoActivity           courseId=3
        courseBoutiquePlan&boutiqueid=3&cid=4     ui.home.activity.PremiumCoursePlanActivity     courseId=3,chapterId=4
        courselist&type=2                         ui.course.activity.CourseListActivity          categoryId=2
        course&cid=5                              ui.course.activity.CourseInfoActivity          courseId=5
        courseEducDetail&cid=6                    ui.course.activity.EducCourseActivity          educId=6
        oldUser                                   ui.mine.activity.OldCourseActivity
        activationCourse&code=AB12                ui.home.activity.ActivationCourseActivity      code=AB12
        follows                                   ui.mine.activity.FocusFansActivity             type=0,userId=@me
        fans                                      ui.mine.activity.FocusFansActivity             type=1,userId=@me
        setting                                   ui.mine.activity.SetUpActivity
        login                                     ui.user.activity.LoginActivity
        signInActivity                            ui.home.activity.SignInActivity
        userInfoActivity                          ui.mine.activity.UserInfoActivity
        favorite                                  ui.mine.activity.CollectedCourseActivity
        assets                                    ui.mine.activity.MyAssetActivity
        works                                     ui.mine.activity.WorkListActivity
        worklist&type=2                           ui.course.activity.CompleteCourseActivity      type=0,index=2
        mineWechatInfo                            ui.mine.activity.WeChatInfoActivity
        material                                  ui.mine.activity.MatterIndexActivity
        matchtheme&themeid=8                      ui.home.activity.ContestInfoActivity           contestId=8
        newmatchtheme&themeid=8                   ui.home.activity.NewContestInfoActivity        contestId=8
        startGame                                 ui.course.activity.OperateActivity
        threeDsetup                               ui.course.activity.ThreeDimensionalListActivity
        MatchList                                 ui.home.activity.ContestListActivity
        myActivity                                ui.mine.activity.MyActivityActivity
        activityDetail&id=7&type=2                ui.baoming.activity.ActivityDetailActivity     activityId=7,type=2
        applyListActivity&id=7                    ui.baoming.activity.ApplyListActivity          activityId=7
        startCode                                 ui.course.activity.ControlActivity
        newsMore                                  ui.home.activity.NewsClassfyListActivity
        certificat&uid=9                          ui.mine.activity.CertificateActivity           userId=9
        matchSubmit&themeid=8                     ui.home.activity.GlobalSubmitActivity          type=match,courseId=8
        match&tid=11                              ui.home.activity.ContestTaskInfoActivity       taskId=11
        shareFriend&shareurl=https://h5.example/f.png ui.home.activity.ImageShareActivity      shareImage=https://h5.example/f.png
        workdetail&tid=12&isMine=1                ui.course.activity.ProductInfoActivity
    """.trimIndent().lines().map { it.trim().split(Regex("\\s+")) }

    private fun logIn() = HomeJobs.login(store, "tester", "13800000000")

    /** The app as started: licence accepted, its SDKs and modules set up. */
    private fun started() {
        AppTest.licenceAccepted()
        // Runs the app's startup, which routing needs in place, as it is after the licence is
        // accepted.
        AppContext.getInstance().init()
    }

    @Test
    fun everyPageRouteOpensItsScreen() {
        started()
        val me = logIn()
        // Routes start from the main screen, so the tab routes have a main screen to switch.
        val main = Screens.open(MainActivity::class.java)
        AppTest.settle()
        // Each row is split on whitespace; a row with no third column gets an empty extras string
        // and skips the extras check, e.g. the workdetail row.
        for ((query, screen, extras) in pages.map { listOf(it[0], it[1], it.getOrElse(2) { "" }) }) {
            val opened = route(main, "jbkk://page?idx=$query")
            assertNotNull("$query opened nothing", opened)
            assertEquals(query, "com.seldeno.jbkk.$screen", opened!!.component!!.className)
            // Pairs are split on commas, then on the first = only, so a value with = in it stays
            // whole; the submit row gives four checks: type, courseId, seriesId and taskId.
            extras.split(",").filter { it.isNotEmpty() }.map { it.split("=", limit = 2) }.forEach { (key, value) ->
                assertEquals("$query: $key", value.replace("@me", me), opened.extras!!.get(key).toString())
            }
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<Activity>, opened).setup()
            AppTest.settle()
            // A screen destroyed during setup would fail here, naming the query.
            assertTrue(query, !screen.get().isDestroyed)
            // What the screen itself starts (the robot screens ask for Bluetooth) is not the route's.
            shadowOf(screen.get()).clearNextStartedActivities()
            // Each screen is torn down before the next row so screens do not pile up across the
            // loop.
            screen.pause().stop().destroy()
        }
    }

    /** Tab links switch the main screen's tab and close what lies above it; web links open the web page; a guest is sent to log in before a game. */
    @Test
    fun tabWebAndGatedRoutes() {
        started()
        val main = Screens.open(MainActivity::class.java)
        AppTest.settle()
        val above = Screens.open(AboutActivity::class.java)
        // A tab link routed from a screen above the main screen: the main screen switches to tab 1
        // and the screen above finishes.
        JumpActivityManager.getInstance().startRoutePage(above, "jbkk://index?tab=1&type=-1")
        AppTest.settle()
        assertEquals(1, main.tabIndex)
        assertTrue(above.isFinishing)
        // This idx switches the main screen to tab 2 rather than opening a screen.
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=circleActivity")
        AppTest.settle()
        assertEquals(2, main.tabIndex)

        val web = route(main, "jbkk://activities?title=活动&url=https://h5.example/a&id=3")!!
        assertEquals(ShareWebviewActivity::class.java.name, web.component!!.className)
        assertEquals("https://h5.example/a?id=3", web.getStringExtra("url"))
        assertEquals("活动", web.getStringExtra("title"))
        // A plain https link opens the same web page with its address unchanged.
        assertEquals("https://h5.example/b", route(main, "https://h5.example/b")!!.getStringExtra("url"))

        // Nobody is logged in here, so the game route starts the login screen instead.
        assertEquals("com.seldeno.jbkk.ui.user.activity.LoginActivity", route(main, "jbkk://page?idx=startGame")!!.component!!.className)
        // An unknown idx starts nothing.
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=nothing")
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** An app's scheme opens that app; without it the web address opens in the web page, or the tip is shown. */
    @Test
    fun anUnknownSchemeFallsBackToTheWebPage() {
        // A bare Activity serves as the origin, so whatever is started comes from the router
        // alone.
        val from = Screens.open(Activity::class.java)
        // With activity checking on, an intent that nothing resolves cannot be started, so tbopen
        // fails until an app for it is registered below.
        shadowOf(app).checkActivities(true)
        // The inner link is encoded so that its own ? and = do not merge into the outer query.
        val link = "jbkk://scheme?schemeUrl=" + Uri.encode("tbopen://item?id=1")
        val fallback = route(from, "$link&webUrl=" + Uri.encode("https://h5.example/item/1"))!!
        assertEquals(ShareWebviewActivity::class.java.name, fallback.component!!.className)
        assertEquals("https://h5.example/item/1", fallback.getStringExtra("url"))
        // Without a webUrl the errorTip is shown as a toast instead.
        JumpActivityManager.getInstance().startRoutePage(from, "$link&errorTip=请先安装淘宝")
        assertEquals("请先安装淘宝", ShadowToast.getTextOfLatestToast())

        val taobao = ComponentName("com.taobao.taobao", "com.taobao.Open")
        shadowOf(app.packageManager).addActivityIfNotPresent(taobao)
        // Registers an activity for ACTION_VIEW on the tbopen scheme, so the scheme link now
        // resolves.
        shadowOf(app.packageManager).addIntentFilterForActivity(taobao,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tbopen") })
        JumpActivityManager.getInstance().startRoutePage(from, "$link&webUrl=https://h5.example/item/1")
        // The scheme app now wins over the web address, and the intent carries the scheme link.
        assertEquals("tbopen://item?id=1", shadowOf(from).nextStartedActivity.dataString)
    }
}

/**
 * Routes the link from the screen and returns what it started. A link within a second of the last
 * guarded one is dropped (the router's double-tap guard, whose time is the wall clock), so this waits it out.
 */
internal fun route(from: Activity, link: String): Intent? {
    // First attempt; if the guard let it through, its intent is returned at once.
    JumpActivityManager.getInstance().startRoutePage(from, link)
    shadowOf(from).nextStartedActivity?.let { return it }
    HomeJobs.waitForNextTap()
    // Second attempt after the guard has lapsed; null here means the link started nothing at all.
    JumpActivityManager.getInstance().startRoutePage(from, link)
    return shadowOf(from).nextStartedActivity
}
