/*
 * Serializable exercise record with a nullable PlanExerciseContentModel list; indexText and
 * question_file can change after construction.
 */
package com.seldeno.jbkk.modle.plan

import java.io.Serializable

data class PlanExerciseModel(
    val type: Int,
    val title: String,
    val c_title: String,
    val videoPath: String,
    val voice: String,
    var indexText: String,
    var question_file: String,
    val content: List<PlanExerciseContentModel>?
) : Serializable
