/*
 * Handles taps on Umeng notifications that carry both a url and a msgId extra, and ignores any
 * other message. A tap either starts the app with the url as an extra or routes inside the current
 * activity. It then marks the message read locally on a worker thread and reports it to the
 * server.
 */
package com.seldeno.jbkk.umeng

import android.content.Context

import app.AppManager

import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.seldeno.jbkk.db.AppDatabase
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

import kotlin.concurrent.thread

class CustomUmengNotificationClickHandler : UmengNotificationClickHandler(){

    override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
        LogUtils.d("CustomUmengNotificationClickHandler dealWithCustomAction uMessage:${msg?.extra}")

        if (context == null || msg == null)return

        val extras = msg.extra
        val url = extras["url"]
        val msgId = extras["msgId"]
        if (url != null && msgId != null) {
            val currentActivity = AppManager.getAppManager().currentActivity()
            // When isBackgroundRunning is false or no activity is tracked, the url is passed as
            // the pushUri extra of the launch intent instead of being routed directly.
            if (!CommonUtils.isBackgroundRunning(context) || currentActivity == null) {
                val startIntent =
                    IntentUtils.getLaunchAppIntent(context.applicationInfo.packageName)
                if (startIntent != null) {
                    startIntent.putExtra("pushUri", url)
                    context.startActivity(startIntent)
                }
            } else {
                JumpActivityManager.getInstance()
                    .startRoutePage(
                        currentActivity,
                        url,
                        "auto",
                        "",
                        false
                    )
            }

            thread {
                AppDatabase.getInstance().systemMsgDao.updateState(msgId, 1)
            }

            try {
                // A missing type becomes -1; a non-numeric type throws, is caught below, and the
                // server call is skipped.
                val type = extras["type"]?.toInt() ?: -1
                HomeRequestHelper.getInstance().readMsg(msgId, type) {}
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
