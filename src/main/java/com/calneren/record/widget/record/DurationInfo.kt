/*
 * Holds one timeline segment's length and kind, and paintColorForType maps each DrawType to one of
 * the shared top-level colors.
 */
package com.calneren.record.widget.record

/**
 * 时长信息
 */
data class DurationInfo(
    // 时长间隔
    var length: Int = 0,
    // 绘制类型
    var drawType: DrawType = DrawType.DURATION
) {
    /**
     * 画笔颜色
     */
    val paintColorForType: Int
        get() {
            return when (drawType) {
                DrawType.OFFSET -> offsetColor
                DrawType.DURATION -> durationColor
                DrawType.SELECT -> selectColor
            }
        }
}
