/*
 * Serializable, immutable item holding title, content text and imgPath strings.
 */
package com.seldeno.jbkk.modle.plan

import java.io.Serializable

data class PlanPrepareContentModel(
    val title: String,
    val content: String,
    val imgPath: String
) : Serializable
