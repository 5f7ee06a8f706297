/*
 * Robolectric tests for the works list and the completed-course list, with canned replies put into
 * a store under their request paths. Each test logs in with CourseJobs.logIn and reaches its
 * screen by a route or by tapping through the app. It then reads rows laid out by CourseJobs.row
 * and checks the screen a tap asked for. That screen is taken from the shadow's recorded intent,
 * so it is never really launched. The store is a field, so each test gets a fresh one, and
 * Screens.closeAll runs after each test.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.shownTexts
import com.seldeno.jbkk.ui.course.activity.CompleteCourseActivity
import com.seldeno.jbkk.ui.course.activity.CourseCompleteActivity
import com.seldeno.jbkk.ui.course.activity.ProductInfoActivity
import com.seldeno.jbkk.ui.course.fragment.CompleteCourseFragment
import com.seldeno.jbkk.ui.course.fragment.CourseFragment
import com.seldeno.jbkk.ui.course.fragment.CourseSelectFragment
import com.seldeno.jbkk.ui.course.fragment.CourseSuitedFragment
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.mine.activity.WorkListActivity
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.widget.CustomTabView
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My submitted works, and the courses completed from the course tab. */
@RunWith(RobolectricTestRunner::class)
class CompletedWorksTest {
    /**
     * Runs after every test, so screens opened by one test are gone before the next one starts.
     */
    @After
    fun closeScreens() = Screens.closeAll()

    /**
     * JUnit makes a new instance for each test method, so the puts in a test change this store for
     * that test only.
     */
    private val store = AppTest.store().apply {
        // The test treats the second entry, with user_id "999", as another user's work, so only
        // the first should be listed. That first entry, with status 2 and is_original 1, is the
        // one the test expects to show "审核未通过" and a re-upload action.
        put("/v2/task/my_task_list", """[{"id":"81","newcourse_id":"5","name":"我的机器狗","createtime":"2024-05-01","is_original":1,"status":2},
            {"id":"82","user_id":"999","name":"别人的作品","status":2}]""")
    }

    @Test
    fun myRejectedOriginalWorkIsUploadedAgain() {
        // Logging in comes first, so the works screen is reached as a logged-in account.
        CourseJobs.logIn(store)
        // 我的作品 -> 原创作品 lists original works.
        val works = CourseJobs.route("jbkk://page?idx=works", WorkListActivity::class.java).run {
            // The run block's last expression is the opened CompleteCourseActivity, so works is
            // that screen and not WorkListActivity.
            findViewById<View>(R.id.original_course_layout).performClick()
            opened(CompleteCourseActivity::class.java)
        }
        // More than one CompleteCourseFragment can sit in the manager, so only the visible one is
        // taken as the list on show.
        val all = works.supportFragmentManager.fragments.filterIsInstance<CompleteCourseFragment>().first { it.isVisible }
        val list = all.requireView().findViewById<RefreshLayout>(R.id.courseRefreshLayout).recyclerView
        // Another user's work is not among mine.
        assertEquals(1, list.adapter!!.itemCount)
        // row measures the list 1080 wide and lays it out before finding the holder, so rows exist
        // without a real window.
        val row = list.row(0)
        assertEquals("我的机器狗", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("审核未通过", row.findViewById<TextView>(R.id.tv_status).text.toString())
        val again = row.findViewById<TextView>(R.id.tv_action)
        assertEquals("重新上传", again.text.toString())
        HomeJobs.waitForNextTap()
        again.performClick()
        // Robolectric records the intent the screen asked to start instead of launching it, so its
        // target and extras can be read here.
        val submit = shadowOf(works).nextStartedActivity
        assertEquals(GlobalSubmitActivity::class.java.name, submit.component!!.className)
        // taskId carries the work's own "id", 81, not its newcourse_id 5.
        assertEquals("81", submit.getStringExtra("taskId"))
    }

    @Test
    fun withNoWorksTheTabSaysSoOnce() {
        // The works path is overwritten with an empty array before logging in, so the screen's
        // first load finds nothing.
        store.put("/v2/task/my_task_list", "[]")
        CourseJobs.logIn(store)
        // The route goes straight to the list with type=0, skipping the works menu.
        val works = CourseJobs.route("jbkk://page?idx=worklist&type=0", CompleteCourseActivity::class.java)
        val all = works.supportFragmentManager.fragments.filterIsInstance<CompleteCourseFragment>().first { it.isVisible }
        // Comparing with a one-item list checks that the empty message is there and is shown
        // exactly once.
        assertEquals(listOf("您还没有提交作品~"), all.requireView().findViewById<RefreshLayout>(R.id.courseRefreshLayout).recyclerView.shownTexts())
    }

    @Test
    fun theCourseTabOpensMyCompletedCourses() {
        // okNum 3 here is the number the suited page is expected to show as "3个造型".
        store.put("/v2/course/user_course", """{"type":1,"allNum":10,"okNum":3,"cNum":5}""")
        store.put("/api/new_course/okType", """[{"id":"1","name":"机器人"}]""")
        store.put("/api/new_course/unfinishedList", """[{"id":"5","name":"机器狗","task_id":"81"}]""")
        CourseJobs.logIn(store)
        AppTest.licenceAccepted()
        val main = Screens.open(MainActivity::class.java)
        AppTest.settle()
        (main.findViewById<LinearLayout>(R.id.mainTabLayout).getChildAt(1) as CustomTabView).performClick()
        AppTest.advance(200)
        val tab = main.supportFragmentManager.fragments.first { it is CourseFragment }
        // The completed-course entry is on the pager's second page, index 1. Setting currentItem
        // and settling creates that page's fragment.
        tab.requireView().findViewById<ViewPager>(R.id.vpCourse).currentItem = 1
        AppTest.settle()
        val suited = tab.childFragmentManager.fragments.filterIsInstance<CourseSuitedFragment>().single().requireView()
        assertEquals("3个造型", suited.findViewById<TextView>(R.id.tvDoneNum).text.toString())
        suited.findViewById<android.view.View>(R.id.courseDoneLayout).performClick()

        // next checks that the last started intent names CourseCompleteActivity, then starts that
        // screen with the same intent.
        val done = CourseJobs.next(main, CourseCompleteActivity::class.java)
        val list = done.supportFragmentManager.fragments.filterIsInstance<CourseSelectFragment>().single()
            .requireView().findViewById<RefreshLayout>(R.id.courseRefreshLayout).recyclerView
        HomeJobs.waitForNextTap()
        list.row(0).performClick()
        val work = shadowOf(done).nextStartedActivity
        // The first completed course opens a work screen.
        assertEquals(ProductInfoActivity::class.java.name, work.component!!.className)
    }
}
