/*
 * Robolectric tests for a category's course list, reached by routes with type=34 or type=35. The
 * select reply defines the categories, and the list reply holds 12 courses. The tests check paging
 * to the end with CourseJobs.pageToEnd, opening a course's detail, pulling again after a failed
 * load, the login needed to start coding, and the filter popup switching to the next category's
 * filters. No test logs in.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.pageToEnd
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.course.activity.CourseListActivity
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.tag.SelectListPopupWindow
import com.seldeno.jbkk.widget.tag.SelectOptionPopupWindow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The course list of a category, paged to its end, each course opening its detail. */
@RunWith(RobolectricTestRunner::class)
class CourseListTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store().apply {
        // Two categories: cid 34 with no filters, and cid 35 with a button text and one grade
        // filter. A route's type value picks the category whose cid matches it.
        put("/v2/course/select", """{"order":[{"k":"综合排序","v":"1"}],"select":[
            {"title":"推荐课程","cid":"34","scratch_txt":"","select":[]},
            {"title":"编程课程","cid":"35","scratch_txt":"开始编程","select":[{"flag":"grade","title":"年级","list":[{"id":"1","title":"一年级"}]}]}]}""")
        // Builds a JSON array of 12 courses with ids 1 to 12 and names 课程1 to 课程12.
        put("/v2/course/list", (1..12).joinToString(",", "[", "]") { """{"id":"$it","name":"课程$it"}""" })
    }

    @Test
    fun theCategoryListsItsCoursesToTheEnd() {
        val screen = CourseJobs.route("jbkk://page?idx=courselist&type=35", CourseListActivity::class.java)
        assertEquals("编程课程", screen.findViewById<TextView>(R.id.tvCategory).text.toString())
        val refresh = screen.findViewById<RefreshLayout>(R.id.courseRefresh)
        val list = refresh.recyclerView
        // The first load shows 10 of the 12. pageToEnd then keeps loading until autoLoadMore
        // returns false and returns 12, giving up after 20 tries.
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals(12, refresh.pageToEnd())
        assertEquals("课程1", list.row(0).findViewById<TextView>(R.id.tvCourseName).text.toString())
        list.row(0).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(CourseInfoActivity::class.java.name, detail.component!!.className)
        // The detail screen gets the row's id as courseId.
        assertEquals("1", detail.getStringExtra("courseId"))
    }

    @Test
    fun aFailedLoadCanBePulledAgain() {
        store.put("/v2/course/list", "[0]") // the stand-in fails on it, as a backend error
        val screen = CourseJobs.route("jbkk://page?idx=courselist&type=35", CourseListActivity::class.java)
        // SmartRefreshLayout's autoRefresh returns true when it starts a refresh, so this checks
        // that the list can still be pulled after the failed load.
        assertTrue(screen.findViewById<RefreshLayout>(R.id.courseRefresh).getSmartRefreshLayout().autoRefresh())
    }

    @Test
    fun codingFromTheCategoryNeedsALogin() {
        val screen = CourseJobs.route("jbkk://page?idx=courselist&type=35", CourseListActivity::class.java)
        val action = screen.findViewById<TextView>(R.id.tvAction)
        // The button text is category 35's scratch_txt.
        assertEquals("开始编程", action.text.toString())
        // The test never logs in, so the tap is expected to ask for LoginActivity.
        action.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCategoryWithoutFiltersClosesItsFilterThenTakesTheNextCategorysFilters() {
        // Category 34 has an empty select list, so its filter popup has nothing to offer.
        val screen = CourseJobs.route("jbkk://page?idx=courselist&type=34", CourseListActivity::class.java)
        screen.findViewById<View>(R.id.optionLayout).performClick()
        // single() requires exactly one filter popup to be showing.
        val filter = HomeJobs.popups<SelectOptionPopupWindow>(screen).single()
        filter.findViewById<View>(R.id.tv_confirm).performClick()
        screen.findViewById<View>(R.id.categoryLayout).performClick()
        // Row 1 of the category popup is the second category, cid 35.
        HomeJobs.popups<SelectListPopupWindow>(screen).single().findViewById<RecyclerView>(R.id.rv_select).row(1).performClick()
        // The filter popup found earlier is read again and is expected to list category 35's "年级"
        // filter.
        assertEquals("年级", filter.findViewById<RecyclerView>(R.id.rv_option).row(0).findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
