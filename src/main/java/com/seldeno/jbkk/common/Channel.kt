package com.seldeno.jbkk.common

import com.blankj.utilcode.util.AppUtils
import com.seldeno.jbkk.R

/**
 * The icon of a goods' shopping platform, as an image uri; null for a channel with none.
 * 0 淘宝, 1 天猫, 2 京东, 3 拼多多.
 */
fun getIconFromChannel(channel: Int): String? {
    val icon = when (channel) {
        0 -> R.drawable.icon_channel_taobao
        1 -> R.drawable.icon_channel_tmall
        2 -> R.drawable.icon_channel_jd
        3 -> R.drawable.icon_channel_pdd
        else -> return null
    }
    return "android.resource://${AppUtils.getAppPackageName()}/$icon"
}
