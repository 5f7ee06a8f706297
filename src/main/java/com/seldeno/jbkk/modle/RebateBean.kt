/*
 * Immutable holder for a title and image with a list of RebateGoodsBean items and a search flag.
 */
package com.seldeno.jbkk.modle

data class RebateBean(
    val image: String,
    val list: List<RebateGoodsBean>,
    val search_flag: Boolean,
    val title: String
)
