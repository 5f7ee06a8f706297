/*
 * Checks the paged rebate zone of one channel. The canned goods_list reply holds 13 goods and a
 * title. The zone is opened through the app's route with channel=3. The test then checks the
 * title, the visible search bar and the first page of 10. Two load-more calls follow: one brings
 * all 13 in order, and the other adds nothing.
 */
package com.seldeno.jbkk.ui.shop

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.RebateGoodsBean
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.shop.activity.ShopRebateActivity
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rebate zone of a channel, paged. */
@RunWith(RobolectricTestRunner::class)
class ShopRebateTest {

    private val store by lazy { AppTest.store() }

    @Test
    fun rebateZoneListsTheChannelsGoodsPageByPage() {
        // 13 goods, which is one more than a page of 10 plus a short second page. search_flag true
        // makes the search bar visible.
        store.put("/v2/tk/goods_list", """{"title":"拼多多返利","image":"","search_flag":true,"list":""" +
            (1..13).joinToString(",", "[", "]") { """{"channel":3,"goods_id":$it,"goods_title":"好物$it","price":"9","quanhoujiage":"8","tkl":"t$it"}""" } + "}")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeJobs.waitForNextTap()
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=kkgActivity&channel=3")
        val zone = main.opened(ShopRebateActivity::class.java)
        // The route's query value arrives as a string extra, not a number.
        assertEquals("3", zone.intent.getStringExtra("channel"))
        assertEquals("拼多多返利", zone.findViewById<android.widget.TextView>(R.id.base_title).text.toString())
        assertEquals(View.VISIBLE, zone.findViewById<View>(R.id.searchLayout).visibility)
        val refresh = zone.findViewById<RefreshLayout>(R.id.refreshLayout)
        // The adapter is read from the RefreshLayout's own RecyclerView and cast to
        // BaseQuickAdapter to reach its data list.
        val adapter = refresh.recyclerView.adapter as BaseQuickAdapter<*, *>
        assertEquals(10, adapter.data.size)

        refresh.autoLoadMore()
        AppTest.settle()
        // After one load, the list holds goods 1 to 13 in order, with no repeats.
        assertEquals((1..13).map { "好物$it" }, adapter.data.map { (it as RebateGoodsBean).goods_title })
        refresh.autoLoadMore()
        AppTest.settle()
        // A second load after the last page leaves the count at 13.
        assertEquals(13, adapter.data.size)
    }
}
