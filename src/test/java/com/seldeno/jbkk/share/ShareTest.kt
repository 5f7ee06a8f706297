package com.seldeno.jbkk.share

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.ui.course.activity.ProductInfoActivity
import com.seldeno.jbkk.ui.home.activity.CourseSeriesActivity
import com.seldeno.jbkk.ui.home.activity.ImageShareActivity
import com.seldeno.jbkk.ui.home.activity.PosterGalleryActivity
import com.seldeno.jbkk.ui.settleUntil
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/** The share panel from a work, the image share page and the poster gallery, reaching WeChat and the share count; the WeChat mini-program link. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * A getter, so each use reads the application of the running test's sandbox.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store = AppTest.store()

    @After
    fun closeScreens() = Screens.closeAll()

    @Before
    fun setUp() {
        // The detail of work 7, which openWorkAndShare opens; its share link is the text that the
        // WeChat send carries.
        store.put("/v2/task/task_detail", """{"id":"7","user_id":"2","nickname":"A","intro":"小车","favour":"0","share":{"link":"https://h5.example/w/7"}}""")
    }

    /** WeChat on the phone: its share screen takes what is sent to it. */
    private fun installWeChat() {
        val pm = shadowOf(app.packageManager)
        // The package, plus an activity with an ACTION_SEND filter for any MIME type, gives a SEND
        // intent aimed at com.tencent.mm a screen to resolve to.
        pm.installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val screen = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        pm.addActivityIfNotPresent(screen)
        pm.addIntentFilterForActivity(screen, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
    }

    private fun openWorkAndShare(): ProductInfoActivity {
        // Work id 7 matches the task_detail reply from setUp.
        val config = ProductInfoConfig.createConfig("7")
        val work = Screens.open(ProductInfoActivity::class.java, Intent().putExtra("config", config))
        AppTest.settle()
        // shareLayout opens the share panel as a popup window, which the tests read back through
        // shadowOf(app).latestPopupWindow.
        work.findViewById<View>(R.id.shareLayout).performClick()
        AppTest.settle()
        return work
    }

    /**
     * Logs in with a fixed name and mobile number; the returned id is not needed.
     */
    private fun logIn() = HomeJobs.login(store, "tester", "13800000000")

    @Test
    fun aWorkSharedToWeChatReachesItAsAMiniProgramAndIsCounted() {
        // share/detail gives what the WeChat intent carries: link as the text, with path and wxid
        // as the mini-program extras.
        store.put("/v2/share/detail", """{"link":"https://h5.example/w/7","img":"","title":"小车","intro":"我的小车","path":"pages/task?id=7","wxid":"gh_7"}""")
        logIn()
        installWeChat()
        val work = openWorkAndShare()
        // The poster action stays hidden on a work's panel; in
        // aSeriesPosterFromTheGalleryGoesToWeChat it shows.
        assertEquals(View.GONE, shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_poster).visibility)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_wx).performClick()

        val sent = shadowOf(work).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.tencent.mm", sent.`package`)
        assertEquals("https://h5.example/w/7", sent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("pages/task?id=7", sent.getStringExtra("path"))
        assertEquals("gh_7", sent.getStringExtra("userName"))
        // The intent and the toast come straight from the click, but the count request is only
        // sent, so settle runs before the store is read.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        AppTest.settle()
        // The count posts the work's id as pid with type task, and the store lists each posted
        // body under data.
        assertEquals("""{"data":[{"pid":"7","type":"task"}]}""", store.get("/v2/data/share"))
    }

    /** A guest is sent to log in for the share's details; without WeChat the user is told to install it and nothing is counted. */
    @Test
    fun aGuestOrAMissingAppSharesNothing() {
        val work = openWorkAndShare()
        // Without a login, the share button opens LoginActivity; after logging in, the same work
        // page is used again.
        assertEquals(LoginActivity::class.java.name, shadowOf(work).nextStartedActivity?.component?.className)

        logIn()
        work.findViewById<View>(R.id.shareLayout).performClick()
        AppTest.settle()
        // tv_friend is tried without WeChat installed: a toast comes instead of a send, and no
        // count is posted.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_friend).performClick()
        assertEquals("请先下载安装微信APP", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(work).nextStartedActivity)
        AppTest.settle()
        // Null means nothing was ever posted to the share count.
        assertNull(store.get("/v2/data/share"))
    }

    @Test
    fun aCertificateImageGoesToMomentsAsAPicture() {
        installWeChat()
        val image = "${AppTest.url()}/uploads/cert.png"
        AppTest.upload("/uploads/cert.png", ByteArrayOutputStream().also {
            // A 100 by 400 image is four times taller than wide, to test the layout of a tall
            // certificate.
            Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        val intent = Intent(app, ImageShareActivity::class.java).putExtra("title", "证书")
            .putExtra("shareImage", image).putExtra("bigImage", image).putExtra("smallMargin", true)
        val page = Screens.open(ImageShareActivity::class.java, intent)
        val cover = page.findViewById<ImageView>(R.id.ivCover)
        // The cover comes from the server asynchronously, so the test polls until it has a
        // drawable before measuring.
        settleUntil { cover.drawable != null }
        // A certificate taller than the screen fills its frame, and the three actions stay on the screen.
        assertEquals(page.findViewById<View>(R.id.coverContainer).height, cover.height)
        for (id in listOf(R.id.saveAction, R.id.wxAction, R.id.wxFriendAction)) {
            val action = page.findViewById<View>(id)
            // The top of each action in the window plus its height must stay within the decor
            // view's height, so the action is fully on the screen.
            assertTrue(IntArray(2).also { action.getLocationInWindow(it) }[1] + action.height <= page.window.decorView.height)
        }
        page.findViewById<View>(R.id.wxFriendAction).performClick()

        val sent = shadowOf(page).nextStartedActivity
        assertEquals("image/*", sent.type)
        // The picture is sent as the image URL itself in EXTRA_STREAM, and the count uses that
        // same URL as pid with type certificate.
        assertEquals(Uri.parse(image), sent.getParcelableExtra(Intent.EXTRA_STREAM))
        AppTest.settle()
        assertEquals("""{"data":[{"pid":"$image","type":"certificate"}]}""", store.get("/v2/data/share"))
    }

    /** An image that can't be had takes the loading spinner down. */
    @Test
    fun anImageThatFailsToLoadEndsTheSpinner() {
        // An address from which the image cannot be fetched.
        Screens.open(ImageShareActivity::class.java,
            Intent(app, ImageShareActivity::class.java).putExtra("shareImage", "http://127.0.0.1:1/none.png"))
        // The spinner is a dialog: the wait ends once the latest dialog exists and is no longer
        // showing.
        settleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
    }

    /** A course series' posters open in the gallery for a logged-in user; the poster on show goes to WeChat as a picture. */
    @Test
    fun aSeriesPosterFromTheGalleryGoesToWeChat() {
        // The poster is a local file in the cache directory, so the gallery reads it without a
        // request; its path is both the posterList url and the counted pid.
        val poster = File(app.cacheDir, "poster.png")
        FileOutputStream(poster).use { Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        store.put("/v2/series/content", """{"id":"3","name":"机器人","share":{"link":"https://h5.example/s/3"},"posterList":[{"url":"${poster.path}"}]}""")
        store.put("/v2/share/detail", """{"link":"https://h5.example/s/3","path":"pages/series?id=3","wxid":"gh_7"}""")
        logIn()
        installWeChat()
        // seriesId 3 matches the series/content reply.
        val series = Screens.open(CourseSeriesActivity::class.java, Intent().putExtra("seriesId", "3"))
        AppTest.settle()
        series.findViewById<View>(R.id.ivShare).performClick()
        AppTest.settle()
        val posterAction = shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_poster)
        assertEquals(View.VISIBLE, posterAction.visibility)
        posterAction.performClick()

        // Robolectric records a started activity without launching it, so the intent is opened by
        // hand as a new PosterGalleryActivity.
        val opened = shadowOf(series).nextStartedActivity
        val gallery = Screens.open(PosterGalleryActivity::class.java, opened)
        gallery.findViewById<View>(R.id.wxAction).performClick()
        // The send waits on the poster's load, so the started intent is polled for instead of
        // checked once.
        val sent = waitForStart(gallery)
        assertEquals("image/*", sent.type)
        // A file URI: the poster is sent from its local file.
        assertEquals("file", sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        AppTest.settle()
        assertEquals("""{"data":[{"pid":"${poster.path}","type":"poster"}]}""", store.get("/v2/data/share"))
    }

    /** Glide loads on its own threads: runs the main looper until the activity has started something. */
    private fun waitForStart(activity: android.app.Activity): Intent {
        // 200 rounds of 25 ms give about five seconds before the test fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("nothing started")
    }

    /** A mini-program link goes to WeChat through its SDK, which first asks for WeChat itself (its genuine app). */
    @Test
    fun aMiniProgramLinkAsksForWeChat() {
        installWeChat()
        val from = Screens.open(ImageShareActivity::class.java)
        // The label check shows that the page opened with no extras is laid out before it serves
        // as the starting screen for the link.
        assertEquals("保存图片", from.findViewById<TextView>(R.id.saveAction).text.toString())
        // The wxapp link carries the mini-program id and page; installWeChat registers only a
        // package and a share screen, which does not pass the SDK's check, so the not-installed
        // toast shows.
        JumpActivityManager.getInstance().startRoutePage(from, "jbkk://wxapp?wxid=gh_7&url=pages/index&from=app")
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast())
    }
}
