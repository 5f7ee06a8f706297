/*
 * Hosts two MySourceCodeFragment tabs under a magic indicator and view pager, plus a right-side
 * title that opens MyOrderActivity. onCreate sets up the header and then builds the tabs, and the
 * goNext override starts the order screen.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.mine.fragment.MySourceCodeFragment
import com.seldeno.jbkk.utils.IndicatorHelper

import foundation.base.activity.BaseActivity
import foundation.widget.viewpager.HackyViewPager

import net.lucode.hackware.magicindicator.MagicIndicator

class MySourceCodeActivity: BaseActivity() {
    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_my_source_code)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("我的源码")
        setRightTitle("我的订单")
        showBack()
        initFragment()
    }

    override fun goNext() {
        // Navigation goes through the shared JumpActivityManager with the activity's mContext.
        JumpActivityManager.getInstance().startActivity(mContext, MyOrderActivity::class.java)
    }

    private fun initFragment() {
        val titles = arrayOf("课程源码", "我创建的")
        // Each fragment pairs with the title at the same index; the arguments MY_SOURCE_CODE_BUY and
        // MY_SOURCE_CODE_CREATE tell the two tabs apart.
        val fragments = arrayOf<Fragment>(MySourceCodeFragment.newInstance(MySourceCodeFragment.MY_SOURCE_CODE_BUY), MySourceCodeFragment.newInstance(MySourceCodeFragment.MY_SOURCE_CODE_CREATE))

        // The 2 passed here equals the size of both arrays, so keep it in step with titles and
        // fragments if a tab is added or removed.
        IndicatorHelper.bind(this, titles, fragments, 2, findViewById<MagicIndicator>(R.id.indicatorSourceCode), findViewById<HackyViewPager>(R.id.vpSourceCode))
    }

}
