/*
 * Binds one RebateGoodsBean to each row of the goods list. It sets the cover image, the title with
 * an optional platform icon, the coupon-after and original prices, the coupon label, the estimated
 * earnings and the sales.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.content.Context
import android.text.TextPaint
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.RebateGoodsBean
import com.seldeno.jbkk.utils.GlideHelper

// 商品列表适配器
class RebateAdapter(data: MutableList<RebateGoodsBean>)
    : BaseQuickAdapter<RebateGoodsBean, BaseViewHolder>(R.layout.item_shop_rebate, data) {

    override fun convert(helper: BaseViewHolder, item: RebateGoodsBean) {   val context: Context=mContext
        // 加载图片
        GlideHelper.loadImage(context, helper.getView(R.id.ivCover), item.goods_image, R.mipmap.default_course)

        // 处理商品标题（图标与标题的布局）
        val icon = item.icon
        // With an icon, the title starts with a 16 dp blank span and ivPlatform is shown over that
        // space. With a null or blank icon, the plain title is used and ivPlatform is hidden, so a
        // recycled row does not keep the previous item's icon.
        if (icon.isNullOrBlank()) {
            // 无图标时直接显示标题
            helper.setText(com.calneren.record.R.id.tvTitle, item.goods_title)
            helper.setGone(R.id.ivPlatform, false)
        } else {
            // 有图标时，标题前留出空白给平台图标
            val title = SpanUtils()
                .appendSpace(SizeUtils.dp2px(16f))
                .append(item.goods_title)
                .create()
            helper.setText(com.calneren.record.R.id.tvTitle, title)
            helper.setGone(R.id.ivPlatform, true)
            GlideHelper.loadImage(context, helper.getView(R.id.ivPlatform), item.icon, R.color.color_f8f8f8)
        }

        // 价格相关
        helper.setText(R.id.tvPrice, "¥ ${item.quanhoujiage}")
        helper.setText(R.id.tvOldPrice, "¥${item.price}")
        // 设置原价删除线
        helper.getView<TextView>(R.id.tvOldPrice).let { it.paint.flags = it.paint.flags or TextPaint.STRIKE_THRU_TEXT_FLAG }  //中划线
        // 优惠券显示
        helper.setGone(R.id.tvCouponPrice, item.couponinfomoney != "0")
        helper.setText(R.id.tvCouponPrice, "${item.couponinfomoney}元券")

        // 收益显示
        helper.setText(R.id.tvProfit, SpanUtils()
            .append("预估收益").setForegroundColor(ColorUtils.getColor(R.color.color_999999))
            .append("¥${item.tkfee3}") .setForegroundColor(ColorUtils.getColor(R.color.red))
            .create())



        // 销量
        helper.setText(R.id.tvPercent, item.sales)
    }
}
