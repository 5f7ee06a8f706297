/*
 * Immutable value pairing two link strings, used as UserIndexModel's tx_link field.
 */
package com.seldeno.jbkk.modle

data class TxLink(
    val a_link: String,
    val b_link: String
)
