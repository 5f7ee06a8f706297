/*
 * Checks the shop search screen, reached from the shop home's search bar. The test feeds hot
 * keywords and a three-item result reply, then searches twice. A blank keyword is refused with a
 * toast. A real keyword fills the result list and the history row. Clearing the history needs a
 * confirmation. Afterwards the row hides and the store holds nothing for the history path.
 */
package com.seldeno.jbkk.ui.shop

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayout
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SearchResultShopModel
import com.seldeno.jbkk.ui.mine.tapText
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.shop.activity.ShopIndexActivity
import com.seldeno.jbkk.ui.shop.activity.ShopSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The shop search, its server-kept history and clearing it. */
@RunWith(RobolectricTestRunner::class)
class ShopSearchTest {

    private val store by lazy { AppTest.store() }

    /**
     * Types the keyword, taps the search text view, and settles the request before the caller
     * asserts.
     */
    private fun search(screen: ShopSearchActivity, keyword: String) {
        screen.findViewById<EditText>(R.id.etSearch).setText(keyword)
        screen.findViewById<View>(R.id.tvSearch).performClick()
        AppTest.settle()
    }

    /**
     * Reads the label of each child in order. It fails if a child is not a TextView.
     */
    private fun keys(container: FlexboxLayout) = (0 until container.childCount).map { (container.getChildAt(it) as TextView).text.toString() }

    @Test
    fun searchListsTheMatchingGoodsAndKeepsTheKeyword() {
        store.put("/v2/tk/index_new", """{"link":{"search":"s"}}""")
        store.put("/v2/tk/hot_search", """{"data":["积木","画板"]}""")
        store.put("/v1/search/index", """{"status":1,"content":[{"title":"磁力积木","quanhou_jiage":"79","volume":"10","tkfee3":"2","item_url":"https://item.example/7"},
            {"title":"彩色画板","quanhou_jiage":"29","volume":"3","tkfee3":"1","item_url":"https://item.example/8"},
            {"title":"木质积木","quanhou_jiage":"39","volume":"8","tkfee3":"1","item_url":"https://item.example/9"}]}""")
        val shop = Robolectric.buildActivity(ShopIndexActivity::class.java).setup().get().also { AppTest.settle() }
        shop.findViewById<View>(R.id.searchLayout).performClick()
        val screen = shop.opened(ShopSearchActivity::class.java)
        // Hot keywords appear in reply order. History is hidden until a search has been made.
        assertEquals(listOf("积木", "画板"), keys(screen.findViewById(R.id.hotContainer)))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.historyContainer).visibility)

        // Two spaces count as empty, so the keyword is trimmed or checked for blankness before any
        // request.
        search(screen, "  ")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        search(screen, "积木")
        val results = screen.findViewById<com.seldeno.jbkk.widget.RefreshLayout>(R.id.refreshLayout)
        assertEquals(View.VISIBLE, results.visibility)
        // Only the two titles containing the keyword are listed, although the reply carries three
        // goods.
        assertEquals(listOf("磁力积木", "木质积木"),
            (results.recyclerView.adapter as BaseQuickAdapter<*, *>).data.map { (it as SearchResultShopModel.ShopModel).title })
        assertEquals(listOf("积木"), keys(screen.findViewById(R.id.historyContainer)))

        screen.findViewById<View>(R.id.ivHistoryClear).performClick()
        // The clear icon asks for confirmation, and the history is removed only after "确定" is
        // tapped.
        tapText("确定")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.historyContainer).visibility)
        // Nothing is kept for the history path after clearing.
        assertEquals(null, store.get("/v1/search/history"))
    }
}
