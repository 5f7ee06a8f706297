@file:JvmName("RecordTimelineViewKt")

package com.calneren.record.widget.record

import android.graphics.Color

/**
 * 间隔的颜色
 */
val offsetColor = Color.parseColor("#FFFFFF")
/**
 * 时长颜色
 */
val durationColor = Color.parseColor("#FD4646")

/**
 * 选中颜色
 */
val selectColor = Color.parseColor("#3F51B5")
