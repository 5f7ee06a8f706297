/*
 * Shows a centered two-button popup: tvCertain runs flagClickListener before closing and tvCancel
 * just closes. No text is read from the layout here, so the callback takes no arguments.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils

class SourceCodeRenameDialog(context: Context) : CenterPopupView(context) {


    /**
     * When null, confirming only closes the popup.
     */
    var flagClickListener: (() -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_source_code_rename_layout
    }

    override fun getMaxWidth(): Int {
        // For a 720-pixel window this gives 432 on a tablet and 619 on a phone.
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * 0.6f).toInt()
        } else {
            (XPopupUtils.getWindowWidth(context) * 0.86f).toInt()
        }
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
}
