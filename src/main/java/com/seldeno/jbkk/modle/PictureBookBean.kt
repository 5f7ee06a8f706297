/*
 * A picture book record with an integer id and views count, a title, an avatar, a link and a
 * creation time string.
 */
package com.seldeno.jbkk.modle

data class PictureBookBean(
    val avatar: String,
    val createtime: String,
    val id: Int,
    val link: String,
    val title: String,
    val views: Int
)
