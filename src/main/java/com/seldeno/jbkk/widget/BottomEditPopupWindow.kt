/*
 * A bottom-sliding XPopup sheet with rename, delete and cancel buttons. The two actions are stored
 * by setData and wired to their buttons in onCreate, so they must be set before the sheet is
 * shown. Rename and delete run their action and then dismiss, while cancel only dismisses.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.seldeno.jbkk.R

class BottomEditPopupWindow(context: Context) :
    BottomPopupView(context) {

    private var renameAction: () -> Unit = {}
    private var deleteAction: () -> Unit = {}

    /**
     * Returns the same instance for chaining; an action left unset does nothing.
     */
    fun setData(
        renameAction: () -> Unit,
        deleteAction: () -> Unit
    ): BottomEditPopupWindow {
        this.renameAction = renameAction
        this.deleteAction = deleteAction
        return this
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btnRename).apply {
            setOnClickListener {
                renameAction()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.btnDelete).apply {
            setOnClickListener {
                deleteAction()
                dismiss()
            }
        }
        // Cancel takes no action and only closes the sheet.
        findViewById<TextView>(com.calneren.record.R.id.btnCancel).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_edit_window_layout
    }
}
