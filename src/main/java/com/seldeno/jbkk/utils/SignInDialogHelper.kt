package com.seldeno.jbkk.utils

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.home.activity.AllTaskActivity
import com.seldeno.jbkk.widget.CompleteTaskDialog
import com.seldeno.jbkk.widget.ReceiveAwardDialog
import com.seldeno.jbkk.widget.SignInSuccessDialog

/**
 * Shows the reward dialogs of sign-in and tasks. Their "more" buttons open the task list.
 */
object SignInDialogHelper {

    /**
     * A task was completed and earned value cool-card points. With no context the dialog shows on
     * the screen in front.
     */
    fun showCompleteTaskDialog(context: Context?, title: String, value: Int, more: String) {
        val ctx = context ?: ActivityUtils.getTopActivity() ?: return
        XPopup.Builder(ctx).asCustom(CompleteTaskDialog(ctx).apply {
            taskTitle = title
            taskValue = value
            taskMore = more
            flagClickListener = { JumpActivityManager.getInstance().startActivity(ctx, AllTaskActivity::class.java) }
        }).show()
    }

    fun showSignInSuccessDialog(context: Context, day: String, value: String) {
        XPopup.Builder(context).asCustom(SignInSuccessDialog(context).apply {
            signInDay = day
            signInValue = value
            flagClickListener = { JumpActivityManager.getInstance().startActivity(context, AllTaskActivity::class.java) }
        }).show()
    }

    /**
     * The award is received on the page at link.
     */
    fun showReceiveAwardDialog(context: Context, link: String) {
        XPopup.Builder(context).asCustom(ReceiveAwardDialog(context).apply {
            flagClickListener = {
                val activity = context as? Activity ?: ActivityUtils.getTopActivity()
                activity?.let { JumpActivityManager.getInstance().startRoutePage(it, link) }
            }
        }).show()
    }
}
