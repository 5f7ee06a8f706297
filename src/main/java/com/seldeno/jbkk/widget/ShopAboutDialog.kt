/*
 * Shows a centered popup about shopping with rebates: a banner of commodities, an action button
 * that opens a route link, and a numbered guide text. All wiring happens in onCreate, after the
 * popup has inflated its layout. The banner entries are built from commodityList in the same
 * order, so a banner position is used directly as an index into commodityList to fill pages and
 * resolve clicks.
 */
package com.seldeno.jbkk.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.CenterPopupView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ShopIndexModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.makeramen.roundedimageview.RoundedImageView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/**
 * If commodityList is null or empty, the banner is left unset; bannerClick is optional.
 */
@SuppressLint("ViewConstructor")
class ShopAboutDialog(
    context: Context,
    private val commodityList: List<ShopIndexModel.CommodityBean.ListBean>?,
    private val link: String?,
    private val bannerClick: ((ShopIndexModel.CommodityBean.ListBean) -> Unit)? = null
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_shop_about

    override fun onCreate() {
        super.onCreate()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The popup navigates only when its context is an Activity and the link is not blank;
        // otherwise the tap does nothing and the popup stays open.
        findViewById<TextView>(R.id.tvAction).setOnTapListener {
            if (context is Activity) {
                if (!link.isNullOrBlank()) {
                    dismiss()
                    JumpActivityManager.getInstance().startRoutePage(context as Activity, link)
                }
            }
        }
        if (!commodityList.isNullOrEmpty()) {
            findViewById<XBanner>(R.id.commodityBanner).apply {
                // Each item is wrapped so that the banner receives its image URL.
                val discountList = commodityList.map {
                    object : SimpleBannerInfo() {
                        override fun getXBannerUrl(): String = it.goods_image
                    }
                }.toList()
                setBannerData(R.layout.item_shop_about_banner, discountList)
                // Each page is filled from commodityList at the same position as the banner entry.
                loadImage { banner, model, view, position ->
                    val bean = commodityList[position]
                    view.findViewById<TextView>(com.calneren.record.R.id.tvTitle).text = bean.goods_title
                    view.findViewById<TextView>(R.id.tvCouponAmount).text =
                        String.format(" ¥" + bean.couponinfomoney + "元")
                    view.findViewById<TextView>(R.id.tvProfit).text =
                        String.format("预估佣金:¥" + bean.tkfee3)
                    view.findViewById<TextView>(R.id.tvPrice).text =
                        SpanUtils()
                            .append("到手价:")
                            .append(" ¥" + bean.quanhoujiage)
                            .setFontSize(18, true)
                            .setBold()
                            .create()
                    // context here is the banner's own context
                    GlideHelper.loadImage(
                        context,
                        view.findViewById(R.id.ivCover),
                        bean.goods_image,
                        R.color.color_f8f8f8
                    )
                }
                // The popup is dismissed before the caller's callback receives the tapped item.
                setOnItemClickListener { banner, model, view, position ->
                    dismiss()
                    bannerClick?.invoke(commodityList[position])
                }
                setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The indicator moves across a track of 40dp − 10dp = 30dp. With 4 items,
                        // each step is 30 / 3 = 10dp, so position 2 sits at 20dp.
                        val offset = SizeUtils.dp2px(40F) - SizeUtils.dp2px(10F)
                        val otherOffset = offset.toFloat() / (this@ShopAboutDialog.findViewById<XBanner>(R.id.commodityBanner).realCount - 1)
                        val displayView = this@ShopAboutDialog.findViewById<RoundedImageView>(R.id.ivIndicator)
                        if (displayView != null) {
                            // The first and last positions are pinned to 0 and the full offset,
                            // and the middle positions scale by step. With one item, position 0
                            // matches the first branch and stays at 0.
                            var leftMargin = when (position) {
                                0 -> 0
                                this@ShopAboutDialog.findViewById<XBanner>(R.id.commodityBanner).realCount - 1 -> offset
                                else -> (otherOffset * position).toInt()
                            }
                            (displayView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = leftMargin
                            // The margin change takes effect only after a new layout pass.
                            displayView.requestLayout()
                        }
                    }
                })
            }
        }
        val text = "1复制您要购买的商品链接\n2打开机变酷卡APP\n3领取优惠、跳转回商家购买\n4机变酷卡-我的-酷卡购-查看返佣及补贴"
        // indexOf finds the first match, so each step digit must be the first occurrence of that
        // digit in the text, or its badge lands on the wrong character.
        val firstIndex = text.indexOf("1")
        val secondIndex = text.indexOf("2")
        val thirdIndex = text.indexOf("3")
        val fourthIndex = text.indexOf("4")
        val spanFlag = Spanned.SPAN_INCLUSIVE_INCLUSIVE
        val optionLabel: Spannable = android.text.SpannableString(text)
        // Each span covers only the single digit character, and all four spans use identical
        // arguments.
        optionLabel.setSpan(
            RoundCircleBackgroundSpan(
                ColorUtils.getColor(R.color.color_666666),
                ColorUtils.getColor(R.color.color_ffc613),
                SizeUtils.dp2px(7f)
            ), firstIndex, firstIndex + 1,
            spanFlag
        )
        optionLabel.setSpan(
            RoundCircleBackgroundSpan(
                ColorUtils.getColor(R.color.color_666666),
                ColorUtils.getColor(R.color.color_ffc613),
                SizeUtils.dp2px(7f)
            ), secondIndex, secondIndex + 1,
            spanFlag
        )
        optionLabel.setSpan(
            RoundCircleBackgroundSpan(
                ColorUtils.getColor(R.color.color_666666),
                ColorUtils.getColor(R.color.color_ffc613),
                SizeUtils.dp2px(7f)
            ), thirdIndex, thirdIndex + 1,
            spanFlag
        )

        optionLabel.setSpan(
            RoundCircleBackgroundSpan(
                ColorUtils.getColor(R.color.color_666666),
                ColorUtils.getColor(R.color.color_ffc613),
                SizeUtils.dp2px(7f)
            ), fourthIndex, fourthIndex + 1,
            spanFlag
        )

        // The label receives the Spannable with all four digit spans applied.
        findViewById<TextView>(R.id.tvOptionLabel).text = optionLabel
    }

}
