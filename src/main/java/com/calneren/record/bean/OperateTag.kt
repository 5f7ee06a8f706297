/*
 * Categories an OperateInfo can carry; NONE is its default tag.
 */
package com.calneren.record.bean

enum class OperateTag {
    NONE, FILTER, PAINT, COVER, CROP
}
