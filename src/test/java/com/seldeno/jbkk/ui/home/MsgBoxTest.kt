/*
 * Checks the message box's pages: page 0 lists push messages kept in the local database, and later
 * pages list server messages chosen by type. The page helper switches the pager, lets it settle,
 * and returns the visible fragment's list. For each source the tests check listing, that a tap
 * marks a message read, and that a long press deletes it.
 */
package com.seldeno.jbkk.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.db.AppDatabase
import com.seldeno.jbkk.db.entity.SystemMsgEntity
import com.seldeno.jbkk.ui.home.activity.MsgBoxActivity
import com.seldeno.jbkk.ui.home.activity.SignInActivity
import com.seldeno.jbkk.ui.home.fragment.MsgBoxFragment
import com.seldeno.jbkk.ui.loggedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The message box, the device's push messages (SQLite) and the server's messages by type. */
@RunWith(RobolectricTestRunner::class)
class MsgBoxTest {

    /**
     * Sets the pager first and advances the clock so that the new page's fragment is created and
     * visible before it is picked by userVisibleHint.
     */
    private fun page(box: MsgBoxActivity, index: Int): RecyclerView {
        box.findViewById<ViewPager>(R.id.msgViewPager).currentItem = index
        AppTest.advance(100)
        val fragment = box.supportFragmentManager.fragments.filterIsInstance<MsgBoxFragment>().first { it.userVisibleHint }
        return fragment.requireView().findViewById(R.id.rvMsg)
    }

    @Test
    fun pushMessagesAreListedReadAndRemoved() {
        AppTest.store()
        // The table is cleared before the insert, so the unread count below is exactly 1 for the
        // one seeded message.
        val dao = AppDatabase.getInstance().systemMsgDao
        dao.deleteAll()
        dao.insert(SystemMsgEntity(0, 0, "m1", "签到提醒", "今天还没有签到", 1_700_000_000_000, "jbkk://page?idx=signInActivity", "", "", ""))
        val box = Robolectric.buildActivity(MsgBoxActivity::class.java).setup().get()
        val list = page(box, 0)
        assertTrue(HomeJobs.texts(list).containsAll(listOf("签到提醒", "今天还没有签到")))
        assertEquals(1, dao.queryUnreadCount())

        // A tap both opens the message's link (sign-in) and marks it read, taking the unread count
        // from 1 to 0.
        list.getChildAt(0).performClick()
        assertEquals(listOf(SignInActivity::class.java.name), HomeJobs.started(box))
        assertEquals(0, dao.queryUnreadCount())

        // A long press removes the row from the database, so queryByMsgId returns null and the
        // list no longer shows it.
        list.getChildAt(0).performLongClick()
        AppTest.advance(100)
        assertNull(dao.queryByMsgId("m1"))
        assertFalse("签到提醒" in HomeJobs.texts(list))
    }

    @Test
    fun serverMessagesOfATypeAreListedReadAndRemoved() {
        val store = AppTest.store()
        store.loggedIn()
        // Four types are seeded: page 1 shows type 3 but not type 4, and page 3 shows types 1 and
        // 2.
        store.put("/v2/msg/list", """[{"id":"7","title":"作品审核通过","type":3,"is_read":0,"createtime":"09-01"},
            {"id":"8","title":"新任务","type":4,"is_read":0,"createtime":"09-02"},
            {"id":"9","title":"发布了新作品","type":1,"content":{"user":{"user_id":"901","nickname":"小红"}}},
            {"id":"10","type":2,"content":{"user":{"user_id":"902","nickname":"小刚","focus_status":0}}}]""")
        val box = Robolectric.buildActivity(MsgBoxActivity::class.java).setup().get()
        val list = page(box, 1)
        val shown = HomeJobs.texts(list)
        assertTrue("作品审核通过" in shown)
        assertFalse("新任务" in shown)
        // Listing page 1 sets is_read to 1 on message 7 in the store, so opening the page marks it
        // read.
        assertTrue(store.get("/v2/msg/list")!!.contains(""""id":"7","title":"作品审核通过","type":3,"is_read":1"""))

        list.getChildAt(0).performLongClick()
        AppTest.advance(100)
        assertFalse(store.get("/v2/msg/list")!!.contains("作品审核通过"))
        assertFalse("作品审核通过" in HomeJobs.texts(list))
        // The student-activity page holds the posts (type 1) and follows (type 2).
        assertTrue(HomeJobs.texts(page(box, 3)).containsAll(listOf("小红", "发布了新作品", "小刚关注了您", "+ 关注")))
        // Followed back from the list, the box opened again shows it.
        HomeJobs.withText(page(box, 3), "+ 关注").performClick()
        AppTest.settle()
        val again = Robolectric.buildActivity(MsgBoxActivity::class.java).setup().get()
        assertTrue(HomeJobs.texts(page(again, 3)).contains("已关注"))
    }

    @Test
    fun aVideoWorkUnderReviewShowsItsPlayMark() {
        // A type 3 message whose content has a video cover shows the play mark on its row.
        AppTest.store().apply { loggedIn(); put("/v2/msg/list", """[{"id":"7","title":"作品审核通过","type":3,"content":{"media":{"video":{"cover":"v.png"}}}}]""") }
        val box = Robolectric.buildActivity(MsgBoxActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, page(box, 1).getChildAt(0).findViewById<View>(R.id.ivPlay).visibility)
    }
}
