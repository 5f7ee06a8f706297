/*
 * Binds each series model to a source-code list row. The name goes into the title, and the two
 * SuperTextView buttons get one of two colour sets depending on whether the series has any tags.
 */
package com.seldeno.jbkk.ui.course.fragment

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.widget.SuperTextView

class CourseSourceCodeAdapter(data: MutableList<SeriesModel>) : BaseQuickAdapter<SeriesModel, BaseViewHolder>(
    R.layout.item_course_source_code,
    data
) {

    override fun convert(helper: BaseViewHolder, item: SeriesModel) {
        helper.setText(R.id.tvSourceCodeTitle, item.name)

        helper.getView<SuperTextView>(R.id.tvBrowse)
            .apply {
                // An empty tag list picks the first palette for both fill and text colour; a
                // single tag or more switches to the second.
                if (item.tags.isEmpty()) {
                    setSolid(ColorUtils.getColor(R.color.color_fff4d0))
                    setTextColor(ColorUtils.getColor(R.color.color_ffa200))
                } else {
                    setSolid(ColorUtils.getColor(R.color.color_e5e5e5))
                    setTextColor(ColorUtils.getColor(R.color.color_404040))
                }
            }

        helper.getView<SuperTextView>(R.id.tvFunction)
            .apply {
                // Only the fill changes on this button; its text colour stays as the layout
                // defines it.
                if (item.tags.isEmpty()) {
                    setSolid(ColorUtils.getColor(R.color.color_fdc418))
                } else {
                    setSolid(ColorUtils.getColor(R.color.color_ff5844))
                }
            }
    }
}
