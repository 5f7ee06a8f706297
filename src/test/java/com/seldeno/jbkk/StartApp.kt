/*
 * Drives the app through its first run from the launcher and captures each screen on the way. It
 * loads the backend data, builds WelcomeActivity, handles whichever dialogs are showing, follows
 * the started intent into MainActivity and clicks each tab in turn. Every stop goes through
 * reached, which lays the view out at a fixed 1080 by 1920 size, draws it into a bitmap and writes
 * a numbered PNG, so the files sort in the order the screens were reached. AppTest.settle or
 * advance runs between steps, so requests and posted callbacks finish before each capture.
 */
package com.seldeno.jbkk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.seldeno.jbkk.main.WelcomeActivity
import com.seldeno.jbkk.widget.CustomTabView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test suite): starts the app from its launcher under
 * Robolectric against the stand-in backend (filled from stubs/server/example-data.json, or the file
 * given with -Dapp.data=...), accepts the licence as a user would, opens each main tab, and prints
 * each screen reached while saving a screenshot of it to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * The folder is created when the class is instantiated, so writing a screenshot never fails
     * for a missing directory; -Dapp.screens overrides the default.
     */
    private val dir = File(System.getProperty("app.screens", "target/screens")).apply { mkdirs() }
    /**
     * Counter shared by every capture; it is incremented before formatting, so the first file gets
     * number 01.
     */
    private var shot = 0

    private fun reached(name: String, root: View) {
        // Exact measure specs and a matching layout fix the frame at 1080 by 1920 whatever size
        // the view had before, so draw fills the whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // %02d pads the counter: shot 2 named LicencePolicyDialog becomes
        // 02-LicencePolicyDialog.png.
        val file = File(dir, "%02d-%s.png".format(++shot, name))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("reached: $name  (screenshot ${file.path})")
    }

    private fun reached(activity: Activity, name: String = activity.javaClass.simpleName) =
        reached(name, activity.window.decorView)

    @Test
    fun start() {
        val data = File(System.getProperty("app.data", "stubs/server/example-data.json"))
        AppTest.store().load(data.readText())
        println("stand-in backend at ${AppTest.url()}, data from ${data.path}")

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        AppTest.settle()
        reached(welcome)
        // The licence dialog is handled only if it is the latest dialog and still showing;
        // clicking positive_tv accepts it as a user would.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { licence ->
            reached("LicencePolicyDialog", licence.window!!.decorView)
            licence.findViewById<View>(R.id.positive_tv).performClick()
        }
        // The dialog after the licence is taken as the notification prompt; after dismissing it,
        // the window focus callback is called by hand, as a real window would on getting focus
        // back.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { prompt ->
            reached("NotificationPrompt", prompt.window!!.decorView)
            prompt.dismiss()
            welcome.onWindowFocusChanged(true)
        }
        AppTest.advance(400)
        // If WelcomeActivity started nothing, an explicit MainActivity intent is used, so the tour
        // still reaches the tabs.
        val next = shadowOf(welcome).nextStartedActivity ?: Intent(welcome, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        AppTest.settle()
        val tabs = main.findViewById<android.widget.LinearLayout>(R.id.mainTabLayout)
        for (index in 0 until tabs.childCount) {
            (tabs.getChildAt(index) as CustomTabView).performClick()
            AppTest.settle()
            // The name holds the tab index and the class of the first visible fragment; with no
            // visible fragment it ends in null.
            reached(main, "MainActivity-tab$index-" + main.supportFragmentManager.fragments
                .firstOrNull { it.isVisible }?.javaClass?.simpleName)
        }
    }
}
