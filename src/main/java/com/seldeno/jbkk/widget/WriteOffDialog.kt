/*
 * Shows a centered confirmation popup whose cancel button only dismisses it, while the confirm
 * button runs the optional flagClickListener callback and then dismisses. The popup is laid out
 * from dialog_write_off_layout.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils

//注销
class WriteOffDialog(context: Context) : CenterPopupView(context) {
    var flagClickListener:(()->Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_write_off_layout
    }
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvCancel).setOnTapListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvCertain).setOnTapListener {
            flagClickListener?.invoke()
            dismiss()
        }
    }
    override fun getMaxWidth(): Int {
        // Caps the popup width at 60% of the window width on tablets and 86% elsewhere.
        return if (AppUtils.isTablet()){
            (XPopupUtils.getWindowWidth(context)*0.6f).toInt()
        }else {
            (XPopupUtils.getWindowWidth(context)*0.86f).toInt()
        }
    }
}
