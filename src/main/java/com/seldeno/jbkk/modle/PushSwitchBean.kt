package com.seldeno.jbkk.modle

/**
 * 此类为推送检测的推送开关是否开启的标识
 */
data class PushSwitchBean(
    var app_status: Int = 1,
    var interact_status: Int = 1,
    var task_status: Int = 1,
    var tk_status: Int = 1
)
