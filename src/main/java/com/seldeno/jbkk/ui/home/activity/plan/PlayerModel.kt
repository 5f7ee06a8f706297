package com.seldeno.jbkk.ui.home.activity.plan

import com.seldeno.jbkk.modle.plan.PlanPlayerModel
import com.seldeno.jbkk.modle.plan.PlanVoiceModel

/**
 * Private, so visible only within this file. Both fields nullable.
 */
private data class PlayerModel(
    val item: PlanPlayerModel?,
    val config: PlanVoiceModel?
)
