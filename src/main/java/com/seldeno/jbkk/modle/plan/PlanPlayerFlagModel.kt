/*
 * Immutable pair of intro text and a float video_time value.
 */
package com.seldeno.jbkk.modle.plan

data class PlanPlayerFlagModel(val intro: String, val video_time: Float)
