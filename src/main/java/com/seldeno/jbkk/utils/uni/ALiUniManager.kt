/*
 * Exposes three methods to uni-app JavaScript through DCloud's UniModule, each marked to run on
 * the UI thread, and hands each call to UniBridge. openScheme and tklAction pass the current top
 * activity and catch any exception by printing its stack trace, so a failure never reaches the
 * JavaScript caller; getUserInfo has no such guard.
 */
package com.seldeno.jbkk.utils.uni

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.common.UniModule

class ALiUniManager : UniModule() {

    @UniJSMethod(uiThread = true)
    fun getUserInfo(): HashMap<String, String>? {
        LogUtils.d("ALiUniManager getUserInfo")
        return UniBridge.getUserInfo()
    }

    @UniJSMethod(uiThread = true)
    fun openScheme(option: HashMap<String, String>) {
        LogUtils.d("ALiUniManager openScheme option = $option")
        try {
            val activity = ActivityUtils.getTopActivity()
            UniBridge.openScheme(
                activity, option
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @UniJSMethod(uiThread = true)
    fun tklAction(option: HashMap<String, Any>) {
        LogUtils.d("ALiUniManager tklAction option = $option")
        try {
            val activity = ActivityUtils.getTopActivity()
            UniBridge.tklAction(
                activity, option
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
