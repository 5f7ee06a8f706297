/*
 * A Robolectric test that collects course 5 from its detail screen and then reads the favourites
 * list. It collects again to remove the course. favourites opens the list by route unless a screen
 * is passed, and turns the adapter data into "course_id name" strings. It also checks that the
 * select-all control is hidden at that point. Between the two reads the test enters manage mode
 * and selects all.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.modle.CollectedCourseModel
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.mine.activity.CollectedCourseActivity
import com.seldeno.jbkk.widget.RefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Collecting a course puts it in the favourites list, un-collecting takes it out. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store().apply {
        // The shared DETAIL gives course 5 the title 搭一只机器狗.
        put("/v2/special/detail", CourseInfoTest.DETAIL)
        // Another user's favourite of the same course, not in the caller's list.
        put("/v2/newourse_collection/index", """{"list":[{"id":"90","user_id":"999","course_id":"5","name":"别人的"}]}""")
    }

    private fun favouritesScreen() = CourseJobs.route("jbkk://page?idx=favorite", CollectedCourseActivity::class.java)

    /**
     * The default argument opens a fresh favourites screen on each call, so the second read sees
     * data loaded after the second tap.
     */
    private fun favourites(screen: CollectedCourseActivity = favouritesScreen()): List<String> {
        val adapter = screen.findViewById<RefreshLayout>(R.id.collectRefreshLayout).recyclerView.adapter as BaseQuickAdapter<*, *>
        assertEquals(false, screen.findViewById<View>(R.id.tvAllSelect).isShown)
        // For example, course 5 collected by the caller becomes "5 搭一只机器狗".
        return adapter.data.map { (it as CollectedCourseModel).course_id + " " + it.name }
    }

    @Test
    fun collectingAndUncollectingShowInTheFavourites() {
        CourseJobs.logIn(store)
        val course = CourseJobs.route("jbkk://page?idx=course&cid=5", CourseInfoActivity::class.java)
        // The first tap on this icon collects the course, and the second tap, later on the same
        // screen, removes it.
        course.findViewById<View>(R.id.base_right_image_second).performClick()
        AppTest.settle()
        val screen = favouritesScreen()
        // Course 5 is also in the other user's favourite, yet one entry is expected, with the
        // caller's own title.
        assertEquals(listOf("5 搭一只机器狗"), favourites(screen))
        // 管理, then 全选 selects them all, ready to delete.
        screen.findViewById<View>(R.id.base_right_title).performClick()
        screen.findViewById<View>(R.id.tvAllSelect).performClick()
        // Once all rows are selected, the action button is expected to be enabled.
        assertEquals(true, screen.findViewById<View>(R.id.tvAction).isEnabled)

        course.findViewById<View>(R.id.base_right_image_second).performClick()
        AppTest.settle()
        // Read from a newly opened screen after the second tap, the list is expected to be empty.
        assertEquals(emptyList<String>(), favourites())
    }
}
