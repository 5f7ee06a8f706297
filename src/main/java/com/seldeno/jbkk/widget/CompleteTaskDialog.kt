/*
 * A centered XPopup dialog that announces a finished task with a title, a reward line and a
 * button. The public properties are read once in onCreate, so they must be set before the dialog
 * is shown. The button runs flagClickListener and then closes the dialog, and the close icon only
 * dismisses it.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils
import kotlinx.android.synthetic.main.dialog_complete_task_layout.view.*

class CompleteTaskDialog(context: Context) : CenterPopupView(context) {

    var taskTitle: String? = null
    var taskValue: Int = 0
    var taskMore: String? = null
    var flagClickListener: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_complete_task_layout
    }

    // Width is capped at 60% of the window on tablets and 86% elsewhere; for example, a 1080-pixel
    // phone gives 928.8, which truncates to 928.
    override fun getMaxWidth(): Int = (XPopupUtils.getWindowWidth(context) * if (AppUtils.isTablet()) 0.6f else 0.86f).toInt()

    override fun onCreate() {
        super.onCreate()
        tvTitle.text = taskTitle
        // Only the reward number is styled, in red, bold and 19dp; the text around it keeps the
        // layout's style.
        tvValue.text = SpanUtils().append("恭喜你获得").append(taskValue.toString()).setForegroundColor(
                ColorUtils.getColor(R.color.color_e7300c)).setFontSize(
                SizeUtils.dp2px(19f)).setBold().append("酷卡值").create()
        btnMore.text = taskMore
        ivClose.setOnTapListener { dismiss() }
        btnMore.setOnTapListener {
            // With no listener set, the button just closes the dialog.
            flagClickListener?.invoke()
            dismiss()
        }
    }
}
