/*
 * Renders each SeriesModel as an item_my_source_code row showing its name. It colours two
 * SuperTextView buttons by whether the item's tags are empty.
 */
package com.seldeno.jbkk.ui.mine.fragment

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.widget.SuperTextView

class MySourceCodeAdapter(data: List<SeriesModel>?) : BaseQuickAdapter<SeriesModel, BaseViewHolder>(R.layout.item_my_source_code, data) {

    override fun convert(helper: BaseViewHolder, item: SeriesModel) {
        helper.setText(R.id.tvSourceCodeTitle, item.name)
        val tvBrowse = helper.getView<SuperTextView>(R.id.tvBrowse)
        // An empty tags collection picks one fill and text colour pair, and any tag picks the
        // other. Both branches set both properties, so a recycled row never keeps the previous
        // item's colours.
        if (item.tags.isEmpty()) {
            tvBrowse.solid = ColorUtils.getColor(R.color.color_fff4d0)
            tvBrowse.setTextColor(ColorUtils.getColor(R.color.color_ffa200))
        } else {
            tvBrowse.solid = ColorUtils.getColor(R.color.color_e5e5e5)
            tvBrowse.setTextColor(ColorUtils.getColor(R.color.color_404040))
        }
        val tvFavorite = helper.getView<SuperTextView>(R.id.tvFunction)
        // The tvFunction view, held as tvFavorite, repeats the empty-tags test but changes only
        // its fill.
        if (item.tags.isEmpty()) {
            tvFavorite.solid = ColorUtils.getColor(R.color.color_fdc418)
        } else {
            tvFavorite.solid = ColorUtils.getColor(R.color.color_ff5844)
        }
    }
}
