/*
 * A centered two-button confirm dialog whose title, content, button labels and button actions are
 * held in public properties. They can be assigned directly or through the setX functions. onCreate
 * copies them into the views when the content is built, so they must be set before the dialog is
 * shown, and later changes do not reach the views. Each button runs its lambda and then dismisses.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.util.AppUtils
import kotlinx.android.synthetic.main.dialog_confirm_layout.view.*

class ConfirmDialog(context: Context) : CenterPopupView(context) {

    var title: String = ""
    var content: String = ""
    var positive: String = ""
    var negative: String = ""

    // Both actions default to doing nothing, so an unset button only closes the dialog.
    var positiveClick: () -> Unit = {}
    var negativeClick: () -> Unit = {}

    // Setter calls in the form callers use; the JVM names keep them apart from the properties'.
    @JvmName("putTitle") fun setTitle(title: String) { this.title = title }
    @JvmName("putContent") fun setContent(content: String) { this.content = content }
    @JvmName("putPositive") fun setPositive(positive: String) { this.positive = positive }
    @JvmName("putNegative") fun setNegative(negative: String) { this.negative = negative }
    @JvmName("putPositiveClick") fun setPositiveClick(click: () -> Unit) { positiveClick = click }
    @JvmName("putNegativeClick") fun setNegativeClick(click: () -> Unit) { negativeClick = click }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_confirm_layout
    }

    // Same width rule as the other centered dialogs; for example, a 1600-pixel-wide tablet window
    // gives 960.
    override fun getMaxWidth(): Int = (XPopupUtils.getWindowWidth(context) * if (AppUtils.isTablet()) 0.6f else 0.86f).toInt()

    override fun onCreate() {
        super.onCreate()
        tvTitle.text = title
        tvContent.text = content
        tvPositive.text = positive
        tvNegative.text = negative
        tvPositive.setOnTapListener {
            positiveClick()
            dismiss()
        }
        tvNegative.setOnTapListener {
            negativeClick()
            dismiss()
        }
    }
}
