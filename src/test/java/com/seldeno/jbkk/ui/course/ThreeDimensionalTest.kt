/*
 * Walks from the 3-D specials list, through one special's course list, to a course's info screen.
 * The store holds two categories, one special with id 11, and twelve courses. On each screen the
 * test takes the first visible fragment of the expected class and reads the list inside it. The
 * last step's started intent is read from the shadow activity instead of being launched.
 */
package com.seldeno.jbkk.ui.course

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.pageToEnd
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.course.activity.ModellingListActivity
import com.seldeno.jbkk.ui.course.activity.ThreeDimensionalListActivity
import com.seldeno.jbkk.ui.course.fragment.ModellingFragment
import com.seldeno.jbkk.ui.course.fragment.ThreeDimensionalFragment
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The 3-D design specials of a category, then a special's courses paged to their end. */
@RunWith(RobolectricTestRunner::class)
class ThreeDimensionalTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store().apply {
        put("/v2/special/special_category", """[{"id":"1","name":"动物"},{"id":"2","name":"车辆"}]""")
        // The special's numeric id 11 reaches the next screen as the string "11" in specialId.
        put("/v2/special/special_list", """{"banner":{"data":[]},"list":{"data":[{"id":11,"main_id":1,"name":"恐龙","intro":"远古","diff_level":3}]}}""")
        put("/v2/special/course_list", (1..12).joinToString(",", "[", "]") { """{"id":"$it","name":"造型$it"}""" })
    }

    @Test
    fun aSpecialListsItsCoursesToTheEnd() {
        val specials = CourseJobs.route("jbkk://page?idx=threeDsetup", ThreeDimensionalListActivity::class.java)
        // Several ThreeDimensionalFragments can exist, and only the visible one holds the list
        // under test.
        val first = specials.supportFragmentManager.fragments.filterIsInstance<ThreeDimensionalFragment>().first { it.isVisible }
        val row = first.requireView().findViewById<RecyclerView>(R.id.rvThreeDimensional).row(0)
        assertEquals("恐龙", row.findViewById<TextView>(R.id.tvCourseName).text.toString())
        HomeJobs.waitForNextTap()
        row.performClick()

        val special = CourseJobs.next(specials, ModellingListActivity::class.java)
        assertEquals("11", special.intent.getStringExtra("specialId"))
        val newest = special.supportFragmentManager.fragments.filterIsInstance<ModellingFragment>().first { it.isVisible }
        val refresh = newest.requireView().findViewById<RefreshLayout>(R.id.modellingRefresh)
        // Paging reaches all twelve store items, and row 0 is course 1.
        assertEquals(12, refresh.pageToEnd())
        refresh.recyclerView.row(0).performClick()
        // The course screen is only recorded as started, so the test reads its courseId straight
        // from the intent.
        val course = shadowOf(special).nextStartedActivity
        assertEquals(CourseInfoActivity::class.java.name, course.component!!.className)
        assertEquals("1", course.getStringExtra("courseId"))
    }
}
