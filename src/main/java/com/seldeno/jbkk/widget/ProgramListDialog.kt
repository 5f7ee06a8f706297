/*
 * Centered popup that lists programs as tappable rows and reports the path of the chosen one.
 * programList and flagClickListener must be set before the popup is created, because onCreate
 * reads them once to build the rows. A tap passes that row's path to the listener and then
 * dismisses.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ProgramItemBean
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils

class ProgramListDialog(context: Context) : CenterPopupView(context) {

    var programList: ArrayList<ProgramItemBean>? = null

    var flagClickListener: ((String) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_program_list_layout
    }

    override fun onCreate() {
        super.onCreate()
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnTapListener {
            dismiss()
        }

        // Clearing first keeps rows from piling up if onCreate runs again on the same instance.
        findViewById<LinearLayout>(R.id.layoutProgram).removeAllViews()
        val list = programList
        // A null list leaves the container empty, so only the close icon is shown.
        if (list != null) {
            for (i in list.indices) {
                val viewItem =
                    LayoutInflater.from(context).inflate(R.layout.item_program, null, false)
                val tvHideChild = viewItem.findViewById<SuperTextView>(com.calneren.record.R.id.tvTitle)
                tvHideChild.text = list[i].title
                viewItem.setOnTapListener {
                    flagClickListener?.invoke(list[i].path)
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layoutProgram).addView(viewItem)
            }
        }
    }

    /**
     * Caps the width at 60% of the window on tablets and 86% elsewhere; a 1000 px window gives 600
     * or 860 px.
     */
    override fun getMaxWidth(): Int {
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * .6f).toInt()
        } else {
            (XPopupUtils.getWindowWidth(context) * .86f).toInt()
        }
    }


}
