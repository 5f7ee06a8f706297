/*
 * Shows a centered popup whose two buttons report a code through flagClickListener and then close
 * it, while the close icon only dismisses.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils

class SignInRemindDialog(context: Context) : CenterPopupView(context) {


    /**
     * Receives 0 from btnNotReminder or 1 from btnGrowthTask; when null, those taps just dismiss.
     */
    var flagClickListener: ((Int) -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sign_in_remind_layout
    }

    override fun getMaxWidth(): Int {
        // Width is 60% of the window on tablets and 77% otherwise, with toInt dropping the
        // fraction: a 1080-pixel window gives 648 on a tablet and 831 on a phone.
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * 0.6f).toInt()
        } else {
            (XPopupUtils.getWindowWidth(context) * 0.77f).toInt()
        }
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.ivClose).setOnTapListener {
            dismiss()
        }

        findViewById<SuperTextView>(R.id.btnNotReminder).setOnTapListener {
            flagClickListener?.invoke(0)
            dismiss()
        }

        findViewById<SuperTextView>(R.id.btnGrowthTask).setOnTapListener {
            flagClickListener?.invoke(1)
            dismiss()
        }

    }
}
