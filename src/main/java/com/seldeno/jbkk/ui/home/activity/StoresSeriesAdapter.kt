/*
 * Binds each SeriesModel to a list row with a cover image and its default placeholder, the title,
 * a learner count and tag views built by UiHelper.
 */
package com.seldeno.jbkk.ui.home.activity

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper

class StoresSeriesAdapter(data: MutableList<SeriesModel>?) :
    BaseQuickAdapter<SeriesModel, BaseViewHolder>(R.layout.part_series_list_item, data) {
    override fun convert(holder: BaseViewHolder, item: SeriesModel) {
        GlideHelper.loadImage(mContext, holder.getView(R.id.ivPartCover), item.images, R.mipmap.default_course_169)
        holder.getView<TextView>(R.id.tvPartCount).apply {
            // The count label is hidden and emptied when readnum is null, empty or "0". Otherwise
            // it reads, e.g., "12人学习过" for readnum "12".
            visibility = if (item.readnum == "0" || item.readnum.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = if (item.readnum == "0" || item.readnum.isNullOrEmpty()) "" else String.format("${item.readnum}人学习过")
        }
        holder.setText(R.id.tvPartTitle, item.name)
        //添加标签
        UiHelper.getInstance().addSeriesTagView(item.tags, holder.getView(R.id.flLabelContainer))

    }
}
