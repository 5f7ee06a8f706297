/*
 * Exercises the shop home and the shop account screen against canned replies. setUp supplies one
 * goods type, a twelve-item goods list and a make_tkl_info reply. The first test reaches
 * ShopIndexActivity through the app's route, reads the CommodityFragment list, loads more pages,
 * and opens a goods by clicking a row. The second test opens the account page from the home and
 * checks the balances and menu taken from the userindex reply.
 */
package com.seldeno.jbkk.ui.shop

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.shop.activity.GoodsDetailActivity
import com.seldeno.jbkk.ui.shop.activity.MyAccountActivity
import com.seldeno.jbkk.ui.shop.activity.ShopIndexActivity
import com.seldeno.jbkk.ui.shop.fragment.CommodityFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The shop home with its goods pages, and my shop account. */
@RunWith(RobolectricTestRunner::class)
class ShopIndexTest {

    private val store by lazy { AppTest.store() }

    @Before
    fun setUp() {
        // A single type (id 3) is offered, so the home shows exactly one CommodityFragment.
        // goods() relies on that.
        store.put("/v2/tk/index_new", """{"is_new":0,"link":{"search":"s","user":"u","direct":""},
            "type_list":[{"name":"精选","title":"精选","id":3,"sales_type":1}]}""")
        // Twelve goods with ids 1 to 12. The test expects them to appear as a first page of 10 and
        // a second page of 2.
        store.put("/v2/tk/type_list", (1..12).joinToString(",", "[", "]") {
            """{"goods_id":"$it","goods_title":"积木$it","quanhoujiage":"9","price":"19","couponinfomoney":"10",
                "tkfee3":"1","sales":"5","tkl":"￥code$it￥","path":"p$it"}"""
        })
        // The reply carries Id 21 with the title of goods 1. The detail intent's pid is therefore
        // taken from this reply, not from the list row's goods_id.
        store.put("/v1/goods/make_tkl_info", """{"config":{"tb_pid":"mm_1"},"goods":[{"Id":21,"GoodsTitle":"积木1",
            "Tkl":"￥code1￥","ItemUrl":"https://item.example/21","Channel":3,"Images":[],"Decs":[]}]}""")
    }

    /**
     * Builds the shop home, settles its requests, and then moves the clock 50 ms.
     */
    private fun open() = Robolectric.buildActivity(ShopIndexActivity::class.java).setup().get().also {
        AppTest.settle()
        AppTest.advance(50)
    }

    private fun goods(shop: ShopIndexActivity): RecyclerView {
        // single() throws if there is no CommodityFragment or more than one.
        val page = shop.supportFragmentManager.fragments.filterIsInstance<CommodityFragment>().single()
        return page.requireView().findViewById(R.id.rvCommodity)
    }

    @Test
    fun shopHomeListsTheGoodsOfItsTypeLoadsMoreAndOpensOne() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeJobs.waitForNextTap()
        // Opened by route, as the app does, instead of by building ShopIndexActivity directly.
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=kkgIndex")
        val shop = main.opened(ShopIndexActivity::class.java)
        // Moves the clock 50 ms after the shop opens, as open() does.
        AppTest.advance(50)
        val list = goods(shop)
        assertEquals(10, list.adapter!!.itemCount)

        val refresh = shop.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The first load-more call is accepted and brings the list from 10 to 12 once settled.
        assertTrue(refresh.autoLoadMore())
        AppTest.settle()
        assertEquals(12, list.adapter!!.itemCount)
        assertTrue(refresh.autoLoadMore())
        AppTest.settle()
        assertEquals("the end of the list loads nothing more", 12, list.adapter!!.itemCount)
        // Once the last page is reached, autoLoadMore() returns false.
        assertFalse(refresh.autoLoadMore())

        HomeJobs.waitForNextTap()
        list.clickRow(0)
        AppTest.settle()
        val detail = shadowOf(shop).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, detail.component!!.className)
        // The pid is "21" from make_tkl_info, although row 0 shows goods_id 1.
        assertEquals("21", detail.getStringExtra("pid"))
    }

    @Test
    fun myShopAccountShowsTheBalancesAndItsMenu() {
        // The A amounts fill the current-month estimate and withdrawable views. jbkk_settle_amt
        // fills balance B. The two icons become the menu rows.
        store.put("/v2/tk/userindex", """{"currMonthA":"12.50","lastMonthA":"8.00","settle_amt":"30.00",
            "currMonthB":"1.00","lastMonthB":"2.00","jbkk_settle_amt":"5.00","tx_link":{"a_link":"jbkk://page?idx=kkgAccount","b_link":""},
            "icons":[{"img":"","link":"","title":"我的订单"},{"img":"","link":"","title":"常见问题"}],"banner":[]}""")
        val shop = open()
        shop.findViewById<TextView>(R.id.tvUserInfo).performClick()
        val account = shop.opened(MyAccountActivity::class.java)
        assertEquals("本月预估：12.50", account.findViewById<TextView>(R.id.tvEstimatedA).text.toString())
        assertEquals("可提现余额：30.00", account.findViewById<TextView>(R.id.tvBalanceA).text.toString())
        assertEquals("账户余额：5.00", account.findViewById<TextView>(R.id.tvBalanceB).text.toString())
        // One menu row for each icon in the reply.
        assertEquals(2, account.findViewById<RecyclerView>(R.id.rvNav).adapter!!.itemCount)

        // a_link routes to kkgAccount, so withdraw starts another MyAccountActivity.
        account.findViewById<android.view.View>(R.id.btnWithdraw).performClick()
        assertEquals(MyAccountActivity::class.java.name, shadowOf(account).nextStartedActivity.component!!.className)
    }
}
