/*
 * Pairs an image string with a now_time value kept as a String.
 */
package com.seldeno.jbkk.modle

data class IndexSignBean(
    val image: String,
    val now_time: String
)
