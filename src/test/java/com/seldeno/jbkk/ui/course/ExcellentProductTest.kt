/*
 * A Robolectric test that adds ExcellentProductFragment for course "5" to a plain
 * FragmentActivity, since no app screen is used. It pages the grid to its 12 works, likes the
 * first work and checks its count, then taps the work and checks that the work screen is asked
 * for. The account is logged in before the grid is added.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.pageToEnd
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.ProductInfoActivity
import com.seldeno.jbkk.ui.course.fragment.ExcellentProductFragment
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A course's excellent works grid (nothing in the app hosts it: a plain screen does), paged, liked, opened. */
@RunWith(RobolectricTestRunner::class)
class ExcellentProductTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store().apply {
        // Twelve works with ids 1 to 12, each with a favour count equal to its id and favourType
        // 0. Work 1 therefore starts at a count of 1.
        put("/api/new_course_gai/excellent", (1..12).joinToString(",", "[", "]") {
            """{"id":"$it","title":"作品$it","nickname":"小明","favour":"$it","favourType":0}""" })
    }

    @Test
    fun theGridPagesToItsEndAndAWorkIsLikedAndOpened() {
        CourseJobs.logIn(store)
        val host = Screens.open(FragmentActivity::class.java)
        val grid = ExcellentProductFragment.newInstance("5")
        // commitNow adds the fragment at once, so requireView works after the settle.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, grid).commitNow()
        AppTest.settle()
        val refresh = grid.requireView().findViewById<RefreshLayout>(R.id.productRefreshLayout)
        assertEquals(12, refresh.pageToEnd())
        assertEquals("作品1", refresh.recyclerView.row(0).findViewById<TextView>(R.id.tv_title).text.toString())

        // Liking work 1 should raise its count from 1 to 2.
        refresh.recyclerView.row(0).findViewById<View>(R.id.favour_layout).performClick()
        AppTest.settle()
        // The row is laid out again after settling, so the updated count is read.
        assertEquals("2", refresh.recyclerView.row(0).findViewById<TextView>(R.id.tv_favour).text.toString())

        HomeJobs.waitForNextTap()
        refresh.recyclerView.row(0).performClick()
        val work = shadowOf(host).nextStartedActivity
        assertEquals(ProductInfoActivity::class.java.name, work.component!!.className)
    }
}
