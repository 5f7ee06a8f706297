/*
 * Pairs a nullable list of exercise items with a nullable voice config.
 */
package com.seldeno.jbkk.ui.home.activity.plan

import com.seldeno.jbkk.modle.plan.PlanExerciseModel
import com.seldeno.jbkk.modle.plan.PlanVoiceModel

data class ExerciseModel(
    val item: List<PlanExerciseModel>?,
    val config: PlanVoiceModel?
)
