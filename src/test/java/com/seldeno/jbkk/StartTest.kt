/*
 * Tests the first-run path: WelcomeActivity built as the launcher builds it, the licence dialog's
 * accept and decline buttons with the stored flag, the notification prompt, and the main screen's
 * tab bar. setUp gives the appConfig reply that the start requests, and launch settles after
 * setup, so that reply and its callbacks have run before any dialog is inspected. The tests read
 * the latest dialog and the next started intent from Robolectric's shadows rather than waiting on
 * real windows.
 */
package com.seldeno.jbkk

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.WelcomeActivity
import com.seldeno.jbkk.ui.course.fragment.CourseFragment
import com.seldeno.jbkk.ui.home.fragment.HomeFragment
import com.seldeno.jbkk.widget.CustomTabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher, the licence gate, the notification prompt and the main tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        // AppTest.store() empties the store first, so each test starts with only this config
        // reply.
        AppTest.store().put("/v2/index/appConfig", """{"OssSliceKey":"Signature"}""")
    }

    private fun launch() = Robolectric.buildActivity(WelcomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().also { AppTest.settle() }

    private fun clickButton(dialog: Dialog, text: String) {
        val views = ArrayList<android.view.View>()
        // findViewsWithText matches part of the text and ignores case, so the filter below keeps
        // only a view whose whole label equals text.
        dialog.window!!.decorView.findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        val button = views.firstOrNull { (it as? TextView)?.text?.toString() == text }
        // Gives a readable failure before the !! below would throw.
        assertNotNull("no \"$text\" in the dialog", button)
        button!!.performClick()
    }

    /** The notification prompt (shown once) is declined, then the launch waits 300 ms. */
    private fun passNotificationPrompt() {
        val prompt = ShadowDialog.getLatestDialog()
        if (prompt != null && prompt.isShowing) clickButton(prompt, "取消")
        // 400 ms of main-looper time covers the 300 ms wait, and settle then runs any request the
        // handover starts.
        AppTest.advance(400)
    }

    @Test
    fun acceptingTheLicenceReachesTheMainTabs() {
        val welcome = launch().get()
        val licence = ShadowDialog.getLatestDialog()
        assertTrue(licence.isShowing)
        licence.findViewById<android.view.View>(R.id.positive_tv).performClick()
        // The acceptance must already be stored right after the click, before the prompt is
        // passed.
        assertTrue(AppContext.getInstance().appPref.licensePolicyTag)
        passNotificationPrompt()

        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The splash finishes itself as it hands over to MainActivity.
        assertTrue(welcome.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        AppTest.settle()
        // Four tabs; tappingATabShowsItsFragment relies on index 1 being the course tab.
        assertEquals(4, main.findViewById<android.widget.LinearLayout>(R.id.mainTabLayout).childCount)
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible })
    }

    @Test
    fun decliningTheLicenceClosesTheApp() {
        val welcome = launch().get()
        // negative_tv is the decline button; the 200 ms advance lets a delayed finish run.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.negative_tv).performClick()
        AppTest.advance(200)
        assertTrue(welcome.isFinishing)
        assertFalse(AppContext.getInstance().appPref.licensePolicyTag)
        // Declining starts no screen at all.
        assertNull(shadowOf(welcome).nextStartedActivity)
    }

    @Test
    fun aStoredLicenceSkipsTheDialog() {
        AppTest.licenceAccepted()
        val welcome = launch().get()
        val dialog = ShadowDialog.getLatestDialog()
        // desc_tv is taken as the licence dialog's mark: the check passes with no dialog, or with
        // a latest dialog that lacks it, such as the notification prompt.
        assertTrue(dialog == null || dialog.findViewById<TextView>(R.id.desc_tv) == null)
        passNotificationPrompt()
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingATabShowsItsFragment() {
        AppTest.licenceAccepted()
        // MainActivity is built directly, with no launcher intent, so only the tab bar is under
        // test.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTest.settle()
        val tabs = main.findViewById<android.widget.LinearLayout>(R.id.mainTabLayout)
        (tabs.getChildAt(1) as CustomTabView).performClick()
        AppTest.settle()
        // tabIndex follows the position of the clicked child.
        assertEquals(1, main.tabIndex)
        assertNotNull(main.supportFragmentManager.fragments.firstOrNull { it is CourseFragment && it.isVisible })
    }
}
