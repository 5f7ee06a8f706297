package com.seldeno.jbkk.ui.course

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import com.seldeno.jbkk.widget.RefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.server.Store

/** What the course job tests share: a login through the login screen, routes, started screens (closed after each test by Screens) and list rows. */
object CourseJobs {

    /** Adds an account to the stand-in and logs it in on the app's login screen. */
    fun logIn(store: Store) {
        store.addUser("kid", "13800000000", "secret")
        val login = Screens.open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        login.findViewById<EditText>(R.id.etPassword).setText("secret")
        login.findViewById<View>(R.id.btnLogin).performClick()
        AppTest.settle()
        assertTrue(AppContext.getInstance().isLogin)
    }

    /** Follows a jbkk:// route from a plain screen and starts the screen it opens. */
    fun <T : Activity> route(uri: String, screen: Class<T>): T {
        val host = Screens.open(Activity::class.java)
        HomeJobs.waitForNextTap()
        JumpActivityManager.getInstance().startRoutePage(host, uri)
        return next(host, screen)
    }

    /** Starts the screen that from asked for last, as the system would. */
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return Screens.open(screen, intent).also { AppTest.settle() }
    }

    /** The view of row i, laid out. */
    fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Loads more until the list says it has reached its end; the number of items it then holds. */
    fun RefreshLayout.pageToEnd(): Int {
        repeat(20) {
            if (!getSmartRefreshLayout().autoLoadMore()) return (recyclerView.adapter as BaseQuickAdapter<*, *>).data.size
            AppTest.settle()
        }
        throw AssertionError("the list never reached its end")
    }
}
