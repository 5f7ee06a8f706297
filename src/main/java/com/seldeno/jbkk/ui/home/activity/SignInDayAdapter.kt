/*
 * Renders one card per sign-in day, where each item is that day's points and the position decides
 * the card's state. Positions below signCount are drawn as signed in with grey text. Later ones
 * use orange, with the not-signed icon before position 6 and the streak icon from position 6,
 * which is also labelled as the streak reward.
 */
package com.seldeno.jbkk.ui.home.activity

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R

import foundation.util.AppUtils

/**
 * The layout is picked once, at construction, by the tablet check.
 */
class SignInDayAdapter(val signCount: Int, data: MutableList<Int>?) :
    BaseQuickAdapter<Int, BaseViewHolder>(
        if (AppUtils.isTablet()) R.layout.item_sign_in_day_tablet else R.layout.item_sign_in_day,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: Int) {
        // For example, with signCount 3, positions 0–2 show as signed, 3–5 as unsigned, and 6
        // shows the streak icon and "连签奖". Other labels read "第N天" with N = position + 1.
        val adapterPosition = helper.adapterPosition
        helper.setText(R.id.tvIntegral, "+${item}")
        helper.setImageResource(
            R.id.ivIcon,
            if (adapterPosition < signCount) R.mipmap.icon_checked_in
            else if (adapterPosition < 6) R.mipmap.icon_not_checked_in
            else R.mipmap.icon_continuous_check_in
        )
        helper.setBackgroundRes(
            R.id.layoutDay,
            if (adapterPosition < signCount) R.drawable.sharp_corner_solid_f1f5fb_5
            else R.drawable.sharp_corner_solid_fffcbe_5
        )
        helper.setTextColor(
            R.id.tvIntegral,
            if (adapterPosition < signCount) ColorUtils.getColor(R.color.color_999999)
            else ColorUtils.getColor(R.color.color_ff7200)
        )
        helper.setTextColor(
            R.id.tvDay,
            if (adapterPosition < signCount) ColorUtils.getColor(R.color.color_999999)
            else ColorUtils.getColor(R.color.color_ff7200)
        )
        helper.setText(
            R.id.tvDay,
            if (adapterPosition == 6) "连签奖" else "第${adapterPosition + 1}天"
        )
    }
}
