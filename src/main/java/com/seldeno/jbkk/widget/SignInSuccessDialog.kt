/*
 * Shows a centered popup with two caller-supplied strings, a close icon and a btnMore button that
 * calls flagClickListener before dismissing.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils

class SignInSuccessDialog(context: Context) : CenterPopupView(context) {


    /**
     * Read only in onCreate, so set both before the popup is created; later assignments do not
     * refresh the text, and null leaves the TextView empty.
     */
    var signInDay: String? = null
    var signInValue: String? = null
    var flagClickListener: (() -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sign_in_success_layout
    }

    override fun getMaxWidth(): Int {
        // A 1000-pixel window gives 600 on a tablet and 860 otherwise.
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * 0.6f).toInt()
        } else {
            (XPopupUtils.getWindowWidth(context) * 0.86f).toInt()
        }
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tvSignInDay).text = signInDay
        findViewById<TextView>(R.id.tvSignInValue).text = signInValue

        findViewById<ImageView>(R.id.ivClose).setOnTapListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btnMore).setOnTapListener {
            flagClickListener?.invoke()
            dismiss()
        }

    }
}
