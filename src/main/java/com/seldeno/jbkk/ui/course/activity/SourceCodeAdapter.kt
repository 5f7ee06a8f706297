/*
 * Shows each SeriesModel as a cover image (with a default placeholder), a title and a row of tag
 * views in the home source-code item layout.
 */
package com.seldeno.jbkk.ui.course.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper

class SourceCodeAdapter(data: MutableList<SeriesModel>?) : BaseQuickAdapter<SeriesModel, BaseViewHolder>(R.layout.home_source_code_item, data) {
    override fun convert(helper: BaseViewHolder, item: SeriesModel) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivSourceCodeCover), item.images, R.mipmap.default_course_169)
        helper.setText(R.id.tvSourceCodeTitle, item.name)
        // Tag views are built from item.tags into the flLabelContainer view of the recycled
        // holder.
        UiHelper.getInstance().addSeriesTagView(item.tags, helper.getView(R.id.flLabelContainer))
    }
}
