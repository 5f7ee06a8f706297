/*
 * Opens the source-code info and confirm-order screens through JumpActivityManager from a plain
 * Activity host, with no store bodies set, and checks what each screen shows. The host is opened
 * when the test instance is built, so each test gets its own host. Screens.closeAll runs after
 * each test.
 */
package com.seldeno.jbkk.ui.course

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.course.activity.ConfirmOrderActivity
import com.seldeno.jbkk.ui.course.activity.SourceCodeInfoActivity
import com.seldeno.jbkk.ui.course.fragment.SourceCodeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The source-code info and confirm-order screens, opened the way their launchers open them (nothing else does). */
@RunWith(RobolectricTestRunner::class)
class SourceCodeAndOrderTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val host = Screens.open(Activity::class.java)

    @Test
    fun sourceCodeInfoShowsItsCodeTab() {
        HomeJobs.waitForNextTap()
        JumpActivityManager.getInstance().toSourceCodeInfoActivity(host, "5")
        val screen = CourseJobs.next(host, SourceCodeInfoActivity::class.java)
        assertEquals("趣味源码", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        val codes = screen.supportFragmentManager.fragments.filterIsInstance<SourceCodeFragment>().single()
        val adapter = codes.requireView().findViewById<RecyclerView>(R.id.rvSourceCode).adapter as BaseQuickAdapter<*, *>
        // With no codes loaded, the data is empty, yet itemCount is 1 because the adapter's only
        // row is its empty view.
        assertEquals(0, adapter.data.size)
        assertEquals(1, adapter.itemCount)
        assertNotNull("the empty state shows", adapter.emptyView)
    }

    @Test
    fun confirmOrderOpensForItsCourse() {
        HomeJobs.waitForNextTap()
        JumpActivityManager.getInstance().toConfirmOrderActivity(host, "5")
        val screen = CourseJobs.next(host, ConfirmOrderActivity::class.java)
        assertEquals("5", screen.intent.getStringExtra("courseId"))
        // Given only a course id, the screen stays open rather than finishing itself.
        assertFalse(screen.isFinishing)
    }
}
