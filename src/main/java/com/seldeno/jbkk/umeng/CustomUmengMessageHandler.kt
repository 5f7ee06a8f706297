/*
 * Lets the base Umeng handler show each notification message, then saves it to the local
 * system-message table and asks for an unread-count refresh. The database work runs on a new
 * thread and then moves to the main thread through a Handler before posting to NotificationCenter,
 * so the insert has finished before observers are told.
 */
package com.seldeno.jbkk.umeng

import android.content.Context
import android.os.Handler
import android.os.Looper

import app.AppManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.seldeno.jbkk.db.AppDatabase
import com.seldeno.jbkk.db.entity.SystemMsgEntity
import com.seldeno.jbkk.utils.CommonUtils
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

import foundation.notification.NotificationCenter

import kotlin.concurrent.thread

class CustomUmengMessageHandler : UmengMessageHandler(){
    override fun getNotificationDefaults(context: Context?, msg: UMessage?): Int {
        LogUtils.d("CustomUmengMessageHandler getNotificationDefaults")

        return super.getNotificationDefaults(context, msg)
    }

    override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
        super.dealWithNotificationMessage(context, msg)
        LogUtils.d("CustomUmengMessageHandler dealWithNotificationMessage")

        msg?.run {
            thread {
                // Messages without a msgId extra are never stored, and a msgId already in the
                // table is skipped, so a repeated push adds no second row.
                val msgId = msg.extra["msgId"]
                if (msgId != null) {
                    if (AppDatabase.getInstance().systemMsgDao.queryByMsgId(msgId) == null) {
                        AppDatabase.getInstance().systemMsgDao.insert(SystemMsgEntity(msg))
                    }
                }

                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    // The refresh is posted only when isBackgroundRunning returns true and an
                    // activity is being tracked.
                    if (!CommonUtils.isBackgroundRunning(context) || AppManager.getAppManager().currentActivity() == null)return@post

                    LogUtils.d("CustomUmengMessageHandler postNotification refresh_unread_count isMainThread = ${ThreadUtils.isMainThread()}")

                    NotificationCenter.defaultCenter.postNotification("refresh_unread_count")
                }
            }
        }
    }

    override fun handleMessage(context: Context?, msg: UMessage?) {
        super.handleMessage(context, msg)

        LogUtils.d("CustomUmengMessageHandler handleMessage")
    }
}
