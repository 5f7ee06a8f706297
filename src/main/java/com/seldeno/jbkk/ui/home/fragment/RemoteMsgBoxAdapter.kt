/*
 * Binds message-box rows of one message category per adapter instance, with msgType fixed at
 * construction. The companion picks the row layout from msgType before the superclass is built,
 * and convert branches on the same value. Each branch therefore uses only view ids from its own
 * layout. Other msgType values get the favour layout but convert fills nothing in.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.widget.TextView
import android.widget.ImageView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.RemoteMsgModel
import com.seldeno.jbkk.utils.GlideHelper

/**
 * 消息页面
 */
internal class RemoteMsgBoxAdapter(val msgType: Int, data: MutableList<RemoteMsgModel>) : BaseQuickAdapter<RemoteMsgModel, BaseViewHolder>(getLayoutId(msgType), data) {

    companion object {
        /**
         * Called from the constructor's superclass argument, so it must not depend on instance
         * state.
         */
        fun getLayoutId(msgType: Int): Int = when (msgType) {
            3 ->
                //审核
                R.layout.item_remote_msg_product;
            4 ->
                //任务
                R.layout.msg_box_item;
            5 ->
                //学生动态
                R.layout.item_remote_msg_favour;
            else -> R.layout.item_remote_msg_favour;
        }
    }

    override fun convert(helper: BaseViewHolder, item: RemoteMsgModel) {
        when (msgType) {
            3 -> {
                //作品审核
                helper.setImageResource(R.id.ivStatus, if (item.taskStatus) R.mipmap.icon_msg_product_pass else R.mipmap.icon_msg_product_reject)
                helper.setText(R.id.tvLabel, item.title)
                helper.setText(R.id.tvDate, item.createtime)
                helper.setText(R.id.tvIntro, item.taskIntro)
                // Rows with a video cover show that cover and the play icon; otherwise the product
                // image is shown and the play icon is hidden.
                if (item.productVideoCover.isNullOrEmpty()) {
                    val ivImage = helper.getView<ImageView>(R.id.ivCover)
                    GlideHelper.loadImage(mContext, ivImage, item.productImage, R.mipmap.default_course_169)
                    helper.setGone(R.id.ivPlay, false)
                } else {
                    val ivImage = helper.getView<ImageView>(R.id.ivCover)
                    GlideHelper.loadImage(mContext, ivImage, item.productVideoCover, R.mipmap.default_course_169)
                    helper.setGone(R.id.ivPlay, true)
                }
            }
            4 -> {
                //任务通知
                helper.setGone(R.id.ivPoint, false)
                helper.setText(R.id.tvTitle, item.title)
                helper.setText(R.id.tvDate, item.createtime)
                helper.setText(R.id.tvIntro, item.taskIntro)
            }
            5 -> {
                //学员动态
                if (item.type == 1) {
                    // 图文内容
                    val ivHead = helper.getView<ImageView>(R.id.ivAvatar)
                    GlideHelper.loadImage(mContext, ivHead, item.targetAvatar, R.mipmap.defualt_user_head)
                    val ivImage = helper.getView<ImageView>(R.id.ivCover)
                    GlideHelper.loadImage(mContext, ivImage, item.productImage, R.mipmap.default_course)

                    helper.setText(R.id.tvName, SpanUtils().append(item.targetName).setBold().create())
                    helper.setText(R.id.tvContent, item.title)
                    helper.setText(R.id.tvDate, item.createtime)
                    // Avatar and name taps are reported through the adapter's item-child click
                    // callback, not the row click.
                    helper.addOnClickListener(R.id.ivAvatar)
                    helper.addOnClickListener(R.id.tvName)
                    helper.setGone(R.id.tvFall, false)
                    helper.setGone(R.id.tvContent, true)
                    helper.setGone(R.id.ivCover, true)
                } else if (item.type == 2) {
                    // 文本内容【学员关注】
                    val ivHead = helper.getView<ImageView>(R.id.ivAvatar)
                    GlideHelper.loadImage(mContext, ivHead, item.targetAvatar, R.mipmap.defualt_user_head)

                    helper.setText(R.id.tvName, SpanUtils().append(item.targetName).setBold().append("关注了您").setForegroundColor(ColorUtils.getColor(R.color.color_999999)).create())
                    helper.setText(R.id.tvDate, item.createtime)
                    val tvFall = helper.getView<TextView>(R.id.tvFall)
                    // The button's text, colour and background all follow targetFocusStatus, so
                    // each state sets all three.
                    if (item.targetFocusStatus) {
                        tvFall.text = "已关注"
                        tvFall.setTextColor(ColorUtils.getColor(R.color.color_999999))
                        tvFall.setBackgroundResource(R.drawable.sharp_corner_solid_f8f8f8_circle)
                    } else {
                        tvFall.text = "+ 关注"
                        tvFall.setTextColor(ColorUtils.getColor(R.color.color_404040))
                        tvFall.setBackgroundResource(R.drawable.sharp_corner_solid_ffc613)
                    }
                    helper.addOnClickListener(R.id.tvFall)
                    helper.setGone(R.id.tvFall, true)
                    helper.setGone(R.id.tvContent, false)
                    helper.setGone(R.id.ivCover, false)
                }
            }
        }
    }
}
