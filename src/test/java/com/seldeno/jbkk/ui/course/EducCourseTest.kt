/*
 * A Robolectric test for a trial course's catalog, reached by route cid=40 as a logged-in account.
 * Tapping lesson 2 is expected to start the course detail with its id and to show its study mark.
 * Opening the course again by a second route is expected to mark only that lesson. catalog finds
 * the catalog list inside the single EducCatalogFragment.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.course.activity.EducCourseActivity
import com.seldeno.jbkk.ui.course.fragment.EducCatalogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A trial course lists its lessons; opening one logs it as studied and marks it. */
@RunWith(RobolectricTestRunner::class)
class EducCourseTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store().apply {
        // One catalog tab, whose data is the course id 40.
        put("/v2/qinzhi/content", """{"id":"40","name":"亲子搭建","title":"试听三节","tabList":[{"title":"目录","style":"list","data":"40"}]}""")
        put("/v2/qinzhi/course", """[{"id":"5","name":"第一节"},{"id":"6","name":"第二节"}]""")
    }

    @Test
    fun aLessonOpensAndIsMarkedStudied() {
        CourseJobs.logIn(store)
        val course = CourseJobs.route("jbkk://page?idx=courseEducDetail&cid=40", EducCourseActivity::class.java)
        assertEquals("亲子搭建", course.findViewById<TextView>(R.id.tvEducTitle).text.toString())
        val lessons = catalog(course)
        assertEquals("第二节", lessons.row(1).findViewById<TextView>(R.id.tvTitle).text.toString())
        // The settle after the tap lets the work done on tapping finish before the intent and the
        // mark are checked.
        lessons.row(1).performClick()
        AppTest.settle()
        val lesson = shadowOf(course).nextStartedActivity
        assertEquals(CourseInfoActivity::class.java.name, lesson.component!!.className)
        assertEquals("6", lesson.getStringExtra("courseId"))
        // row lays the list out again, so the mark set after the tap is seen.
        assertEquals(View.VISIBLE, lessons.row(1).findViewById<View>(R.id.ivStudy).visibility)
        // Opened again, the catalog marks the lesson this account studied.
        val again = catalog(CourseJobs.route("jbkk://page?idx=courseEducDetail&cid=40", EducCourseActivity::class.java))
        // Lesson 5 was never opened, so its mark stays hidden on the fresh screen.
        assertEquals(View.GONE, again.row(0).findViewById<View>(R.id.ivStudy).visibility)
        assertEquals(View.VISIBLE, again.row(1).findViewById<View>(R.id.ivStudy).visibility)
    }

    /**
     * single() requires exactly one catalog fragment on the screen.
     */
    private fun catalog(course: EducCourseActivity) = course.supportFragmentManager.fragments
        .filterIsInstance<EducCatalogFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvEducCatalog)
}
