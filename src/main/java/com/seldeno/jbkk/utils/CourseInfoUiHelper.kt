package com.seldeno.jbkk.utils

import android.content.Context

import com.seldeno.jbkk.widget.TipDialog

/**
 * Statuses 0 and 1 ask for confirmation before running action, and 2 runs it directly. Any other
 * status does nothing.
 */
fun retrySubmit(context: Context, taskStatus: Int, action : () -> Unit){
    when(taskStatus){
        0 -> {
            TipDialog.show(context,"您的作品正在审核中，确认重新提交上传吗?",{ dialog, _ ->
                dialog.dismiss()

                action.invoke()
            },null)
        }
        1 -> {
            TipDialog.show(context,"您的作品已审核通过，确认重新提交上传吗?",{ dialog, _ ->
                dialog.dismiss()

                action.invoke()
            },null)
        }
        2 -> {
            action.invoke()
        }
    }
}
