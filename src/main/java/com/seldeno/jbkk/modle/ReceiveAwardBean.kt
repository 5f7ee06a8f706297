/*
 * Immutable result that carries a message, a link and an Int type code.
 */
package com.seldeno.jbkk.modle

data class ReceiveAwardBean(
    val link: String,
    val msg: String,
    val type: Int
)
