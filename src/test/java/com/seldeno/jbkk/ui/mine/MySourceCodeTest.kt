package com.seldeno.jbkk.ui.mine

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.mine.activity.MyOrderActivity
import com.seldeno.jbkk.ui.mine.activity.MySourceCodeActivity
import com.seldeno.jbkk.ui.opened
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The placeholder source-code screen (nothing in the app starts it; it is opened by its class, as its
 * manifest entry allows) shows its two tabs and opens the orders placeholder from its right title.
 */
@RunWith(RobolectricTestRunner::class)
class MySourceCodeTest {

    @Test
    fun sourceCodeShowsItsTwoTabsAndOpensTheOrders() {
        val screen = Robolectric.buildActivity(MySourceCodeActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.vpSourceCode)
        assertEquals(listOf("课程源码", "我创建的"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })

        screen.findViewById<View>(R.id.base_right_title).performClick()
        val orders = screen.opened(MyOrderActivity::class.java)
        assertEquals("我的订单", orders.text(R.id.base_title))
    }
}
