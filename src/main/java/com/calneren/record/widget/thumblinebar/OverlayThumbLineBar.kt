/*
 * Restyles the bar's cursor for each operation: the cover operation gets a white-outlined frame as
 * wide as one thumbnail, and any other gets a 2dp solid white line.
 */
package com.calneren.record.widget.thumblinebar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.calneren.record.bean.OperateTag

/**
 * 带操作标记的缩略图条：选封面时游标是一个缩略图大小的取景框，其余操作是一条竖线
 */
class OverlayThumbLineBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ThumbLineBar(context, attrs, defStyleAttr) {

    fun showOverlay(tag: OperateTag) {
        val frame = tag == OperateTag.COVER
        // Assigning the layout params again makes the new width take effect.
        cursorView.layoutParams = cursorView.layoutParams.apply {
            // Without a config yet, the frame falls back to 32dp wide.
            width = if (frame) config?.thumbPoint?.x ?: SizeUtils.dp2px(32f) else SizeUtils.dp2px(2f)
        }
        if (frame) {
            cursorView.background = GradientDrawable().apply { setStroke(SizeUtils.dp2px(2f), Color.WHITE) }
        } else {
            cursorView.setBackgroundColor(Color.WHITE)
        }
    }
}
