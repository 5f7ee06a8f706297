/*
 * Immutable bundle of four String messages, with msg4 held as an Int.
 */
package com.seldeno.jbkk.modle

data class SignInSuccessBean(
    val msg: String,
    val msg1: String,
    val msg2: String,
    val msg3: String,
    val msg4: Int
)
