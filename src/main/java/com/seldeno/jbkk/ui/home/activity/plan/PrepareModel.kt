package com.seldeno.jbkk.ui.home.activity.plan

import com.seldeno.jbkk.modle.plan.PlanPrepareModel
import com.seldeno.jbkk.modle.plan.PlanVoiceModel

/**
 * Prepare items and voice config may be null.
 */
data class PrepareModel(
    val item: List<PlanPrepareModel>?,
    val config: PlanVoiceModel?
)
