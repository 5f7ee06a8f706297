/*
 * Binds one FocusModel to each focus_fans_item row, loading the avatar through Glide with a
 * default head image and showing the nickname and the id label. The action button is hidden for
 * the viewer's own entry, and its text, colour and background follow focus_status, where 1 means
 * already followed.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.FocusModel
import com.seldeno.jbkk.utils.GlideHelper

class FocusFansAdapter(data: MutableList<FocusModel>?) :
    BaseQuickAdapter<FocusModel, BaseViewHolder>(R.layout.focus_fans_item, data) {

    override fun convert(helper: BaseViewHolder, item: FocusModel) {
        val ivIcon = helper.getView<View>(R.id.ivAvatar)
        GlideHelper.loadImage(
            mContext,
            ivIcon as ImageView,
            item.avatar,
            R.mipmap.defualt_user_head,
        )
        helper.setText(R.id.tv_nickname, item.nickname)
        helper.setText(R.id.tv_academyId, "学院ID：" + item.id)
        // Shown only when isSelf is false.
        helper.setGone(R.id.tv_right, !item.isSelf)
        helper.setText(R.id.tv_right, if (item.focus_status == 1) "已关注" else "+ 关注")
        helper.setTextColor(
            R.id.tv_right, ColorUtils.getColor(
                if (item.focus_status == 1) R.color.color_999999
                else R.color.color_404040
            )
        )
        helper.setBackgroundRes(
            R.id.tv_right,
            if (item.focus_status == 1) R.drawable.sharp_corner_solid_f8f8f8_circle
            else R.drawable.sharp_corner_solid_ffc613
        )
        // Without this registration the activity's item-child click listener would never receive
        // taps on the button.
        helper.addOnClickListener(R.id.tv_right)
    }
}
