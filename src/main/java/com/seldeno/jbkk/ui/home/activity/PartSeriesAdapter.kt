/*
 * Binds each SeriesModel to one list row: a cover image with a default placeholder, a
 * learner-count label, the title, and tag views built from the item's tags. The count label is
 * shown only when readnum holds a value other than "0".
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

class PartSeriesAdapter(data: MutableList<SeriesModel>) :
    BaseQuickAdapter<SeriesModel, BaseViewHolder>(R.layout.part_series_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: SeriesModel) {
        GlideHelper.loadImage(
            mContext,
            helper.getView(R.id.ivPartCover),
            item.images,
            R.mipmap.default_course_169
        )
        val tvPartCount = helper.getView<TextView>(R.id.tvPartCount)
        // Visibility and text use the same test, so a hidden label is also left with empty text.
        // For example, readnum "12" shows "12人学习过", while "0", null or "" sets GONE, so the label
        // takes no layout space.
        tvPartCount.visibility =
            if ("0" == item.readnum || item.readnum.isNullOrEmpty())
                View.GONE
            else
                View.VISIBLE
        tvPartCount.text =
            if ("0" == item.readnum || item.readnum.isNullOrEmpty())
                ""
            else
                String.format("${item.readnum}人学习过")
        helper.setText(R.id.tvPartTitle, item.name)
        UiHelper.instance.addSeriesTagView(item.tags, helper.getView(R.id.flLabelContainer))
    }
}
