/*
 * Robolectric tests for three series lists and one series page, all reached by routes.
 * listsAndOpens opens a list, pages it to the end, checks the first row and returns the intent
 * that row's tap asked for, so callers can check more extras. The store reply is read again on
 * each load, so overwriting a path mid-test changes what the next reload shows. The catalog test
 * opens a unit, then taps a locked lesson and an open one.
 */
package com.seldeno.jbkk.ui.course

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.pageToEnd
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.home.activity.CourseSeriesActivity
import com.seldeno.jbkk.ui.home.activity.CourseSeriesListActivity
import com.seldeno.jbkk.ui.home.activity.PartSeriesListActivity
import com.seldeno.jbkk.ui.home.activity.StoresSeriesListActivity
import com.seldeno.jbkk.ui.home.fragment.SeriesCatalogFragment
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The system, part and store series lists, paged to their end, and a series with its catalog. */
@RunWith(RobolectricTestRunner::class)
class CourseSeriesTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store().apply {
        // Two filter groups in nested arrays, one keyed by cate_id and one by type.
        put("/v2/series/series_category", """[[{"id":0,"name":"全部分类","params_data":"cate_id"}],[{"id":99,"name":"全部类型","params_data":"type"}]]""")
        put("/v2/series/category", """[{"id":"1","name":"乐高"},{"id":"2","name":"积木"}]""")
        // Twelve plain series plus a 13th with type "2" and cate_id "2". The system list is
        // expected to keep all 13, while the part and store lists keep the default 12.
        put("/v2/series/index", ((1..12).map { """{"id":"$it","name":"系列$it"}""" } +
            """{"id":"13","name":"积木系列","type":"2","cate_id":"2"}""").joinToString(",", "[", "]"))
        // The second tab has style "list" and data "7", and the catalog test expects the catalog
        // fragment on pager page 1.
        put("/v2/series/content", """{"id":"7","name":"机器人入门","title":"从零开始","tabList":[
            {"title":"介绍","style":"wap","data":"about:blank"},{"title":"目录","style":"list","data":"7"}]}""")
        put("/v2/series/MainCataList", """[{"id":"70","name":"第一单元","study_auth":1,"status":0}]""")
        // Lesson 6 has study_auth 3 and a tip, which the test expects to see in a dialog instead
        // of a started screen.
        put("/v2/series/ChildCataList", """[{"id":"5","name":"搭一只机器狗","study_auth":1},
            {"id":"6","name":"会飞的车","study_auth":3,"study_auth_tip":"购买教具包后学习"}]""")
    }

    /** Opens the list, pages to its end (count series: a part or store list leaves out series of another kind or category). */
    private fun <T : android.app.Activity> listsAndOpens(route: String, screen: Class<T>, refreshId: Int, titleId: Int, count: Int = 12): Intent {
        val list = CourseJobs.route(route, screen)
        val refresh = list.findViewById<RefreshLayout>(refreshId)
        // count is 12 unless the caller passes another number, as the system list does with 13.
        assertEquals(count, refresh.pageToEnd())
        val first = refresh.recyclerView.row(0)
        assertEquals("系列1", first.findViewById<TextView>(titleId).text.toString())
        HomeJobs.waitForNextTap()
        first.performClick()
        // The intent is returned, so a caller can check more extras, as the part test does with
        // "part".
        val series = shadowOf(list).nextStartedActivity
        assertEquals(CourseSeriesActivity::class.java.name, series.component!!.className)
        assertEquals("1", series.getStringExtra("seriesId"))
        return series
    }

    @Test
    fun theSystemSeriesListOpensEachSeries() {
        // Passes 13 because this list keeps the 13th series as well.
        listsAndOpens("jbkk://page?idx=courseSystemList", CourseSeriesListActivity::class.java, R.id.courseSeriesRefresh, R.id.tvSeriesTitle, 13)
    }

    @Test
    fun thePartSeriesListOpensASeriesAsParts() {
        // The part list is expected to mark the series intent with a true "part" extra.
        assertTrue(listsAndOpens("jbkk://page?idx=systemPartCourse", PartSeriesListActivity::class.java, R.id.partSeriesRefresh, R.id.tvPartTitle)
            .getBooleanExtra("part", false))
    }

    @Test
    fun theStoreSeriesListShowsItsCategories() {
        listsAndOpens("jbkk://page?idx=systemStoresCourse", StoresSeriesListActivity::class.java, R.id.storesSeriesRefresh, R.id.tvPartTitle)
        // A category tab reloads the list for that category.
        val list = CourseJobs.route("jbkk://page?idx=systemStoresCourse", StoresSeriesListActivity::class.java)
        // Replaced after the first load, so only the reload caused by the category tap gets the
        // single 积木车 series.
        store.put("/v2/series/index", """[{"id":"20","name":"积木车","cate_id":"2"}]""")
        // withText finds the view showing "积木", the category with id 2 from the category reply.
        HomeJobs.withText(list.findViewById(R.id.storesCategoryLayout), "积木").performClick()
        AppTest.settle()
        val rows = list.findViewById<RefreshLayout>(R.id.storesSeriesRefresh).recyclerView
        assertEquals("积木车", rows.row(0).findViewById<TextView>(R.id.tvPartTitle).text.toString())
    }

    @Test
    fun aSeriesCatalogOpensItsLessonsAndRefusesLockedOnes() {
        val series = CourseJobs.route("jbkk://page?idx=courseSystemDetail&cid=7", CourseSeriesActivity::class.java)
        assertEquals("机器人入门", series.findViewById<TextView>(R.id.tvSeriesTitle).text.toString())
        // Page 1 is the "目录" tab from the reply's tabList.
        series.findViewById<ViewPager>(R.id.vpCourseSeries).currentItem = 1
        AppTest.settle()
        val catalog = series.supportFragmentManager.fragments.filterIsInstance<SeriesCatalogFragment>().single()
        val units = catalog.requireView().findViewById<RecyclerView>(R.id.rvSeriesCatalog)
        // Tapping a unit opens it, and settling lets its lessons load.
        units.row(0).performClick()
        AppTest.settle()
        // The row is looked up again after the tap because the lesson views are added inside it.
        val lessons = units.row(0).findViewById<LinearLayout>(R.id.chapterContainer)
        assertEquals(2, lessons.childCount)
        assertEquals("搭一只机器狗", lessons.getChildAt(0).findViewById<TextView>(R.id.tvChapterTitle).text.toString())

        lessons.getChildAt(1).performClick()
        assertEquals("购买教具包后学习", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        lessons.getChildAt(0).performClick()
        val lesson = shadowOf(series).nextStartedActivity
        assertEquals(CourseInfoActivity::class.java.name, lesson.component!!.className)
        assertEquals("5", lesson.getStringExtra("courseId"))
        // The lesson screen gets the lesson id 5 as courseId and the series id 7 as seriesId.
        assertEquals("7", lesson.getStringExtra("seriesId"))
    }
}
