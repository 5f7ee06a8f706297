/*
 * Serializable record whose content list of PlanPrepareContentModel items may be null.
 */
package com.seldeno.jbkk.modle.plan

import java.io.Serializable

data class PlanPrepareModel(
    val type: Int,
    val title: String,
    val voice: String,
    val content: List<PlanPrepareContentModel>?
) : Serializable
