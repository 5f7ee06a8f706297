package com.seldeno.jbkk.ui.home.activity.plan

import com.seldeno.jbkk.modle.plan.PlanPrepareModel
import com.seldeno.jbkk.modle.plan.PlanVoiceModel

/**
 * Private to this file. Prepare items and voice config may be null.
 */
private data class PrepareModel(
    val item: List<PlanPrepareModel>?,
    val config: PlanVoiceModel?
)
