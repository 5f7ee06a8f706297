/*
 * Serializable exercise content item; isSelected is the only mutable field and starts false.
 */
package com.seldeno.jbkk.modle.plan

import java.io.Serializable

data class PlanExerciseContentModel(
    val status: Int,
    val title: String,
    val imgPath: String,
    val question_input: String,
    var isSelected: Boolean = false
) : Serializable
