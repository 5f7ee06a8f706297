/*
 * Drives a course page through posting a comment and then reads the comment back in the course's
 * work feed. A shared store seeds the course detail and one existing work. The release helper
 * opens the posting screen from the course page. The first test posts text, reopens the course's
 * feed and checks both tabs. The second test sends blank text and checks that the form stays open
 * and that nothing reaches the store.
 */
package com.seldeno.jbkk.ui.course

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.course.activity.ReleaseDynamicsActivity
import com.seldeno.jbkk.ui.course.activity.WorkDynamicsActivity
import com.seldeno.jbkk.ui.course.fragment.WorkDynamicsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A comment posted from a course appears in its feed; an empty one is refused. */
@RunWith(RobolectricTestRunner::class)
class WorkDynamicsTest {
    @After
    fun closeScreens() = Screens.closeAll()

    /**
     * Each test gets its own store holding one work, whose intro "我的机器狗" is the first row the
     * feed's first tab is expected to show.
     */
    private val store = AppTest.store().apply {
        put("/v2/special/detail", CourseInfoTest.DETAIL)
        put("/v2/special/task_detail", """{"num":1,"list":[{"id":"11","nickname":"小明","intro":"我的机器狗","share":{}}]}""")
        put("/v2/special/task_list", """[{"id":"11","nickname":"小明","intro":"我的机器狗","share":{}}]""")
    }

    /**
     * Taps the course page's release button and returns the posting activity that the tap starts,
     * so callers can type into it.
     */
    private fun release(course: CourseInfoActivity): ReleaseDynamicsActivity {
        course.findViewById<View>(R.id.btnRelease).performClick()
        return CourseJobs.next(course, ReleaseDynamicsActivity::class.java)
    }

    @Test
    fun aPostedCommentAppearsInTheFeed() {
        // Posting needs a logged-in account, so both tests log in before opening the course by its
        // page link (cid=5).
        CourseJobs.logIn(store)
        val course = CourseJobs.route("jbkk://page?idx=course&cid=5", CourseInfoActivity::class.java)
        val post = release(course)
        post.findViewById<EditText>(R.id.etInput).setText("狗狗的尾巴会摇")
        post.findViewById<View>(R.id.base_right_title).performClick()
        // AppTest.settle is called so that the post's request finishes before isFinishing is
        // checked; the posting screen closes only once the post has gone through.
        AppTest.settle()
        assertTrue(post.isFinishing)

        // Called before the next tap, as between the other successive taps in these tests.
        HomeJobs.waitForNextTap()
        course.findViewById<View>(R.id.tvLookMore).performClick()
        val feed = CourseJobs.next(course, WorkDynamicsActivity::class.java)
        // Both WorkDynamicsFragment pages are taken from the activity's fragment manager: index 0
        // is the first tab, which holds the seeded work, and index 1 is the tab that btnDynamic
        // switches to.
        val works = feed.supportFragmentManager.fragments.filterIsInstance<WorkDynamicsFragment>()
        assertEquals("我的机器狗", works[0].requireView().findViewById<RecyclerView>(R.id.rvWorkDynamics)
            .row(0).findViewById<TextView>(R.id.expandTv).text.toString())
        feed.findViewById<View>(R.id.btnDynamic).performClick()
        AppTest.settle()
        // After btnDynamic is tapped, the pager's current item must be 1 before the second
        // fragment's first row is read for the posted text.
        assertEquals(1, feed.findViewById<ViewPager>(R.id.vpWorkDynamics).currentItem)
        assertEquals("狗狗的尾巴会摇", works[1].requireView().findViewById<RecyclerView>(R.id.rvWorkDynamics)
            .row(0).findViewById<TextView>(R.id.expandTv).text.toString())
    }

    @Test
    fun anEmptyCommentIsRefused() {
        CourseJobs.logIn(store)
        val post = release(CourseJobs.route("jbkk://page?idx=course&cid=5", CourseInfoActivity::class.java))
        // Three spaces count as empty, so the form refuses them as it would refuse an empty field.
        post.findViewById<EditText>(R.id.etInput).setText("   ")
        post.findViewById<View>(R.id.base_right_title).performClick()
        AppTest.settle()
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast())
        assertFalse(post.isFinishing)
        // A null here shows that the refused comment never reached the store's comment list.
        assertNull(store.get("/api/new_course/commentList"))
    }
}
