/*
 * Holds pricing values as Strings; only subsidyrate is a numeric Double.
 */
package com.seldeno.jbkk.modle

data class DiscountInfoBean(
    val coupon_info_money: String,
    val estimate: String,
    val jbkk_amt: String,
    val rate1: String,
    val subsidy: String,
    val subsidyrate: Double,
    val tkrate3: String,
    val total: String
) {

}
