/*
 * Checks the settings screen reached from the Mine tab's setup icon and the screens it opens.
 * These cover the version check, the cache size and clearing, logout, the server-side notification
 * switches, the local ads flag and the about pages. setUp signs in and seeds the user index before
 * each test, and each opened() call follows the intent that the last click started. A switch's
 * state is read as the mipmap resource its ImageView was made from. The cache size is read as the
 * only text containing KB under its row.
 */
package com.seldeno.jbkk.ui.mine

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.mine.activity.AboutActivity
import com.seldeno.jbkk.ui.mine.activity.AboutUsActivity
import com.seldeno.jbkk.ui.mine.activity.SetAdsActivity
import com.seldeno.jbkk.ui.mine.activity.SetNotificationActivity
import com.seldeno.jbkk.ui.mine.activity.SetUpActivity
import com.seldeno.jbkk.ui.opened
import foundation.base.activity.SimpleWebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings (cache, version, logout), notification switches, the ads switch, about. */
@RunWith(RobolectricTestRunner::class)
class SetUpTest {

    private val store by lazy { AppTest.store() }

    @Before
    fun setUp() {
        store.signedIn()
        store.put("/v2/user/index", USER_INDEX)
    }

    private fun settings(): SetUpActivity {
        val main = mineTab()
        main.mineView().findViewById<View>(R.id.ivSetup).performClick()
        return main.opened(SetUpActivity::class.java)
    }

    /**
     * Collects every view under the row whose text contains "KB". single() fails the test unless
     * exactly one such label exists.
     */
    private fun tip(screen: SetUpActivity, row: Int) = (screen.findViewById<View>(row) as android.view.ViewGroup).let { item ->
        val texts = ArrayList<View>()
        item.findViewsWithText(texts, "KB", View.FIND_VIEWS_WITH_TEXT)
        (texts.single() as android.widget.TextView).text.toString()
    }

    /**
     * Robolectric's drawable shadow keeps the resource id a drawable came from, which tells the
     * open switch image from the closed one.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun settingsClearTheCacheAndLogOut() {
        // With only this file in the cache dir, the row reads 4KB (4096 / 1024).
        File(AppContext.getInstance().cacheDir, "old.bin").writeBytes(ByteArray(4096))
        // The served newversion equals the version the about screen reports (3.7.4), so the check
        // ends in the no-new-version toast.
        store.put("/api/version/check", """{"newversion":"3.7.4","enforce":1,"searchUrl":"https://www.app-host.example/app"}""")
        val screen = settings()
        screen.findViewById<View>(R.id.version_layout).performClick()
        // Lets the version request finish before the toast is read.
        AppTest.settle()
        assertEquals("暂无新版本", ShadowToast.getTextOfLatestToast())
        assertEquals("4KB", tip(screen, R.id.cache_layout))
        screen.findViewById<View>(R.id.cache_layout).performClick()
        // Confirming empties the cache: the row then reads 0KB and the file is gone.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_ok).performClick()
        assertEquals("0KB", tip(screen, R.id.cache_layout))
        assertFalse(File(AppContext.getInstance().cacheDir, "old.bin").exists())

        screen.findViewById<View>(R.id.logout_layout).performClick()
        // Confirming logout clears the login flag and leaves the stored user id as an empty
        // string.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_exit).performClick()
        assertFalse(AppContext.getInstance().isLogin)
        assertEquals("", AppContext.getInstance().appPref.userInfo.userId)
    }

    @Test
    fun notificationSwitchesAreSavedOnTheServer() {
        // An interact_status of 0 makes the interactive switch start closed.
        store.put("/v2/umeng/push_switch_list", """{"app_status":1,"interact_status":0,"task_status":1,"tk_status":1}""")
        val screen = settings()
        screen.findViewById<View>(R.id.message_notification).performClick()
        val switches = screen.opened(SetNotificationActivity::class.java)
        assertEquals(R.mipmap.icon_switch_close, icon(switches.findViewById(R.id.ivInteractive)))
        switches.findViewById<View>(R.id.layoutInteractive).performClick()
        AppTest.settle()
        assertEquals(R.mipmap.icon_switch_open, icon(switches.findViewById(R.id.ivInteractive)))
        // The toggle is written back to the store, now with interact_status 1.
        assertTrue(store.get("/v2/umeng/push_switch_list")!!.contains(""""interact_status":1"""))

        // With system notifications turned off, the system switch shows closed. Tapping it opens a
        // dialog and leaves app_status at 1 in the store.
        shadowOf(switches.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        screen.findViewById<View>(R.id.message_notification).performClick()
        val closed = screen.opened(SetNotificationActivity::class.java)
        assertEquals(R.mipmap.icon_switch_close, icon(closed.findViewById(R.id.ivSystem)))
        closed.findViewById<View>(R.id.layoutSystem).performClick()
        AppTest.settle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(store.get("/v2/umeng/push_switch_list")!!.contains(""""app_status":1"""))
    }

    @Test
    fun theAdsSwitchIsKept() {
        val screen = settings()
        // The flag is read first so the test holds for either starting value: one tap must invert
        // it and show the matching switch image.
        val before = AppContext.getInstance().appPref.appAds
        screen.findViewById<View>(R.id.ads).performClick()
        val ads = screen.opened(SetAdsActivity::class.java)
        ads.findViewById<View>(R.id.ivAds).performClick()
        assertEquals(!before, AppContext.getInstance().appPref.appAds)
        assertEquals(if (before) R.mipmap.icon_switch_close else R.mipmap.icon_switch_open, icon(ads.findViewById(R.id.ivAds)))
    }

    @Test
    fun aboutShowsTheVersionAgreementsAndDials() {
        val screen = settings()
        screen.findViewById<View>(R.id.about_us).performClick()
        val about = screen.opened(AboutActivity::class.java)
        // The version line puts "Android " before the app version.
        assertEquals("Android 3.7.4", about.text(R.id.tvVersion))
        about.findViewById<View>(R.id.policyLayout).performClick()
        val policy = shadowOf(about).nextStartedActivity
        assertEquals(SimpleWebviewActivity::class.java.name, policy.component!!.className)
        // The privacy row opens SimpleWebviewActivity with the document URL in the "url" extra.
        assertEquals("https://www.app-docs.example/doc/privacy.html", policy.getStringExtra("url"))
        about.findViewById<View>(R.id.aboutUsLayout).performClick()
        val us = about.opened(AboutUsActivity::class.java)
        us.findViewById<View>(R.id.txt_service).performClick()
        val dial = shadowOf(us).nextStartedActivity
        // ACTION_DIAL only fills in the dialer with the number from the tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:010-55501234", dial.dataString)
    }
}
