/*
 * Binds each entry of a color list to an item image. The "revoke" entry gets the revoke icon, and
 * every other entry becomes a flat color drawable.
 */
package com.calneren.record.widget.operate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calneren.record.R

class PaintColorAdapter(data: List<String>):
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.editor_paint_color_item, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        if (item == "revoke") {
            helper.setImageResource(R.id.ivColor, R.mipmap.icon_editor_paint_revoke)
        } else {
            // Color.parseColor throws IllegalArgumentException for text that is not a valid color
            // string.
            helper.setImageDrawable(R.id.ivColor, ColorDrawable(Color.parseColor(item)))
        }
    }
}
