/*
 * Exercises the circle tab and user pages under Robolectric. Tests reach the circle feeds through
 * circleTab(), which builds the main screen and taps its third tab, then pick a feed by the "type"
 * argument its fragment was created with; other screens are opened by in-app links and checked
 * through opened(). The store holds the JSON the screens read, set in setUp and per test before
 * the screen loads it. Following, liking and the location state carry across screens within a
 * test, so several tests check one screen's action on another screen opened afterwards.
 */
package com.seldeno.jbkk.ui.baoming

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.baoming.activity.UserHomePageActivity
import com.seldeno.jbkk.ui.baoming.fragment.CircleProductFragment
import com.seldeno.jbkk.ui.course.activity.ProductInfoActivity
import com.seldeno.jbkk.ui.baoming.fragment.StudentCircleFragment
import com.seldeno.jbkk.ui.baoming.fragment.UserEffectFragment
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.forgetScreens
import com.seldeno.jbkk.ui.freshLauncher
import com.seldeno.jbkk.ui.laidOut
import com.seldeno.jbkk.ui.loggedIn
import com.seldeno.jbkk.ui.mine.activity.FocusFansActivity
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.route
import com.seldeno.jbkk.ui.row
import com.seldeno.jbkk.ui.shownTexts
import com.seldeno.jbkk.widget.CustomTabView
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Store

/** The circle tab's feeds (the nearby one asking for the location), a user's page, following, follows and fans. */
@RunWith(RobolectricTestRunner::class)
class CircleTest {
    /**
     * Fresh from AppTest.store() for each test.
     */
    private lateinit var store: Store

    @After
    fun tearDown() = forgetScreens()

