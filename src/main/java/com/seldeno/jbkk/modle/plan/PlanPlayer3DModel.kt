/*
 * Immutable pair of a url string and an integer position.
 */
package com.seldeno.jbkk.modle.plan

data class PlanPlayer3DModel(val url: String, val position: Int)
