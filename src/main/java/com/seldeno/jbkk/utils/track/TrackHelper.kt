/*
 * Sends click events to Umeng's MobclickAgent with the application context from Utils.getApp();
 * one overload attaches a single label, the other a key-value map.
 */
package com.seldeno.jbkk.utils.track

import com.blankj.utilcode.util.Utils
import com.umeng.analytics.MobclickAgent

object TrackHelper {

    fun clickEventTrack(eventName: String, eventLabel: String) {
        MobclickAgent.onEvent(Utils.getApp(), eventName, eventLabel)
    }

    fun clickEventTrack(eventName: String, eventData: Map<String, String>) {
        MobclickAgent.onEventObject(Utils.getApp(), eventName, eventData)
    }

}