    @Before
    fun setUp() {
        store = AppTest.store()
        freshLauncher()
        // Two circle tabs; each type here becomes the "type" argument that feed() matches on.
        store.put("/v2/offline/get_title", """[{"title":"最新","type":0},{"title":"附近","type":1}]""")
        // One work by user 900, not yet followed (focus 0) and not liked (favourType 0).
        store.put("/v2/circle/t_list", """{"course":[{"id":"7","user_id":"900","nickname":"小明","intro":"会走路的机器人",
            "favour":"2","favourType":0,"focus":0,"createtime":"今天"}]}""")
        // Location permission is granted up front, so the nearby feed's prompt is about the
        // missing location, not the permission.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** The main screen with its circle tab tapped. */
    private fun circleTab(): StudentCircleFragment {
        // Accepts the licence first so the main screen shows its tabs, settles its loading, taps
        // the tab at index 2 and waits 500 ms for the circle fragment to be added.
        AppTest.licenceAccepted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTest.settle()
        (main.findViewById<LinearLayout>(R.id.mainTabLayout).getChildAt(2) as CustomTabView).performClick()
        AppTest.advance(500)
        return main.supportFragmentManager.fragments.filterIsInstance<StudentCircleFragment>().single()
    }

    /**
     * Fails unless exactly one feed fragment carries the asked type.
     */
    private fun feed(circle: StudentCircleFragment, type: Int) = circle.childFragmentManager.fragments
        .filterIsInstance<CircleProductFragment>().single { it.requireArguments().getInt("type") == type }

    private fun shown(fragment: Fragment) = fragment.requireView().findViewById<RefreshLayout>(R.id.productRefresh).recyclerView.shownTexts()

    @Test
    fun theCircleTabListsTheGivenWorks() {
        store.loggedIn()
        val feed = feed(circleTab(), 0)
        val shown = shown(feed)
        // An unfollowed author shows "+ 关注" next to their name.
        assertTrue(shown.toString(), shown.contains("小明") && shown.contains("+ 关注"))
        // "+ 关注" follows the author; the avatar opens the author's page.
        val list = feed.requireView().findViewById<RefreshLayout>(R.id.productRefresh).recyclerView
        list.row(0).findViewById<View>(R.id.tvFollow).performClick()
        AppTest.settle()
        assertTrue(shown(feed).toString(), shown(feed).contains("已关注"))
        // The avatar's page is opened with the work's user_id, 900, as its userId extra.
        list.row(0).findViewById<View>(R.id.ivAvatar).performClick()
        assertEquals("900", feed.requireActivity().opened(UserHomePageActivity::class.java).intent.getStringExtra("userId"))
        // Its detail shows the follow; liked there, the work shows liked and followed when the tab opens again.
        store.put("/v2/task/task_detail", """{"id":"7","user_id":"900","nickname":"小明","favour":"2","favourType":0}""")
        freshLauncher()
        list.clickRow(0)
        val detail = feed.requireActivity().opened(ProductInfoActivity::class.java)
        assertEquals("已关注", detail.findViewById<TextView>(R.id.tvFocusAction).text.toString())
        detail.findViewById<View>(R.id.favourLayout).performClick()
        AppTest.settle()
        // A new main screen is built, so the row is read from a freshly loaded feed; the like icon
        // and the follow must come from what the detail screen did.
        val row = feed(circleTab(), 0).requireView().findViewById<RefreshLayout>(R.id.productRefresh).recyclerView.row(0)
        // The drawable's source resource tells which icon is shown, selected or not.
        assertEquals(R.mipmap.icon_course_favour_sel, shadowOf(row.findViewById<ImageView>(R.id.ivFavorite).drawable).createdFromResId)
        assertEquals("已关注", row.findViewById<TextView>(R.id.tvFollow).text.toString())
    }

    @Test
    fun theNearbyFeedAsksForTheLocationWhenTheServerHasNone() {
        // Not logged in, and no location known yet: moving to page 1 shows the nearby feed with a
        // retry prompt instead of works.
        val circle = circleTab()
        circle.requireView().findViewById<ViewPager>(R.id.vpCircle).currentItem = 1
        AppTest.advance(500)
        val nearby = feed(circle, 1)
        val retry = nearby.requireView().findViewById<RefreshLayout>(R.id.productRefresh).recyclerView.laidOut()
            .findViewById<TextView>(R.id.tv_retry)
        assertNotNull(shown(nearby).toString(), retry)
        assertEquals("去开启", retry.text.toString())
        assertTrue(!shown(nearby).contains("小明"))

        // A GPS location is put in the location service before the retry, so it is there when the
        // app looks again.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = 1 }
        shadowOf(AppContext.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        retry.performClick()
        val settings = shadowOf(circle.requireActivity()).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        // The settings screen is answered as cancelled; the app still reads the last known
        // location, keeps its latitude 31.23, and reloads the nearby feed with the work.
        shadowOf(circle.requireActivity()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        AppTest.advance(500)
        assertEquals(31.23, AppContext.getInstance().appPref.currentLatLng.latitude, 0.001)
        assertTrue(shown(nearby).toString(), shown(nearby).contains("小明"))
    }

    @Test
    fun aUsersPageShowsTheirProfileAndWorks() {
        // A registered user whose stored page claims 3 follows; the task list also holds a work by
        // user 901.
        val uid = store.addUser("小明", "13900000008", "secret8")
        store.put("/api/assistant/newAssistantInfo", """{"user_id":"$uid","focus":"3"}""")
        store.put("/v2/task/list", """[{"id":"7","user_id":"$uid","title":"会走路的机器人","intro":"第一版","createtime":"今天","favour_num":"2"},
            {"id":"8","user_id":"901","title":"别人的作品"}]""")
        val page = route("jbkk://page?idx=user&uid=$uid").opened(UserHomePageActivity::class.java)
        assertEquals("小明", page.findViewById<TextView>(R.id.tvName).text.toString())
        // The identity line is "学院ID：" followed by the user's id.
        assertEquals("学院ID：$uid", page.findViewById<TextView>(R.id.tvIdentity).text.toString())
        // They follow no one here, whatever the stored page says.
        assertEquals("0", page.findViewById<TextView>(R.id.tvFocus).text.toString())
        // The works page sits in a child fragment manager, so the children of every fragment are
        // searched for the visible one.
        val works = page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UserEffectFragment>().first { it.isVisible }
        val shown = works.requireView().findViewById<RefreshLayout>(R.id.effectRefresh).recyclerView.shownTexts()
        // Only the page owner's work is shown; the other user's work is filtered out.
        assertTrue(shown.toString(), shown.contains("会走路的机器人") && !shown.contains("别人的作品"))
    }

    /** User 小明's page, as the one who looks at it. */
    private fun xiaomingsPage(): UserHomePageActivity {
        val xiaoming = store.addUser("xiaoming", "13900000009", "secret9")
        // The stored page gives the nickname 小明 and no fans; the account name xiaoming is what
        // follow lists show.
        store.put("/api/assistant/newAssistantInfo", """{"user_id":"$xiaoming","nickname":"小明","focus":"0"}""")
        return route("jbkk://page?idx=user&uid=$xiaoming").opened(UserHomePageActivity::class.java)
    }

    /**
     * The logged-in account's follows list, opened by link, as the texts of its rows.
     */
    private fun myFollows() = route("jbkk://page?idx=follows").opened(FocusFansActivity::class.java)
        .findViewById<RefreshLayout>(R.id.refreshLayout).recyclerView.shownTexts()

    @Test
    fun followingAUserAddsThemToMyFollowsAndUnfollowingTakesThemOut() {
        store.loggedIn()
        val page = xiaomingsPage()
        val action = page.findViewById<TextView>(R.id.tvAction)
        assertEquals("+ 关注", action.text.toString())
        // Following turns the button into "已关注", raises the fan count from 0 to 1 and adds the
        // account to my follows; the second tap reverses all three.
        action.performClick()
        AppTest.settle()
        assertEquals("已关注", action.text.toString())
        assertEquals("1", page.findViewById<TextView>(R.id.tvFans).text.toString())
        assertTrue(myFollows().contains("xiaoming"))

        action.performClick()
        AppTest.settle()
        assertEquals("+ 关注", action.text.toString())
        assertTrue(!myFollows().contains("xiaoming"))
    }

    @Test
    fun aUsersFansListsWhoFollowsThem() {
        // Two users, each followed by a fan who has no fans yet.
        val fans = listOf("xiaohong", "xiaogang")
        // Two users, each followed below by a different fan, so each fans list must show only its
        // own fan.
        val uids = listOf(store.addUser("xiaoming", "13900000009", "secret9"), store.addUser("xiaoli", "13900000010", "secret10"))
        val pages = fans.zip(uids).map { (fan, uid) ->
            store.loggedIn(fan)
            route("jbkk://page?idx=user&uid=$uid").opened(UserHomePageActivity::class.java).apply {
                findViewById<View>(R.id.tvAction).performClick()
                AppTest.settle()
            }
        }
        for ((page, fan) in pages.zip(fans)) {
            // The previous opened() or click set the guards; each launch in the loop needs them
            // reset.
            freshLauncher()
            page.findViewById<View>(R.id.fansLayout).performClick()
            val list = page.opened(FocusFansActivity::class.java)
            assertEquals("TA的粉丝", list.findViewById<TextView>(R.id.base_title).text.toString())
            val rows = list.findViewById<RefreshLayout>(R.id.refreshLayout).recyclerView
            assertTrue(rows.shownTexts().toString(), rows.shownTexts().contains(fan))
            // The fan's page shows the fan's own name.
            freshLauncher()
            // The first row is the only fan, and its page must be that fan's, not the listed
            // user's.
            rows.clickRow(0)
            assertEquals(fan, list.opened(UserHomePageActivity::class.java).findViewById<TextView>(R.id.tvName).text.toString())
        }
    }

    @Test
    fun anEmptyListShowsOnlyTheScreensOwnWords() {
        store.loggedIn()
        val page = xiaomingsPage()
        // Page 2 holds the showcase fragment of type 3; it has no works, so its list shows only
        // the empty message.
        page.findViewById<ViewPager>(R.id.vpUserProduct).currentItem = 2
        AppTest.settle()
        val showcase = page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UserEffectFragment>().single { it.requireArguments().getInt("type") == 3 }
        assertEquals(listOf("还没有达人秀作品呢~"), showcase.requireView().findViewById<RefreshLayout>(R.id.effectRefresh).recyclerView.shownTexts())
        // A logged-in account with no follows and no fans sees only each screen's own empty
        // message.
        assertEquals(listOf("您还没有关注的用户哦~"), myFollows())
        val fans = route("jbkk://page?idx=fans").opened(FocusFansActivity::class.java)
        assertEquals(listOf("您还没有粉丝哦~"), fans.findViewById<RefreshLayout>(R.id.refreshLayout).recyclerView.shownTexts())
    }
}
