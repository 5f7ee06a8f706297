/*
 * List adapter that binds each child special item to an item_three_dimensional row. It loads the
 * cover through GlideHelper with a default course placeholder, fills in the name, intro and
 * learner count, and turns diff_level into one to five visible stars. convert runs each time a row
 * is bound, so every view in the row is set again on each call.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SpecialBean
import com.seldeno.jbkk.utils.GlideHelper

class ThreeDimensionalAdapter(data: List<SpecialBean.ChildSpecialBean>?) :
    BaseQuickAdapter<SpecialBean.ChildSpecialBean, BaseViewHolder>(
        R.layout.item_three_dimensional, data
    ) {
    override fun convert(helper: BaseViewHolder, item: SpecialBean.ChildSpecialBean) {
        GlideHelper.loadImage(
            mContext,
            helper.getView<ImageView>(R.id.ivCourseCover),
            item.image,
            R.mipmap.default_course
        )
        helper.setText(R.id.tvCourseName, item.name)
        helper.setText(R.id.tvSubtitles, item.intro)
        // read_num is followed by a fixed label saying how many people have studied the course, so
        // 120 gives "120人学习过".
        helper.setText(R.id.tvLearnCount, "${item.read_num}人学习过")
        // setGone(id, true) shows a star and false hides it. All five stars are set in every
        // branch because a recycled row keeps the star state of the item it showed before. Levels
        // 0 and 1 both show one star, and 2 to 4 show that many stars.
        when (item.diff_level) {
            0, 1 -> {
                helper.setGone(R.id.ivScoreStar1, true)
                helper.setGone(R.id.ivScoreStar2, false)
                helper.setGone(R.id.ivScoreStar3, false)
                helper.setGone(R.id.ivScoreStar4, false)
                helper.setGone(R.id.ivScoreStar5, false)
            }
            2 -> {
                helper.setGone(R.id.ivScoreStar1, true)
                helper.setGone(R.id.ivScoreStar2, true)
                helper.setGone(R.id.ivScoreStar3, false)
                helper.setGone(R.id.ivScoreStar4, false)
                helper.setGone(R.id.ivScoreStar5, false)
            }
            3 -> {
                helper.setGone(R.id.ivScoreStar1, true)
                helper.setGone(R.id.ivScoreStar2, true)
                helper.setGone(R.id.ivScoreStar3, true)
                helper.setGone(R.id.ivScoreStar4, false)
                helper.setGone(R.id.ivScoreStar5, false)
            }
            4 -> {
                helper.setGone(R.id.ivScoreStar1, true)
                helper.setGone(R.id.ivScoreStar2, true)
                helper.setGone(R.id.ivScoreStar3, true)
                helper.setGone(R.id.ivScoreStar4, true)
                helper.setGone(R.id.ivScoreStar5, false)
            }
            else -> {
                // Every other level, such as 5 or 9, shows all five stars.
                helper.setGone(R.id.ivScoreStar1, true)
                helper.setGone(R.id.ivScoreStar2, true)
                helper.setGone(R.id.ivScoreStar3, true)
                helper.setGone(R.id.ivScoreStar4, true)
                helper.setGone(R.id.ivScoreStar5, true)
            }
        }
    }
}
