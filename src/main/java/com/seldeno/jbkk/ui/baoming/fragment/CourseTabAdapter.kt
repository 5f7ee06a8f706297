/*
 * Binds course search results: convert loads each cover, sets a title built from the adapter's
 * search key and the course name, and shows the learner count.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SearchResultCourseModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper

 class CourseTabAdapter(private val searchKey: String, data: MutableList<SearchResultCourseModel>?) :
    BaseQuickAdapter<SearchResultCourseModel, BaseViewHolder>(
        R.layout.course_card_item,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: SearchResultCourseModel) {
        val mContext = mContext

        val listener = helper.getView<ImageView>(R.id.ivCourseCover)
        GlideHelper.loadImage(mContext, listener, item.image, R.mipmap.default_course)

        // Every row uses the same searchKey passed to the constructor.
        val generateTitle = UiHelper.getInstance().generateSearchKeyTitle(searchKey, item.name)
        helper.setText(R.id.tvCourseTitle, generateTitle)
        helper.setText(R.id.tvCourseLearned, "${item.readnum}人学习过")

        // Both views are hidden on every row, whatever the item holds.
        helper.setGone(R.id.tvCoursePieces,false)
        helper.setGone(R.id.ivCourseCheckbox,false)
    }
}
