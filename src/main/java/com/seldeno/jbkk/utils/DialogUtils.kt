/*
 * Shows a hint dialog after media has been saved. Its confirm button tries to open another app by
 * package name and shows a toast when it cannot.
 */
package com.seldeno.jbkk.utils

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.IntentUtils
import com.seldeno.jbkk.widget.HintDialog

import foundation.ToastManager

fun showShareRestrictDialog(context: Context){
    HintDialog.show(
        context,
        "已保存至相册",
        "由于微信分享限制，暂不支持多图和视频的分享，已成功保存至相册，请到微信上传分享",
        "继续分享到微信", true,
        { dialog, _ ->
            dialog.dismiss()
            // The launch intent's component is reused in an ACTION_VIEW launcher intent with
            // NEW_TASK, which a non-activity Context needs in order to start an activity. The
            // result is null when the package has no launch intent.
            val startWxIntent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")?.run {
                val openIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    component = this@run.component
                }
                openIntent
            }
            if (startWxIntent != null && IntentUtils.isIntentAvailable(startWxIntent)) {
                context.startActivity(startWxIntent)
            } else {
                ToastManager.manager.show("无法打开微信")
            }
        })
}
