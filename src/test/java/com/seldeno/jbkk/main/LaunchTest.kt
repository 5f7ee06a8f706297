package com.seldeno.jbkk.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.privetec.weeemakeapp.RobotTestSupport
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.home.activity.SignInActivity
import com.seldeno.jbkk.ui.settleUntil
import com.seldeno.jbkk.utils.uni.UniUtils
import com.seldeno.jbkk.widget.VersionUpdateDialog
import com.stx.xhb.xbanner.XBanner
import com.umeng.message.PushAgent
import io.dcloud.feature.sdk.DCUniMPSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The launch and its extras: links, the launch ad, the version check, uni-app resources, SDK start. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun aLinkIsOpenedByTheMainScreen() {
        AppTest.store()
        // A VIEW intent with a jbkk link: the splash does not open it but hands it on as the
        // pushUri extra.
        val next = HomeJobs.launch(Intent(Intent.ACTION_VIEW, Uri.parse("jbkk://page?idx=signInActivity")))
        assertEquals("jbkk://page?idx=signInActivity", next.getStringExtra("pushUri"))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // HomeJobs.started drains the started intents, so the list holds exactly what MainActivity
        // opened during setup: SignInActivity alone.
        assertEquals(listOf(SignInActivity::class.java.name), HomeJobs.started(main))
    }

    @Test
    fun theStartReadiesTheMiniProgramHostForUniLinks() {
        AppTest.store()
        // Stopping the uni-app first means the running app id checked below can only have been set
        // by this start.
        UniUtils.stopUniApp()
        val next = HomeJobs.launch(Intent(Intent.ACTION_VIEW, Uri.parse("jbkk://jbkkapp/?url=pages/main/index")))
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        assertEquals(UniUtils.getUniAppId(), DCUniMPSDK.getInstance().runingAppid)
    }

    @Test
    fun theLaunchAdOpensTheMainScreenThenItsLink() {
        // One entry in openList makes the launch go to AdvertisingActivity instead of
        // MainActivity; even with an empty image the banner has a page to click.
        AppTest.store().put("/api/adboard/openList", """[{"image":"","link":"jbkk://page?idx=signInActivity","title":"开学季"}]""")
        val next = HomeJobs.launch()
        assertEquals(AdvertisingActivity::class.java.name, next.component!!.className)
        val ad = Robolectric.buildActivity(AdvertisingActivity::class.java, next).setup().get()
        AppTest.advance(100)
        ad.findViewById<XBanner>(R.id.advBanner).viewPager.getChildAt(0).performClick()
        // Compared as a set, so the order in which MainActivity and the link's screen start is not
        // checked; both must start and the ad must finish.
        assertEquals(setOf(MainActivity::class.java.name, SignInActivity::class.java.name), HomeJobs.started(ad).toSet())
        assertTrue(ad.isFinishing)
    }

    @Test
    fun aNewVersionIsOfferedOnceAWeekUnlessForced() {
        val store = AppTest.store()
        store.put("/api/version/check", """{"newversion":"9.9.9","enforce":0,"packagesize":"30M","upgradetext":"新课程","searchUrl":"https://www.app-host.example/app"}""")
        // Moving the clock eight days ahead puts it past the one-week limit, so the first offer
        // can show.
        ShadowSystemClock.advanceBy(Duration.ofDays(8))
        val main = HomeJobs.startMain()
        val offer = offers().single()
        assertEquals("发现新版本V9.9.9", offer.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        offer.findViewById<View>(R.id.tvUpdate)!!.performClick()
        // Update opens the store page for the app's own package; it does not open searchUrl.
        assertEquals("market://details?id=com.seldeno.jbkk", shadowOf(main).nextStartedActivity.dataString)
        offer.findViewById<View>(R.id.tvCancel)!!.performClick()

        // A second start in the same week must add no offer: the shown dialogs still hold exactly
        // one.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppTest.settle()
        assertEquals(1, offers().size)

        // With enforce set to 1 the weekly limit no longer holds: a new offer shows within the
        // week.
        store.put("/api/version/check", """{"newversion":"9.9.9","enforce":1,"packagesize":"30M","upgradetext":"新课程","searchUrl":"https://www.app-host.example/app"}""")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppTest.settle()
        // last() is used because getShownDialogs still holds the earlier offer.
        val forced = offers().last()
        assertTrue(forced.isShowing)
        // A forced offer cannot be declined: its cancel button is gone.
        assertEquals(View.GONE, forced.findViewById<View>(R.id.tvCancel)!!.visibility)
    }

    @Test
    fun theStartRegistersForPushesAndBindsTheTokenToTheLoggedInUser() {
        val store = AppTest.store()
        HomeJobs.startMain()
        // login returns the new user's id; the binding expected is that id with an empty device
        // token.
        val bound = """{"user_id":"${HomeJobs.login(store)}","device_token":""}"""
        // After login the store has recorded one body for saveToken, so the token was bound once.
        assertEquals("""{"data":[$bound]}""", store.get("/v2/Umeng/saveToken"))
        // The push service (outside) answers the registration the start asked for.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).registerCallback.onSuccess("")
        AppTest.settle()
        // The registration's success binds the token again for the logged-in user, so the same
        // body is recorded twice.
        assertEquals("""{"data":[$bound,$bound]}""", store.get("/v2/Umeng/saveToken"))
    }

    /**
     * Filtered by type, because other dialogs from the start are in the same shown list.
     */
    private fun offers() = ShadowDialog.getShownDialogs().filterIsInstance<VersionUpdateDialog>()

    @Test
    fun newUniResourcesAreDownloadedAndReleased() {
        val store = AppTest.store()
        val app = RuntimeEnvironment.getApplication()
        // A minimal wgt package: a zip built in memory with a single index.html entry.
        val wgt = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("index.html")); it.write("<p>课程</p>".toByteArray()) }
        }.toByteArray()
        AppTest.upload("/files/__UNI__TEST.wgt", wgt)
        store.put("/v2/uniapp/version",
            """{"version":"1.0.1","apk_name":"__UNI__TEST.wgt","downloadurl":"${AppTest.url()}/files/__UNI__TEST.wgt"}""")
        RobotTestSupport.bindDownloadService()

        HomeJobs.startMain()
        // The resource version reads 1.0.1 only once the package has been downloaded and released,
        // so settling repeats until then.
        settleUntil { UniUtils.getResVersion() == "1.0.1" }
        assertEquals("__UNI__TEST", UniUtils.getUniAppId())
        // The package is unpacked under the SDK's base path as <appid>/www, so index.html there
        // holds the zip's text.
        val page = File(DCUniMPSDK.getInstance().getAppBasePath(app), "__UNI__TEST/www/index.html")
        assertEquals("<p>课程</p>", page.readText())

        // A download that is no package is refused: the app says so and keeps its resources.
        AppTest.upload("/files/broken.wgt", "<html>not found</html>".toByteArray())
        // Version 1.0.2 offers an update, but the file behind it is HTML, not a zip.
        store.put("/v2/uniapp/version", """{"version":"1.0.2","apk_name":"__UNI__TEST.wgt","downloadurl":"${AppTest.url()}/files/broken.wgt"}""")
        HomeJobs.startMain()
        settleUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text == "释放资源文件失败" }
        // After the failed release the stored version is still the one from the first update.
        assertEquals("1.0.1", UniUtils.getResVersion())
    }
}
