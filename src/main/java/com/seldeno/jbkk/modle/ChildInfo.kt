/*
 * Holds a child's gender, birthday, nickname and link.
 */
package com.seldeno.jbkk.modle

data class ChildInfo(
        val gender: Int,
        val birthday: Long, //出生日期
        val nickName: String ,//昵称
        val childLink: String
) {

        /**
         * childLink is ignored here: gender 0, birthday 0 and an empty nickName give false.
         */
        fun hadData() = gender != 0 || birthday > 0 || nickName.length > 0

        override fun toString(): String {
                return "ChildInfo(gender=$gender, birthday=$birthday, nickName='$nickName')"
        }
}
