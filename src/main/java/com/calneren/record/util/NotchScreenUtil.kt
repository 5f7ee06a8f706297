package com.calneren.record.util

import android.app.Activity
import android.os.Build

/**
 * 刘海屏、挖孔屏检测
 */
object NotchScreenUtil {

    /**
     * True when the display has a cutout. Before Android 10 the cutout is only known once the
     * window is attached, so an early call there reads false.
     */
    @JvmStatic
    fun checkNotchScreen(activity: Activity): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> activity.windowManager.defaultDisplay.cutout != null
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> activity.window.decorView.rootWindowInsets?.displayCutout != null
            else -> false
        }
    }
}
