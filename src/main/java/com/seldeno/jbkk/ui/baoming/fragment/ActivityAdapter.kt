/*
 * Binds community activity rows: convert loads each ActivityBean's cover and fills city, fee, a
 * title prefixed by the city in brackets, and the start time. The sign-up button's visibility,
 * text and colors come from the item's state.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ActivityBean
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.SuperTextView

 internal class ActivityAdapter(data: MutableList<ActivityBean>?) : BaseQuickAdapter<ActivityBean, BaseViewHolder>(
    R.layout.item_community_activity,
    data
) {

    override fun convert(helper: BaseViewHolder, item: ActivityBean) {
        GlideHelper.loadImage(mContext,helper.getView(R.id.ivContestCover),item.a_master_img,R.mipmap.default_course)
        helper.setText(R.id.tvCity,item.a_city)
        helper.setText(R.id.tvHot,item.a_free)
        // The city appears both on its own and in brackets ahead of the title.
        helper.setText(R.id.tvActTile,"【"+item.a_city+"】"+item.a_title)
        helper.setText(R.id.tvTimeRange,item.a_start_time)

        val btnGoToSignUp = helper.getView<SuperTextView>(R.id.btnGoToSignUp)
        // 1 means signed up, 2 means open for sign-up, 3 means closed. Any other state hides the
        // button.
        btnGoToSignUp.visibility = if (item.state in 1..3) View.VISIBLE else View.GONE
        // For a state outside 1..3 nothing is restyled, so a recycled button keeps its last look
        // but stays hidden by the line above.
        when (item.state) {
            1 -> {
                btnGoToSignUp.text = "已报名"
                btnGoToSignUp.setTextColor(ColorUtils.getColor(R.color.white))
                btnGoToSignUp.setSolid(ColorUtils.getColor(R.color.color_00dc9e))
            }

            2 -> {
                btnGoToSignUp.text = "去报名"
                btnGoToSignUp.setTextColor(ColorUtils.getColor(R.color.color_404040))
                btnGoToSignUp.setSolid(ColorUtils.getColor(R.color.color_ffc613))
            }

            3 -> {
                btnGoToSignUp.text = "已截止"
                btnGoToSignUp.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                btnGoToSignUp.setSolid(ColorUtils.getColor(R.color.color_eeeeee))
            }
        }
    }
}
