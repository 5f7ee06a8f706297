/*
 * Robolectric tests for the second main tab, logged out and logged in. courseTab accepts the
 * licence, opens MainActivity, taps tab index 1, moves the clock 200 ms and then finds the
 * CourseFragment. When logged out, the empty layout shows and its action asks for login. When
 * logged in, the column list shows only two of the three stored series and opens a series page.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.fragment.CourseColumnFragment
import com.seldeno.jbkk.ui.course.fragment.CourseFragment
import com.seldeno.jbkk.ui.home.activity.CourseSeriesActivity
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import com.seldeno.jbkk.widget.CustomTabView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The course tab, logged out (a way to log in) and logged in (my course columns). */
@RunWith(RobolectricTestRunner::class)
class CourseTabTest {
    @After
    fun closeScreens() = Screens.closeAll()

    /**
     * No replies are put here; the logged-in test adds its own before logging in.
     */
    private val store = AppTest.store()

    /**
     * Returns the main screen and its course fragment. The first CourseFragment in the manager is
     * taken and cast, so a missing one fails with NoSuchElementException.
     */
    private fun courseTab(): Pair<MainActivity, CourseFragment> {
        AppTest.licenceAccepted()
        val main = Screens.open(MainActivity::class.java)
        AppTest.settle()
        (main.findViewById<LinearLayout>(R.id.mainTabLayout).getChildAt(1) as CustomTabView).performClick()
        AppTest.advance(200)
        return main to main.supportFragmentManager.fragments.first { it is CourseFragment } as CourseFragment
    }

    @Test
    fun loggedOutTheTabOffersToLogIn() {
        val (main, tab) = courseTab()
        val view = tab.requireView()
        // Logged out, the empty layout shows and the content layout is gone.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.emptyLayout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.contentLayout).visibility)
        view.findViewById<TextView>(R.id.tvErrorAction).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedInTheTabListsMyCourseColumns() {
        store.put("/v2/course/user_course", """{"type":1,"allNum":10,"okNum":3,"cNum":5}""")
        // Three entries with course_type "series", "boutique" and "other". The test expects two
        // rows, so the "other" entry is not shown.
        store.put("/v2/series/UserSeriesList", """[{"id":"7","name":"机器人入门","course_type":"series"},
            {"id":"8","name":"精品编程","course_type":"boutique"},{"id":"9","name":"别的","course_type":"other"}]""")
        // The login happens before courseTab, so MainActivity opens already logged in.
        CourseJobs.logIn(store)
        val (main, tab) = courseTab()
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.contentLayout).visibility)
        val columns = tab.childFragmentManager.fragments.first { it is CourseColumnFragment }
        val list = columns.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("机器人入门", list.row(0).findViewById<TextView>(R.id.tvColumnTitle).text.toString())
        HomeJobs.waitForNextTap()
        list.row(0).performClick()
        val series = shadowOf(main).nextStartedActivity
        assertEquals(CourseSeriesActivity::class.java.name, series.component!!.className)
        // The column's id becomes the series screen's seriesId.
        assertEquals("7", series.getStringExtra("seriesId"))
    }
}
