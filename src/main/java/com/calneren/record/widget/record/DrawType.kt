package com.calneren.record.widget.record

/**
 * A finished clip is DURATION or SELECT; each is followed by OFFSET.
 */
enum class DrawType {
    // 区间
    OFFSET,
    // 时长
    DURATION,
    // 选中时长
    SELECT
}
