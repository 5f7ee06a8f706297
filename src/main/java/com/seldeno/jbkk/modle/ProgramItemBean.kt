/*
 * A program item record with integer ids, top and weigh fields, plus a path, a title and a
 * creation time string.
 */
package com.seldeno.jbkk.modle

data class ProgramItemBean(
    val course_id: Int,
    val create_time: String,
    val id: Int,
    val path: String,
    val title: String,
    val top: Int,
    val userid: Int,
    val weigh: Int
)
