/*
 * Centered popup with a close icon and a receive button. The button runs the optional
 * flagClickListener and then dismisses, while the close icon only dismisses.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils

class ReceiveAwardDialog(context: Context) : CenterPopupView(context) {

    /**
     * If this is still null when tapped, the receive button just closes the dialog.
     */
    var flagClickListener: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_receive_award_layout
    }

    override fun onCreate() {
        super.onCreate()
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnTapListener {
            dismiss()
        }

        val btnReceiveAward = findViewById<ImageView>(R.id.btnReceiveAward)
        btnReceiveAward.setOnTapListener {
            flagClickListener?.invoke()
            dismiss()
        }
    }

    /**
     * Uses the same width cap as ProgramListDialog: 60% of the window on tablets and 86%
     * elsewhere.
     */
    override fun getMaxWidth(): Int {
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * .6f).toInt()
        } else {
            (XPopupUtils.getWindowWidth(context) * .86f).toInt()
        }
    }


}
