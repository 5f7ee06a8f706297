/*
 * One immutable goods entry: goods_id is a Long, rate a Double, channel an Int, and every other
 * field a String.
 */
package com.seldeno.jbkk.modle

data class RebateGoodsBean(
    val channel: Int,
    val couponinfomoney: String,
    val goods_id: Long,
    val goods_image: String,
    val goods_title: String,
    val icon: String,
    val path: String,
    val price: String,
    val quanhoujiage: String,
    val rate: Double,
    val sales: String,
    val tkl: String,
    val tkfee3: String
)
