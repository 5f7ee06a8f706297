/*
 * Shows a centered popup with a cover image and a day count, plus a task button that calls
 * flagClickListener and then closes. pushInfo is read only in onCreate, so it must be assigned
 * before the popup is shown.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.PushInfo
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import kotlinx.android.synthetic.main.dialog_mine_push_layout.view.*

class MinePushDialog(context: Context) : CenterPopupView(context) {

    var pushInfo: PushInfo? = null
    var flagClickListener: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_mine_push_layout
    }

    override fun onCreate() {
        super.onCreate()
        GlideHelper.loadFitImage(context,ivCover,pushInfo?.imageUrl,R.color.color_f8f8f8)
        // The !! throws when pushInfo or days is null, so both must be set. The count appears only
        // above 1: days 3 shows "3", and days 1 hides the label.
        if (pushInfo?.days!!>1){
            tvDays.visibility = View.VISIBLE
            tvDays.text = "${pushInfo?.days}"
        }else{
            tvDays.visibility = View.GONE
        }
        ivClose.setOnTapListener {
            dismiss()
        }
        btnTask.setOnTapListener {
            // The listener runs before dismiss, so it still sees the dialog open.
            flagClickListener?.invoke()
            dismiss()
        }
    }

}
