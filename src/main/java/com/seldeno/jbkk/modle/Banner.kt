/*
 * Immutable holder for one banner record; every field, including start_time, end_time, status and
 * weigh, is kept as a String.
 */
package com.seldeno.jbkk.modle

data class Banner(
        val category_id: String,
        val content: String,
        val end_time: String,
        val id: String,
        val image: String,
        val is_login: String,
        val keyword: String,
        val link: String,
        val start_time: String,
        val status: String,
        val title: String,
        val type: String,
        val updatetime: String,
        val weigh: String
)
