/*
 * Combines a url with a nullable PlanPlayerFlagModel list and a nullable PlanPlayer3DModel.
 */
package com.seldeno.jbkk.modle.plan

data class PlanPlayerModel(
    val url: String,
    val list: List<PlanPlayerFlagModel>?,
    val th_content: PlanPlayer3DModel?
)
