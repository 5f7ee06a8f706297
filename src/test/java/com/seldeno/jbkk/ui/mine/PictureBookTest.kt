/*
 * Opens the picture-book hall through the booksGuiDe route link from a fresh MainActivity. It then
 * checks that the stored /api/news/huiben list shows both titles in order. Finally it checks that
 * tapping a row opens ShareWebviewActivity with that book's link in the "url" extra.
 */
package com.seldeno.jbkk.ui.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.PictureBookBean
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.mine.activity.PictureBookActivity
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.utils.ShareWebviewActivity
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The picture-book hall. */
@RunWith(RobolectricTestRunner::class)
class PictureBookTest {

    private val store by lazy { AppTest.store() }

    @Test
    fun pictureBookHallListsTheBooksAndOpensOne() {
        // The two entries differ in title and link, which lets the order and the tapped row be
        // told apart.
        store.put("/api/news/huiben", """[{"id":1,"title":"小熊搭积木","avatar":"","createtime":"2026-12-01","views":12,"link":"https://www.app-docs.example/book/1"},
            {"id":2,"title":"机器人的一天","avatar":"","createtime":"2026-12-02","views":3,"link":"https://www.app-docs.example/book/2"}]""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeJobs.waitForNextTap()
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=booksGuiDe")
        val hall = main.opened(PictureBookActivity::class.java)
        val list = hall.findViewById<RefreshLayout>(R.id.refreshLayout).recyclerView
        // Titles are read from the adapter's data rather than from the row views.
        assertEquals(listOf("小熊搭积木", "机器人的一天"), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as PictureBookBean).title })

        HomeJobs.waitForNextTap()
        // Row 1 is the second book, so the started page must carry the link ending in /book/2.
        list.clickRow(1)
        val page = shadowOf(hall).nextStartedActivity
        assertEquals(ShareWebviewActivity::class.java.name, page.component!!.className)
        assertEquals("https://www.app-docs.example/book/2", page.getStringExtra("url"))
    }
}
