package com.seldeno.jbkk.ui.home.activity.plan

import com.seldeno.jbkk.modle.plan.PlanPlayerModel
import com.seldeno.jbkk.modle.plan.PlanVoiceModel

/**
 * Both fields nullable.
 */
data class PlayerModel(
    val item: PlanPlayerModel?,
    val config: PlanVoiceModel?
)
