/*
 * A bottom-sliding XPopup sheet with a confirm button and a cancel button whose labels and actions
 * come from setData. setData has to run before the popup is shown, because onCreate copies the
 * stored text and lambdas into the buttons when the content is built. Until then the labels are
 * empty and the actions do nothing.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.seldeno.jbkk.R

class BottomConfirmPopupWindow(context: Context) :
    BottomPopupView(context) {

    private var confirmText = ""
    private var cancelText = ""
    private var confirmAction: () -> Unit = {}
    private var cancelAction: () -> Unit = {}

    /**
     * Returns the same instance, so it can be chained with the show call.
     */
    fun setData(
        confirmText: String,
        cancelText: String,
        confirmAction: () -> Unit,
        cancelAction: () -> Unit
    ): BottomConfirmPopupWindow {
        this.confirmText = confirmText
        this.cancelText = cancelText
        this.confirmAction = confirmAction
        this.cancelAction = cancelAction
        return this
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btnConfirm).apply {
            text = confirmText
            setOnClickListener {
                // The caller's action runs first and the sheet is dismissed afterwards, so both
                // buttons close it.
                confirmAction()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.btnCancel).apply {
            text = cancelText
            setOnClickListener {
                cancelAction()
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_confirm_window_layout
    }
}
