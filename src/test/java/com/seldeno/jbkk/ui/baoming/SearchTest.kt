/*
 * Checks the search screen under Robolectric: search() takes a fresh store, fills the course, work
 * and user replies, builds the screen and runs searchFor(), which types the keywords, taps the
 * search button and waits 100 ms. Results and the keyword history are read as every text under a
 * container through HomeJobs.texts. One test reuses a screen for a second search, another destroys
 * screens between searches to check that the history outlives them.
 */
package com.seldeno.jbkk.ui.baoming

import android.widget.EditText
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.baoming.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The global search over courses, works and users. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private fun search(keywords: String): SearchActivity {
        // A new store on each call, so every search in a test starts from the same replies.
        val store = AppTest.store()
        store.put("/v2/search/course", """[{"id":"1","name":"机器人入门","image":""},{"id":"2","name":"绘画基础","image":""}]""")
        store.put("/v2/search/task", """[{"id":"3","title":"我的机器人","image":""}]""")
        store.put("/v2/search/user", """[{"userid":"5","nickname":"机器人小王","avatar":""}]""")
        return Robolectric.buildActivity(SearchActivity::class.java).setup().get().searchFor(keywords)
    }

    private fun SearchActivity.searchFor(keywords: String) = apply {
        findViewById<EditText>(R.id.et_search).setText(keywords)
        // The tv_cancel view is tapped here to start the search.
        findViewById<android.view.View>(R.id.tv_cancel).performClick()
        AppTest.advance(100)
    }

    @Test
    fun aSearchListsTheMatchingCoursesWorksAndUsers() {
        val search = search("机器人")
        val shown = HomeJobs.texts(search.findViewById(R.id.vpResult))
        assertTrue(shown.containsAll(listOf("机器人入门", "我的机器人", "机器人小王")))
        // The store also holds a course that does not match, and it must not be shown.
        assertTrue("绘画基础" !in shown)
        // A second search on the same screen shows its own results.
        val again = HomeJobs.texts(search.searchFor("绘画").findViewById(R.id.vpResult))
        assertTrue(again.toString(), "绘画基础" in again && "机器人入门" !in again)
    }

    @Test
    fun blankKeywordsAreRefusedAndNoMatchShowsTheEmptyState() {
        // Only spaces count as blank: a toast with the empty-keyword text and no search.
        search("   ")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast())
        val shown = HomeJobs.texts(search("钢琴").findViewById(R.id.vpResult))
        assertTrue("对不起，没有搜索到匹配内容！" in shown)
    }

    @Test
    fun earlierSearchesStayInTheHistory() {
        val store = AppTest.store()
        for (keywords in listOf("机器人", "绘画")) {
            // Each screen searches once and is destroyed, so the history has to be kept beyond the
            // screen.
            Robolectric.buildActivity(SearchActivity::class.java).setup().apply { get().searchFor(keywords) }.pause().stop().destroy()
        }
        store.put("/v2/search/search_list", """[{"id":1,"name":"乐高"}]""")
        val next = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        AppTest.settle()
        // The history shows the typed keywords newest first; the 乐高 entry put under search_list is
        // not among them.
        assertEquals(listOf("绘画", "机器人"), HomeJobs.texts(next.findViewById(R.id.cacheKeyContainer)))
    }
}
