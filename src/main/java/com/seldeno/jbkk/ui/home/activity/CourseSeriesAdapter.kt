/*
 * Binds each SeriesModel to a course_series_list_item row for BaseQuickAdapter: the images value
 * becomes the cover with the 16:9 course placeholder, the name fills the title, and the tags are
 * added as views into the row's label container through UiHelper.
 */
package com.seldeno.jbkk.ui.home.activity

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper

class CourseSeriesAdapter(data: MutableList<SeriesModel>?) : BaseQuickAdapter<SeriesModel, BaseViewHolder>(R.layout.course_series_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: SeriesModel) {
        GlideHelper.loadImage(mContext, helper.getView<View>(R.id.ivSeriesCover) as ImageView, item.images, R.mipmap.default_course_169)
        helper.setText(R.id.tvSeriesTitle, item.name)
        UiHelper.getInstance().addSeriesTagView(item.tags, helper.getView(R.id.flLabelContainer))
    }
}
