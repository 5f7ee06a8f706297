/*
 * Checks the works screens. WorkListActivity is opened from the Mine tab's works tile, and the
 * test checks the intents its three rows start. WorkDetailForMineActivity is built directly with
 * its extras and checked against a stored task detail. The list test needs sign-in and the user
 * index, while the detail test needs only the task detail body.
 */
package com.seldeno.jbkk.ui.mine

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.enums.HomeworkType
import com.seldeno.jbkk.ui.home.activity.ContestTaskActivity
import com.seldeno.jbkk.ui.home.activity.HomeworkActivity
import com.seldeno.jbkk.ui.mine.activity.WorkDetailForMineActivity
import com.seldeno.jbkk.ui.mine.activity.WorkListActivity
import com.seldeno.jbkk.ui.opened
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My works (from the Mine tab's works tile) and a work's detail. */
@RunWith(RobolectricTestRunner::class)
class WorkListTest {

    private val store by lazy { AppTest.store() }

    @Test
    fun myWorksLeadToEachKindOfWork() {
        store.signedIn()
        store.put("/v2/user/index", USER_INDEX)
        val main = mineTab()
        // The works tile on the Mine tab opens WorkListActivity.
        main.mineView().findViewById<View>(R.id.productLayout).performClick()
        val works = main.opened(WorkListActivity::class.java)
        works.findViewById<View>(R.id.old_course_layout).performClick()
        val old = shadowOf(works).nextStartedActivity
        assertEquals(HomeworkActivity::class.java.name, old.component!!.className)
        // The old-course row passes HomeworkType.MINE_INTO's code under "type". The -1 is returned
        // only if the extra is missing.
        assertEquals(HomeworkType.MINE_INTO.code, old.getIntExtra("type", -1))
        works.findViewById<View>(R.id.original_course_layout).performClick()
        // The original-course row passes type 1 under the same key.
        assertEquals(1, shadowOf(works).nextStartedActivity.getIntExtra("type", -1))
        works.findViewById<View>(R.id.contest_task_layout).performClick()
        // The contest row opens ContestTaskActivity instead of the homework screen.
        assertEquals(ContestTaskActivity::class.java.name, shadowOf(works).nextStartedActivity.component!!.className)
    }

    @Test
    fun workDetailShowsTheWorksTextAndPhotos() {
        store.put("/api/task/detail", """{"intro":"我搭了一座桥","video":"","photos":["https://img.example/w1.png","https://img.example/w2.png"]}""")
        // The extras go into the detail screen's intent, and settle() lets the detail request
        // finish before the views are read.
        val detail = Robolectric.buildActivity(WorkDetailForMineActivity::class.java, Intent()
            .putExtra("coursrId", 3).putExtra("task_id", 9).putExtra("daGangName", "搭建入门").putExtra("keShiName", "第一课"))
            .setup().get().also { AppTest.settle() }
        assertEquals("我搭了一座桥", detail.text(R.id.tv_mineDetail))
        assertEquals("第一课", detail.text(R.id.tv_detailMineKeShiName))
        // An empty video string keeps the video view gone.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.video_view_detail).visibility)
        val photos = detail.findViewById<RecyclerView>(R.id.recyclerView_detail)
        // Each of the two photo URLs becomes one item in the adapter.
        assertEquals(2, (photos.adapter as BaseQuickAdapter<*, *>).data.size)
    }
}
