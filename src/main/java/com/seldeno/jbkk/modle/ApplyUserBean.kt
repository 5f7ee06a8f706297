/*
 * One applying user's record id, user id, avatar, nickname, phone and create time.
 */
package com.seldeno.jbkk.modle

data class ApplyUserBean( val avatar: String,
    val create_time: String,
    val id: Int,
    val nickname: String,
    val phone: String,
    val user_id: Int)
