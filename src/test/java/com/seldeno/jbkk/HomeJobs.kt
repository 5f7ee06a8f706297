package com.seldeno.jbkk

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seldeno.jbkk.main.WelcomeActivity
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.ui.user.activity.saveLogin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Store

/** What the tests of the start, home and message jobs share. */
object HomeJobs {

    /** Adds an account to the store and logs it in through the app's own request and saveLogin; returns its id. */
    @JvmOverloads
    fun login(store: Store, name: String = "xiaoming", mobile: String = "13800000001", password: String = "secret1"): String {
        val id = store.addUser(name, mobile, password)
        UserRequestHelper.getInstance().login(name, password) { saveLogin(it) }
        AppTest.settle()
        return id
    }

    /** The launcher started by intent, licence accepted and notification prompt declined: what it opens. */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): Intent {
        AppTest.licenceAccepted()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
        AppTest.settle()
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { withText(it.window!!.decorView, "取消").performClick() }
        AppTest.advance(400)
        return shadowOf(welcome).nextStartedActivity
    }

    /** The main screen as the launcher opens it, laid out. */
    fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, launch()).setup().get()
        AppTest.advance(100)
        return main
    }

    /** The texts that show in view and its children. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown view that shows text. */
    fun withText(root: View, text: String): View {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first { it.isShown && (it as TextView).text.toString() == text }
    }

    /** Waits out JumpActivityManager.checkDoubleClick, which drops a launch within a second (wall clock) of the last. */
    fun waitForNextTap() = Thread.sleep(1100)

    /** The popups of type T shown over the activity (the XPopup stand-in lays each over its content view). */
    inline fun <reified T : View> popups(activity: android.app.Activity): List<T> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<T>()
    }

    /** The class names of the screens started since the last call (the intents are taken). */
    fun started(activity: android.app.Activity): List<String?> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
}
