/*
 * Binds each ActivityBean to an item_community_activity row. It loads the cover through
 * GlideHelper with a default image as fallback, then fills in the city, type, start time and a
 * city-prefixed title. Last, it labels the sign-up button from a_status. The adapter base calls
 * convert for every bound row, so recycled rows keep whatever this method leaves unset.
 */
package com.seldeno.jbkk.ui.mine.fragment

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ActivityBean
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.SuperTextView

internal class ActivityAdapter(data: List<ActivityBean>?) : BaseQuickAdapter<ActivityBean, BaseViewHolder>(
        R.layout.item_community_activity, data
) {

    override fun convert(helper: BaseViewHolder, item: ActivityBean) {
        val mContext = this.mContext
        GlideHelper.loadImage(mContext, helper.getView<View>(R.id.ivContestCover) as ImageView, item.a_master_img, R.mipmap.default_course)
        helper.setText(R.id.tvCity, item.a_city)
        helper.setText(R.id.tvActivityType, item.a_free)
        // The title joins the city in brackets with the activity title, so city X and title Y
        // become 【X】Y.
        helper.setText(R.id.tvActivityTitle, "【" + item.a_city + "】" + item.a_title)
        helper.setText(R.id.tvActivityTime, item.a_start_time)
        val tvGoToSignUp = helper.getView<SuperTextView>(R.id.btnGoToSignUp)
        // Statuses 1, 2 and 3 each set their own label with the same text and fill colours. Any
        // other value changes nothing, so the button keeps the layout's or a recycled row's
        // previous look.
        when (item.a_status) {
            1 -> {
                tvGoToSignUp.text = "审核中"
                tvGoToSignUp.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                tvGoToSignUp.setSolid(ColorUtils.getColor(R.color.white))
            }
            2 -> {
                tvGoToSignUp.text = "已通过"
                tvGoToSignUp.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                tvGoToSignUp.setSolid(ColorUtils.getColor(R.color.white))
            }
            3 -> {
                tvGoToSignUp.text = "未通过"
                tvGoToSignUp.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                tvGoToSignUp.setSolid(ColorUtils.getColor(R.color.white))
            }
        }
    }
}
