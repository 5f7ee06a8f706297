/*
 * Hosts four MsgBoxFragment tabs under the 消息 title, bound to msgIndicator and msgViewPager by
 * IndicatorHelper. The first tab uses the system type; the other three pass their types as plain
 * numbers.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.home.fragment.MsgBoxFragment
import com.seldeno.jbkk.utils.IndicatorHelper
import foundation.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_msg_box.*

/**
 * The message box (Mine → message icon): the device's push messages and the server's messages by
 * type, one page each.
 */
class MsgBoxActivity : BaseActivity() {

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_msg_box)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("消息")
        // Titles and fragments pair by index, so both arrays must keep the same order and length;
        // titles.size gives the tab count.
        val titles = arrayOf("系统消息", "作品审核", "任务通知", "学员动态")
        val fragments = arrayOf<Fragment>(
            MsgBoxFragment.newInstance(MsgBoxFragment.TYPE_SYSTEM),
            MsgBoxFragment.newInstance(3),
            MsgBoxFragment.newInstance(4),
            MsgBoxFragment.newInstance(5)
        )
        IndicatorHelper.bind(this, titles, fragments, titles.size, msgIndicator, msgViewPager)
    }
}
