/*
 * Shared option lists: paint colors, whose leading "revoke" entry is the marker that
 * PaintColorAdapter draws as an icon, and filter names.
 */
package com.calneren.record.widget.operate

val colorList = mutableListOf(
        "revoke", "#FFFFFF",
        "#F4775C", "#FFA133", "#EDC200", "#50B83C", "#47C1BF", "#007ACE", "#5C6AC4", "#9C6ADE"
)

val filterList = mutableListOf(
        "优雅", "光圈", "思念", "朝阳", "柔柔", "模糊", "波普", "浓烈", "海盐", "海蓝", "灰白",
        "炽黄", "焦黄", "粉桃", "素描", "红润", "经典", "胶片", "蓝调", "迷糊", "闪耀", "阳光",
        "雪梨", "马赛克", "鱼眼", "鲜果", "麦茶", "黑白"
)
