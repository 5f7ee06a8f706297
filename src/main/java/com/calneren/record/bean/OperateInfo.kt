/*
 * Pairs a name and an integer resId with an OperateTag, each defaulted.
 */
package com.calneren.record.bean

data class OperateInfo(val name: String = "", val resId: Int = 0, val tag: OperateTag = OperateTag.NONE)
