/*
 * Binds one commodity entry to a shop list row: the cover and optional platform icon come through
 * GlideHelper, and text fields show the title, prices, coupon, estimated profit and, optionally,
 * sales. Only salesType, fixed at construction, is kept beyond the item itself. Rows are recycled,
 * so each conditional view is shown or hidden on every bind.
 */
package com.seldeno.jbkk.ui.shop.fragment

import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ShopIndexModel
import com.seldeno.jbkk.utils.GlideHelper

internal class CommodityAdapter(private var salesType: Int, data: MutableList<ShopIndexModel.CommodityBean.ListBean>?) :
    BaseQuickAdapter<ShopIndexModel.CommodityBean.ListBean, BaseViewHolder>(R.layout.item_shop_commodity, data) {

    override fun convert(helper: BaseViewHolder, item: ShopIndexModel.CommodityBean.ListBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivCover), item.goods_image, R.mipmap.default_course)
        // With no icon, the plain title is set and ivPlatform is hidden. Otherwise a 16dp leading
        // space is prepended to the title and the icon is loaded. Both branches reset the view, so
        // a recycled row never keeps a stale icon.
        if (item.icon.isNullOrBlank()) {
            helper.setText(R.id.tvTitle, item.goods_title)
            helper.setGone(R.id.ivPlatform, false)
        } else {
            helper.setText(
                R.id.tvTitle,
                SpanUtils().appendSpace(SizeUtils.dp2px(16f)).append(item.goods_title).create()
            )
            helper.setGone(R.id.ivPlatform, true)
            GlideHelper.loadImage(mContext, helper.getView(R.id.ivPlatform), item.icon, R.color.color_f8f8f8)
        }
        helper.setText(R.id.tvPrice, "¥ " + item.quanhoujiage)
        helper.setText(R.id.tvOldPrice, "¥" + item.price)
        val tvOldPrice = helper.getView<TextView>(R.id.tvOldPrice)
        // OR-ing adds strike-through while keeping the paint's other flags. The flag is never
        // cleared, and each row sets it anyway.
        tvOldPrice.paint.flags = tvOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // The check compares strings, so only exactly "0" hides the coupon; for example "0.00"
        // would still show it.
        helper.setVisible(R.id.tvCoupon, item.couponinfomoney != "0")
        helper.setText(R.id.tvCoupon, item.couponinfomoney + "元券")
        // Each setForegroundColor colours the text appended just before it, so the label is grey
        // and the amount red.
        helper.setText(
            R.id.tvProfit,
            SpanUtils()
                .append("预估收益")
                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                .append("¥" + item.tkfee3)
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .create()
        )
        // Sales shows only when the adapter was built with salesType 1 and sales is non-empty. Any
        // other salesType always hides it.
        if (salesType == 1 && !TextUtils.isEmpty(item.sales)) {
            helper.setGone(R.id.tvSales, true)
            helper.setText(R.id.tvSales, item.sales)
        } else {
            helper.setGone(R.id.tvSales, false)
        }
    }

}
