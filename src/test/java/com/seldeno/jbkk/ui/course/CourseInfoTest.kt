/*
 * Robolectric tests for the course detail reached by route cid=5, fed by the DETAIL JSON and a
 * one-work list. One test checks the title, the single video found by walking the view tree, the
 * work count and the first work row. The other taps submit twice: first logged out, when the login
 * screen is expected, then after CourseJobs.logIn on the same still-open screen, when the submit
 * form with its extras is expected.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import com.seldeno.jbkk.widget.video.StandardVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A course's detail shows its videos and its works; submitting a work needs a login, then opens the form. */
@RunWith(RobolectricTestRunner::class)
class CourseInfoTest {
    @After
    fun closeScreens() = Screens.closeAll()

    /**
     * logIn later adds its account to this same store, so the detail and login replies come from
     * one place.
     */
    private val store = AppTest.store().apply {
        put("/v2/special/detail", DETAIL)
        // num 1 is the value the header is expected to show as "作品动态(1)"; the list holds that one
        // work.
        put("/v2/special/task_detail", """{"num":1,"list":[{"id":"11","user_id":"3","nickname":"小明",
            "intro":"我的机器狗","photos":[],"favour":"2","favourType":0,"focus":0,"task_show_type":0,"share":{}}]}""")
    }

    /**
     * Walks the view tree depth first and collects every StandardVideoView. The video check comes
     * before the ViewGroup check, so a video view is returned whole and its children are not
     * searched. For example, a video nested two groups deep gives a list of one.
     */
    private fun videos(group: View): List<StandardVideoView> = when (group) {
        is StandardVideoView -> listOf(group)
        is ViewGroup -> (0 until group.childCount).flatMap { videos(group.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theDetailShowsItsVideoAndItsWorks() {
        val screen = CourseJobs.route("jbkk://page?idx=course&cid=5", CourseInfoActivity::class.java)
        assertEquals("搭一只机器狗", screen.findViewById<TextView>(R.id.base_title).text.toString())
        // single() fails on zero videos or on more than one, so the one video entry in DETAIL must
        // render exactly once.
        val video = videos(screen.findViewById(R.id.layoutCourseDetail)).single()
        assertEquals("http://video.example/dog.mp4", video.displayUrl)
        // The count in brackets is the reply's num field.
        assertEquals("作品动态(1)", screen.findViewById<TextView>(R.id.tvWorkDynamicsCount).text.toString())
        val work = screen.findViewById<RecyclerView>(R.id.rvList).row(0)
        assertEquals("小明", work.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals("我的机器狗", work.findViewById<TextView>(R.id.expandTv).text.toString())
    }

    @Test
    fun submittingAWorkNeedsALoginThenOpensTheForm() {
        val screen = CourseJobs.route("jbkk://page?idx=course&cid=5", CourseInfoActivity::class.java)
        // No one is logged in yet, so this tap is expected to start LoginActivity and not the
        // form.
        screen.findViewById<View>(R.id.btnSubmitWorks).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // The detail screen stays open while logIn uses its own login screen, so the same button
        // is tapped again logged in.
        CourseJobs.logIn(store)
        screen.findViewById<View>(R.id.btnSubmitWorks).performClick()
        val form = shadowOf(screen).nextStartedActivity
        assertEquals(GlobalSubmitActivity::class.java.name, form.component!!.className)
        assertEquals("newtask", form.getStringExtra("type"))
        // courseId is the cid from the route and from DETAIL.
        assertEquals("5", form.getStringExtra("courseId"))
    }

    /**
     * DETAIL is shared with FavouritesTest, so changing it changes that test's course title too.
     */
    companion object {
        /**
         * Holds three tabs and one content block whose only entry is a shown video.
         */
        const val DETAIL = """{"cid":"5","hasCollection":0,"task_do":0,"task_status":2,"is_scratch":0,"show_bbs_btn":1,
            "content":{"title":"搭一只机器狗","course_type":1,"is_chapter":0,"share":{},
            "tab":[{"title":"课程","key":0,"jump_index":0},{"title":"作品","key":1,"jump_index":0},{"title":"动态","key":2,"jump_index":0}],
            "contents":[{"title":"跟着视频搭","key":0,"contents":[{"flag":"video","url":"http://video.example/dog.mp4","is_show":1}]}]}}"""
    }
}
