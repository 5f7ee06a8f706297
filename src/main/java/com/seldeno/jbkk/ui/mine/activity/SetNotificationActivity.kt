/*
 * Lets the user view and toggle four categories of push notification held on the server, alongside
 * the system notification setting. Each onResume fetches the current switches into pushSwitchBean
 * and calls refreshUI. refreshUI checks whether the system allows notifications, stores that in
 * masterSwitch and redraws the labels and the four icons. A tap on a category sends the inverted
 * status, and on success the matching field is updated and the screen redrawn. While masterSwitch
 * is false, a tap shows a dialog leading to the system settings instead of calling the server.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.PushSwitchBean
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.NotificationsUtils
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.HintDialog

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

class SetNotificationActivity: BaseActivity() {

    /**
     * Stays null until the first successful requestPushSwitch response, and every access goes
     * through ?. so reads and writes before then have no effect.
     */
    private var pushSwitchBean: PushSwitchBean? = null
    /**
     * Starts true so taps reach the server before refreshUI has checked the system setting; every
     * refreshUI call overwrites it.
     */
    private var masterSwitch: Boolean = true

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_set_notification)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("消息推送通知")
        showBack()
        initViews()
    }

    private fun initViews() {

        findViewById<RelativeLayout>(R.id.layoutMasterSwitch).setOnTapListener {
            NotificationsUtils.toNotificationSetting(mContext)
        }

        findViewById<RelativeLayout>(R.id.layoutSystem).setOnTapListener {
            // Status 1 means on and 0 means off. A category at 1 is sent 0, and any other value,
            // including a still-null bean, is sent 1.
            requestPushCheck("app_status", if (pushSwitchBean?.app_status == 1) 0 else 1)
        }

        findViewById<RelativeLayout>(R.id.layoutInteractive).setOnTapListener {
            requestPushCheck("interact_status", if (pushSwitchBean?.interact_status == 1) 0 else 1)
        }

        findViewById<RelativeLayout>(R.id.layoutWork).setOnTapListener {
            requestPushCheck("task_status", if (pushSwitchBean?.task_status == 1) 0 else 1)
        }

        findViewById<RelativeLayout>(R.id.layoutShop).setOnTapListener {
            requestPushCheck("tk_status", if (pushSwitchBean?.tk_status == 1) 0 else 1)
        }
    }

    private fun requestPushSwitch() {
        showLoading()
        MineRequestHelper.getInstance().requestPushSwitch({ api ->

            hideLoading()

            // hideLoading runs before this check so the loading indicator is cleared even when the
            // response arrives after the activity is destroyed, in which case the UI is left
            // alone.
            if(isDestroy)
                return@requestPushSwitch

            if(ApiHelper.filterError(api)) {
                pushSwitchBean = JSONUtils.getObject(api.responseData, PushSwitchBean::class.java)
                refreshUI()
            }
        })
    }

    private fun requestPushCheck(type: String, status: Int) {

        if(masterSwitch)
            MineRequestHelper.getInstance().requestPushCheck(type, status, { api ->

                if(isDestroy)
                    return@requestPushCheck

                if(ApiHelper.filterError(api)) {
                    // The type string both names the server field and picks the local field to
                    // update, so these branches must match the strings sent from initViews.
                    when(type) {
                        "app_status" -> pushSwitchBean?.app_status = status
                        "interact_status" -> pushSwitchBean?.interact_status = status
                        "task_status" -> pushSwitchBean?.task_status = status
                        "tk_status" -> pushSwitchBean?.tk_status = status
                    }
                    refreshUI()
                }
            })
        else
            HintDialog.show(mContext, "推送总开关当前为关闭状态", "请打开消息推送总开关，才能收到此项消息通知", "去设置", true, { dialog, which ->
                NotificationsUtils.toNotificationSetting(mContext)
                dialog.dismiss()
            })

    }

    private fun refreshUI() {

        // When system notifications are off, the four categories are shown as off by zeroing only
        // the local copy. Nothing is sent to the server here, and the next requestPushSwitch
        // replaces these values.
        if(!NotificationsUtils.isNotificationEnabled(mContext)) {

            findViewById<TextView>(R.id.tvMasterSwitch).text = SpanUtils()
                    .append("接收通知总开关")
                    .append("【已关闭推送通知】")
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .create()

            findViewById<TextView>(R.id.tvMasterSwitchHint).text = "当前为关闭状态，建议打开以接收重要通知"

            findViewById<TextView>(R.id.tvStatus).text = "去开启"

            masterSwitch = false

            pushSwitchBean?.let {
                it.app_status = 0
                it.interact_status = 0
                it.tk_status = 0
                it.task_status = 0
            }
        } else {
            findViewById<TextView>(R.id.tvMasterSwitch).text = SpanUtils()
                    .append("接收通知总开关")
                    .append("【可收到推送】")
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .create()

            findViewById<TextView>(R.id.tvMasterSwitchHint).text = "当前为打开状态，可自定义接收消息类型"

            findViewById<TextView>(R.id.tvStatus).text = ""

            masterSwitch = true
        }

        // Until a bean has loaded, the icons keep whatever the layout gives them.
        pushSwitchBean?.let {
            findViewById<ImageView>(R.id.ivSystem).setImageResource(if(it.app_status == 1) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
            findViewById<ImageView>(R.id.ivInteractive).setImageResource(if(it.interact_status == 1) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
            findViewById<ImageView>(R.id.ivWork).setImageResource(if(it.task_status == 1) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
            findViewById<ImageView>(R.id.ivShop).setImageResource(if(it.tk_status == 1) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
        }

    }

    override fun onResume() {
        super.onResume()

        // Fetching on every resume picks up changes the user made in the system notification
        // settings opened from this screen.
        requestPushSwitch()

    }

}
