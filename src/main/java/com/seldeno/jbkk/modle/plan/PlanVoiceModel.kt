package com.seldeno.jbkk.modle.plan

import java.io.Serializable

/**
 * 计划语气模型
 */
data class PlanVoiceModel(
    val alert1_voice: String = "",// 提示音1
    val alert2_voice: String = "",// 提示音2
    val alert3_voice: String = "",// 提示音3
    val success_voice: String = "",// 成功提醒
    val error_voice: String = "",// 错误提醒
    val action_voice: String = "",// 操作提醒
    val voice_type: Int = 0,// 语音类型
) : Serializable
