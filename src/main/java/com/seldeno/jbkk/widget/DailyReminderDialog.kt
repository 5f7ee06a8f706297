/*
 * Centered popup about the daily reminder: close and cancel only dismiss it, while the
 * do-not-remind button runs the caller's callback and then dismisses.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.ImageView

import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.util.AppUtils

class DailyReminderDialog(context: Context) : CenterPopupView(context) {
    // 不再提醒
    var flagClickListener: (() -> Unit)? = null

    /**
     * Width is capped at half the window on tablets and 65% elsewhere; for example, a 1080 px
     * window gives 702 px on a phone.
     */
    override fun getMaxWidth(): Int {
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * .5f).toInt()
        } else {
            (XPopupUtils.getWindowWidth(context) * .65f).toInt()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_daily_reminder_layout
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivClose).setOnTapListener {
            dismiss()
        }
        findViewById<SuperTextView>(R.id.btnCancel).setOnTapListener {
            dismiss()
        }
        findViewById<SuperTextView>(R.id.btnNotReminder).setOnTapListener {
            // With no callback set, this button behaves like cancel.
            flagClickListener?.invoke()
            dismiss()
        }
    }
}
