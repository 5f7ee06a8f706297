/*
 * Binds each NewCourseModel into a course card row: the cover, loaded with a placeholder, then the
 * name, a piece count and a learner count.
 */
package com.seldeno.jbkk.ui.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.NewCourseModel
import com.seldeno.jbkk.utils.GlideHelper

class NewCourseAdapter(data: MutableList<NewCourseModel>?) :
    BaseQuickAdapter<NewCourseModel, BaseViewHolder>(R.layout.course_card_item, data) {
    override fun convert(helper: BaseViewHolder, item: NewCourseModel) {

        GlideHelper.loadImage(
            mContext,
            helper.getView(R.id.ivCourseCover),
            item.image,
            R.mipmap.default_course
        )
        helper.setText(R.id.tvCourseName, item.name)

        // A part_num of 0 or less leaves the label empty; a part_num of 3 shows "3PCS".
        helper.setText(
            R.id.tvCoursePieces,
            if (item.part_num > 0) "${item.part_num}PCS" else ""
        )

        helper.setText(R.id.tvCourseLearned, "${item.readnum}人学习过")
    }
}
