/*
 * Binds collected course cards and keeps an edit-mode flag that decides whether each card's
 * selection checkbox is shown. convert fills each card from its item, and getSelectedDataList
 * collects the items whose isSelected flag is set.
 */
package com.seldeno.jbkk.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.CollectedCourseModel
import com.seldeno.jbkk.utils.GlideHelper

class CollectedCourseAdapter(data: MutableList<CollectedCourseModel>?):
    BaseQuickAdapter<CollectedCourseModel, BaseViewHolder>(R.layout.course_card_item, data) {
    private var isRedact = false
    /**
     * Only stores the flag, so rows already on screen keep their checkbox state until the caller
     * refreshes the adapter.
     */
    fun setRedact(isRedact: Boolean) {
        this.isRedact = isRedact
    }

    fun isRedact(): Boolean {
        return isRedact
    }

    override fun convert(helper: BaseViewHolder, item: CollectedCourseModel) {
        GlideHelper.loadImage(
            mContext,
            helper.getView(R.id.ivCourseCover),
            item.image,
            R.mipmap.default_course
        )
        helper.setText(R.id.tvCourseName, item.name)
        // A count of zero or less leaves the field blank; for example 3 gives "3PCS" and 0 gives
        // "".
        val coursePiecesStr: String = if (item.part_num > 0) {
            "${item.part_num}PCS"
        } else {
            ""
        }
        helper.setText(R.id.tvCoursePieces, coursePiecesStr)
        helper.setText(R.id.tvCourseLearned, "${item.readnum}人学习过")
        helper.setImageResource(R.id.ivCourseCheckbox, if (item.isSelected) R.mipmap.icon_selected else R.mipmap.icon_unselected)
        // In this adapter library a true value means visible, so the checkbox shows only in edit
        // mode.
        helper.setGone(R.id.ivCourseCheckbox, isRedact)
    }
    /**
     * Builds a new list in adapter order, which is empty when nothing is selected.
     */
    fun getSelectedDataList(): List<CollectedCourseModel> {
        val collectedList: ArrayList<CollectedCourseModel> = ArrayList<CollectedCourseModel>()
        for (m in data) {
            if (m.isSelected) {
                collectedList.add(m)
            }
        }
        return collectedList
    }
}
