/*
 * Immutable entry made of an Int id and image, link and title strings.
 */
package com.seldeno.jbkk.modle

data class SignPupBean(
    val id: Int,
    val image: String,
    val link: String,
    val title: String
)
