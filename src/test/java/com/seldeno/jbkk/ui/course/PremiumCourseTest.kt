/*
 * Covers the premium course list, a premium course's detail screen and its guide chapter. The
 * store holds bodies for the list, the course content, its catalog and the guide course's detail.
 * content(payStatus) builds the course body so that one test can switch it to paid. catalog() digs
 * the catalog list out of the detail's single PremiumCatalogFragment, and it is looked up again
 * after login rather than kept. Taps that start a screen follow HomeJobs.waitForNextTap, and some
 * tests read the started intent from the shadow activity instead of opening it.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.pageToEnd
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.home.activity.PremiumCourseListActivity
import com.seldeno.jbkk.ui.home.activity.PremiumCoursePlanActivity
import com.seldeno.jbkk.ui.home.activity.PremiumGuideCourseActivity
import com.seldeno.jbkk.ui.home.activity.PremiumInfoActivity
import com.seldeno.jbkk.ui.home.fragment.PremiumCatalogFragment
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The premium course list, a premium course (buy path, catalog) and its guide course. Purchase stays in force. */
@RunWith(RobolectricTestRunner::class)
class PremiumCourseTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store().apply {
        // The list has twelve items with ids 1 to 12, so pageToEnd must return 12 and row 0 is
        // item 1.
        put("/v2/boutique/index", (1..12).joinToString(",", "[", "]") { """{"id":"$it","name":"精品$it"}""" })
        put("/v2/boutique/content", content(0))
        // The catalog rows in order are: row 0, the sub_list holding guide course 30; row 1,
        // chapter c1 with study_auth 2; and row 2, chapter c2 with study_auth 3 and the tip the
        // unpaid test expects in its dialog.
        put("/v2/boutique/MainCataList", """[{"style":"sub_list","top":{"name":"导学"},"subList":[{"id":"30","name":"前导课"}]},
            {"style":"main_list","subList":[{"id":"c1","name":"第一课","study_auth":2,"study_auth_text":"试学"},
            {"id":"c2","name":"第二课","study_auth":3,"study_auth_tip":"购买课程后即可学习"}]}]""")
        // The guide course reads the shared course detail with its cid changed to 30.
        put("/v2/special/detail", CourseInfoTest.DETAIL.replace(""""cid":"5"""", """"cid":"30""""))
    }

    /**
     * Only pay_status varies. In these tests, 0 leaves the buy bar visible and 1 hides it.
     */
    private fun content(payStatus: Int) = """{"id":"20","name":"精品机器人","title":"十节课","price":"¥99","o_price":"¥199",
        "pay_status":$payStatus,"course_count":2,"course_open_count":2,"share":{"wxid":"gh_7","path":"pages/course/index"},"tabList":[{"title":"目录","style":"list","data":"20"}]}"""

    /**
     * This is looked up fresh on each call, because the detail reloads after login.
     */
    private fun catalog(course: PremiumInfoActivity) =
        course.supportFragmentManager.fragments.filterIsInstance<PremiumCatalogFragment>().single()
            .requireView().findViewById<RefreshLayout>(R.id.catalogRefresh).recyclerView

    @Test
    fun theListPagesToItsEndAndOpensACourse() {
        val list = CourseJobs.route("jbkk://page?idx=courseBoutiqueList", PremiumCourseListActivity::class.java)
        val refresh = list.findViewById<RefreshLayout>(R.id.premiumCourseRefresh)
        assertEquals(12, refresh.pageToEnd())
        assertEquals("精品1", refresh.recyclerView.row(0).findViewById<TextView>(R.id.tvCourseTitle).text.toString())
        // The test waits before the row tap, as it does before every tap here that starts a
        // screen.
        HomeJobs.waitForNextTap()
        refresh.recyclerView.row(0).performClick()
        // The started intent is taken from the shadow, not launched, so its courseId can be
        // checked as the string 1, from the first item.
        val course = shadowOf(list).nextStartedActivity
        assertEquals(PremiumInfoActivity::class.java.name, course.component!!.className)
        assertEquals("1", course.getStringExtra("courseId"))
    }

    @Test
    fun anUnpaidCourseShowsTheBuyPathAndStaysUnpaid() {
        val course = CourseJobs.route("jbkk://page?idx=courseBoutiqueDetail&cid=20", PremiumInfoActivity::class.java)
        assertEquals("精品机器人", course.findViewById<TextView>(R.id.tvCourseTitle).text.toString())
        // Row 2 is c2 with study_auth 3, so its tap shows a dialog with study_auth_tip instead of
        // opening a lesson.
        catalog(course).row(2).performClick()
        assertEquals("购买课程后即可学习", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())

        val bar = course.findViewById<LinearLayout>(R.id.actionLayout)
        assertEquals(View.VISIBLE, bar.visibility)
        course.findViewById<View>(R.id.tvBuyAction).performClick()
        // A guest's buy tap goes to the login screen first.
        assertEquals(LoginActivity::class.java.name, shadowOf(course).nextStartedActivity.component!!.className)

        // logIn is given the store, and advancing 1100 ms gives the page time to reload for the
        // user.
        CourseJobs.logIn(store)
        AppTest.advance(1100)
        // The page reloads for the user, its catalog with it.
        assertEquals("第一课", catalog(course).row(1).findViewById<TextView>(R.id.tvTitle).text.toString())
        HomeJobs.waitForNextTap()
        course.findViewById<View>(R.id.tvBuyAction).performClick()
        // With a user logged in, the buy tap reaches the WeChat check. With no WeChat client, the
        // toast shows and no screen starts.
        AppTest.settle()
        assertNull("no payment page is reached", shadowOf(course).nextStartedActivity)
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, bar.visibility)
        // The stored course body still holds pay_status 0 after this path.
        assertTrue(store.get("/v2/boutique/content")!!.contains("\"pay_status\":0"))
    }

