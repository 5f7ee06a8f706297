/*
 * Immutable record bundling banner and icon lists, a notice, amount and month strings, and a
 * TxLink.
 */
package com.seldeno.jbkk.modle

data class UserIndexModel(
    val banner: List<Banner>?,
    val currMonthA: String,
    val currMonthB: String,
    val icons: List<Icon>?,
    val jbkkEnableAmt: String,
    val jbkk_settle_amt: String,
    val lastMonthA: String,
    val lastMonthB: String,
    val notice: String,
    val settle_amt: String,
    val tx_link: TxLink
)
