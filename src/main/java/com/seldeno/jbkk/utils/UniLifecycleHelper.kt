/*
 * Detects when the app moves between foreground and background by counting started activities, and
 * keeps a list of activities that are created but not yet destroyed. init must run once with the
 * Application, so that the lifecycle callbacks fire and the "post_show_tao_dialog" subscription
 * exists. Each transition is posted to MagicMessenger under "post_uni_lifecycle" and is then
 * passed to every registered listener. The tracked list supplies the host activity for the dialog.
 */
package com.seldeno.jbkk.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.leo.messenger.MagicMessenger

import com.blankj.utilcode.util.Utils
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.utils.uni.UniUtils
import com.seldeno.jbkk.widget.TaoDialog

object UniLifecycleHelper : Application.ActivityLifecycleCallbacks {
    private val mStatusListeners: MutableList<Utils.OnAppStatusChangedListener> = mutableListOf()
    private val mActivityTrack = mutableListOf<Activity>()
    /**
     * Counts activities between onStart and onStop, and only its changes from 0 to 1 and from 1 to
     * 0 report a status.
     */
    private var started: Int = 0
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
        subscribeEvent()
    }

    private fun subscribeEvent() {
        MagicMessenger.subscribe("post_show_tao_dialog") {
            it?.let {
                // Takes the most recently created activity that is not yet destroyed; if there is
                // none, or the bundle holds no TKLInfoModel, no dialog is shown.
                val activity = mActivityTrack.lastOrNull()
                val tklInfo = it.getSerializable("tklInfo") as? TKLInfoModel
                if (tklInfo != null && activity != null) {
                    TaoDialog.show(activity, tklInfo, { dialog, which ->
                        dialog.dismiss()
                        // The click handler first stops the uni app, then opens tklInfo.h5 from
                        // the same activity.
                        UniUtils.stopUniApp(null)
                        JumpActivityManager.getInstance().startRoutePage(activity, tklInfo.h5)
                    }, null)
                }
            }
        }
    }


    fun registerAppStatusChangedListener(listener: Utils.OnAppStatusChangedListener) {
        mStatusListeners.add(listener)
    }

    fun unregisterAppStatusChangedListener(listener: Utils.OnAppStatusChangedListener) {
        mStatusListeners.remove(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityTrack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        started += 1
        if (started == 1) {
            postStatus(activity, true);
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        started--
        if (started == 0) {
            postStatus(activity, false);
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        mActivityTrack.remove(activity)
    }

    private fun postStatus(activity: Activity, isForeground: Boolean) {
        //发给uni
        try {
            val bundle = Bundle()
            bundle.putBoolean("isForeground", isForeground)
            MagicMessenger.post("post_uni_lifecycle", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (mStatusListeners.isEmpty()) return
        mStatusListeners.forEach {
            if (isForeground) {
                it.onForeground(activity)
            } else {
                it.onBackground(activity)
            }
        }
    }
}
