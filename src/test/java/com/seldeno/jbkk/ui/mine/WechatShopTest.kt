/*
 * Covers the WeChat-shop screens reached by route links from a MainActivity built after sign-in.
 * The inMessage route leads to InfoListActivity, from which submit() drives the WSCActivity form
 * for an order number or a shop id. The coupons route leads to the order list and, from a matched
 * order, to its coupons. Results are checked in the toasts, in the rows shown, and in the store
 * paths the screens write to.
 */
package com.seldeno.jbkk.ui.mine

import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.mine.activity.CouponsActivity
import com.seldeno.jbkk.ui.mine.activity.InfoListActivity
import com.seldeno.jbkk.ui.mine.activity.MyWechatOrderActivity
import com.seldeno.jbkk.ui.mine.activity.WSCActivity
import com.seldeno.jbkk.ui.mine.fragment.CouponsItemFragment
import com.seldeno.jbkk.ui.mine.fragment.MyWechatOrderFragment
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Binding WeChat-shop orders and the shop id; the WeChat orders and the coupons of an order. */
@RunWith(RobolectricTestRunner::class)
class WechatShopTest {

    private val store by lazy { AppTest.store() }

    /**
     * Built anew for each test in setUp, so every route link starts from a signed-in main screen.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        store.signedIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Submits once while empty to check the upload prompt, then again with the value. row picks
     * the entry on the info list, and field picks the EditText to fill.
     */
    private fun submit(info: InfoListActivity, row: Int, field: Int, value: String) {
        info.findViewById<View>(row).performClick()
        val form = info.opened(WSCActivity::class.java)
        form.findViewById<View>(R.id.base_right_title).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请上传您在微商城"))
        form.findViewById<EditText>(field).setText(value)
        form.findViewById<View>(R.id.base_right_title).performClick()
        AppTest.settle()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
    }

    @Test
    fun anOrderNumberAndTheShopIdAreBound() {
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=inMessage")
        // Builds the info list from the intent the route started, keeping the controller so its
        // lifecycle can be driven later.
        val controller = Robolectric.buildActivity(InfoListActivity::class.java,
            org.robolectric.Shadows.shadowOf(main).nextStartedActivity).setup()
        val info = controller.get()
        AppTest.settle()
        submit(info, R.id.order_layout, R.id.et_order, "SO123")
        assertTrue(store.get("/api/activity/order")!!.contains(""""order_sn":"SO123""""))

        submit(info, R.id.identity_layout, R.id.ed_shopId, "M88")
        // Pausing and resuming the info list makes it reload, after which the shop id M88 must
        // appear exactly once.
        controller.pause().resume()
        AppTest.settle()
        val shown = ArrayList<View>()
        info.window.decorView.findViewsWithText(shown, "M88", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, shown.size)
    }

    @Test
    fun theCouponsOfAMatchedOrderAreClaimed() {
        // Status "1" shows as a matched order, and "2" as a failed one with its reason.
        store.put("/api/activity/order", """[{"order_sn":"SO1","status":"1"},{"order_sn":"SO2","status":"2","reason":"订单不符合活动要求"}]""")
        // The SO9 coupon belongs to another order, so only the SO1 coupon may be listed.
        store.put("/api/activity/coupon", """[{"id":5,"order_sn":"SO1","type":0,"status_text":"待领取","periods":1,"updatetime":0},
            {"id":6,"order_sn":"SO9","type":0,"status_text":"待领取"}]""")
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=coupons")
        val orders = main.opened(MyWechatOrderActivity::class.java)
        val list = orders.supportFragmentManager.fragments.filterIsInstance<MyWechatOrderFragment>().single().mRecyclerView
        assertEquals("匹配成功", list.row(0).text(R.id.tv_status))
        assertEquals("匹配失败", list.row(1).text(R.id.tv_status))
        list.row(1).findViewById<View>(R.id.ll_conpus).performClick()
        // Tapping the failed order shows its reason in a dialog instead of opening the coupons.
        assertEquals("订单不符合活动要求", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.tv_hint).text.toString())

        list.row(0).findViewById<View>(R.id.ll_conpus).performClick()
        val coupons = orders.opened(CouponsActivity::class.java)
        // The coupon fragments are searched only after AppTest.advance(50).
        AppTest.advance(50)
        // The coupon lists sit inside the activity's fragments, so their child managers are
        // searched and the first CouponsItemFragment is taken.
        val waiting = coupons.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<CouponsItemFragment>().first().mRecyclerView
        assertEquals(1, waiting.adapter!!.itemCount)
        assertEquals("返余额券订单号：SO1", waiting.row(0).text(R.id.tv_integralTitle))
        waiting.row(0).findViewById<View>(R.id.ll_dailingqu).performClick()
        AppTest.settle()
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        // Claiming removes the coupon from the waiting list and writes 已领取 back to the store.
        assertEquals(0, waiting.adapter!!.itemCount)
        assertTrue(store.get("/api/activity/coupon")!!.contains(""""status_text":"已领取""""))
    }
}
