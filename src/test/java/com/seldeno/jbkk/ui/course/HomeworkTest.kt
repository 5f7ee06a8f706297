/*
 * Walks the old-user course entry through the homework screens: a click on the first old-course
 * tile opens the outline, its first row opens the chapter list, and the chapter's row opens the
 * preview screen. Each screen reads its body from the store built in the field. Each step hands
 * the current screen and the expected class to CourseJobs.next to get the following screen.
 * Screens.closeAll runs after the test.
 */
package com.seldeno.jbkk.ui.course

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.home.activity.HomeworkActivity
import com.seldeno.jbkk.ui.home.activity.HomeworkYulanActivity
import com.seldeno.jbkk.ui.home.activity.HomeworkZhangJieActivity
import com.seldeno.jbkk.ui.home.fragment.HomeworkFragment
import com.seldeno.jbkk.ui.home.fragment.HomeworkZhangJieFragment
import com.seldeno.jbkk.ui.mine.activity.OldCourseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Legacy homework, outline → chapters → a locked chapter's preview once the server unlocks it. */
@RunWith(RobolectricTestRunner::class)
class HomeworkTest {
    @After
    fun closeScreens() = Screens.closeAll()

    /**
     * JUnit builds a new test instance for each test, so every test gets a new store holding these
     * three bodies.
     */
    private val store = AppTest.store().apply {
        put("/api/course/outline", """[{"id":3,"title":"磁力片入门","desc":"六节课"}]""")
        // Status 0 marks this as the locked chapter whose click leads to the preview.
        put("/api/course/period", """[{"id":31,"title":"第一课","status":0}]""")
        put("/api/course/preview", """["http://img.example/1.png","http://img.example/2.png"]""")
    }

    @Test
    fun aLockedChapterOpensItsPreview() {
        val courses = CourseJobs.route("jbkk://page?idx=oldUser", OldCourseActivity::class.java)
        courses.findViewById<android.view.View>(R.id.oldCourse1).performClick()
        val outline = CourseJobs.next(courses, HomeworkActivity::class.java)
        val outlines = outline.supportFragmentManager.fragments.filterIsInstance<HomeworkFragment>().single().mRecyclerView
        val first = outlines.row(0)
        assertEquals("磁力片入门", first.findViewById<TextView>(R.id.tv_homework_title).text.toString())
        first.findViewById<android.view.View>(R.id.layout_home_item).performClick()

        val chapters = CourseJobs.next(outline, HomeworkZhangJieActivity::class.java)
        // The test uses first() rather than single() on the chapter screen's fragments, and the
        // row under test is read from that first fragment's list.
        val undone = chapters.supportFragmentManager.fragments.filterIsInstance<HomeworkZhangJieFragment>().first().mRecyclerView
        val locked = undone.row(0)
        assertEquals("第一课", locked.findViewById<TextView>(R.id.tv_zhangjieTitle).text.toString())
        locked.findViewById<android.view.View>(R.id.homework_zhangjie_layout).performClick()
        // The test calls settle after this click, unlike after the outline click, before it looks
        // for the preview screen.
        AppTest.settle()

        val preview = CourseJobs.next(chapters, HomeworkYulanActivity::class.java)
        // The preview gets the chapter id 31 from the period body, not the outline id 3. The
        // default 0 would show if no extra were passed.
        assertEquals(31, preview.intent.getIntExtra("courseId", 0))
        // The list has two rows, one for each URL in the preview body.
        assertEquals(2, preview.findViewById<RecyclerView>(R.id.recycler_viewYulan).adapter!!.itemCount)
    }
}