    @Test
    fun aPaidCourseHidesTheBuyBarAndOpensALessonPlan() {
        // The paid body is set before the screen opens, so its first load already sees pay_status
        // 1.
        store.put("/v2/boutique/content", content(1))
        CourseJobs.logIn(store)
        val course = CourseJobs.route("jbkk://page?idx=courseBoutiqueDetail&cid=20", PremiumInfoActivity::class.java)
        assertEquals(View.GONE, course.findViewById<View>(R.id.actionLayout).visibility)
        HomeJobs.waitForNextTap()
        // Row 1 is chapter c1, and its tap starts the plan with course 20 and chapter c1 as
        // extras.
        catalog(course).row(1).performClick()
        val plan = shadowOf(course).nextStartedActivity
        assertEquals(PremiumCoursePlanActivity::class.java.name, plan.component!!.className)
        assertEquals("20", plan.getStringExtra("courseId"))
        assertEquals("c1", plan.getStringExtra("chapterId"))
    }

    @Test
    fun theGuideChapterOpensItsGuideCourse() {
        val course = CourseJobs.route("jbkk://page?idx=courseBoutiqueDetail&cid=20", PremiumInfoActivity::class.java)
        val guide = catalog(course)
        // Row 0 is the guide group, and it is tapped before its guideLayout's first child is read.
        guide.row(0).performClick()
        val item = guide.row(0).findViewById<LinearLayout>(R.id.guideLayout).getChildAt(0)
        assertEquals("前导课", item.findViewById<TextView>(R.id.tvGuideName).text.toString())
        item.performClick()
        val screen = CourseJobs.next(course, PremiumGuideCourseActivity::class.java)
        assertTrue(screen.intent.getStringExtra("courseId") == "30")
        // The name comes from the shared course detail body, served here for cid 30.
        assertEquals("搭一只机器狗", screen.findViewById<TextView>(R.id.tvCourseName).text.toString())
    }
}
