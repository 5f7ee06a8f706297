/*
 * Shows one product's details. It reads a pid from the launching intent and starts two requests at
 * once: one fills the banner, title, price, coupon and picture list, and the other fills the two
 * button labels. Buy, coupon and share taps all go through tklAction. That method asks the server
 * for an authorization URL for the product's channel; if one comes back, a dialog sends the user
 * to TklAuthActivity, otherwise relation data leads to handleTklAction. Taps do nothing while
 * tKLGoodsDetailModel is still null, that is, until the details response has been parsed.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.common.getIconFromChannel
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.DiscountInfoBean
import com.seldeno.jbkk.modle.TKLGoodsDetailModel
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.TaoUtil
import com.seldeno.jbkk.utils.TklAuthActivity
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.TaoAuthDialog
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_goods_detail.*

class GoodsDetailActivity : BaseActivity() {
    // Product id taken from the "pid" intent extra, or "" when the extra is missing; it is sent
    // with every request and passed to the share screen.
    private lateinit var pid: String
    // Set only by makeTklInfo, and set even when the response has no tk_info, which tklAction then
    // rejects.
    private var tKLGoodsDetailModel: TKLGoodsDetailModel? = null
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_goods_detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("商品信息")
        showBack()
        pid = intent.getStringExtra("pid") ?: ""

        // The back-to-top button shows only past 300dp of scroll, converted to pixels first; at 3x
        // density that is 900px.
        scrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY <= SizeUtils.dp2px(300f)) {
                btnMoveTop.visibility = View.GONE
            } else {
                btnMoveTop.visibility = View.VISIBLE
            }
        }
        btnMoveTop.setOnClickListener {
            scrollView.smoothScrollTo(0, 0)
            btnMoveTop.visibility = View.GONE
        }
        btnToBuy.setOnTapListener {
            // The buy button and the coupon image start the same "buy" action.
            tKLGoodsDetailModel?.let {
                tklAction("buy", it)
            }
        }
        imgCoupon.setOnTapListener {
            tKLGoodsDetailModel?.let {
                tklAction("buy", it)
            }
        }
        btnToShare.setOnTapListener {
            tKLGoodsDetailModel?.let {
                tklAction("share", it)
            }
        }
        // Both requests start together and do not depend on each other; only the details request
        // shows the loading indicator.
        makeTklInfo()
        getBuyInfo()
    }

    private fun makeTklInfo() {
        showLoading()
        HomeRequestHelper.getInstance().requestMakeTklInfo(pid) { api: BaseRestApi ->
            hideLoading()
            if (isDestroy) return@requestMakeTklInfo
            // The loading indicator is hidden before the destroyed check, so it is dismissed even
            // when the result is dropped.
            if (ApiHelper.filterError(api)) {
                tKLGoodsDetailModel = JSONUtils.getObject(api.responseData, TKLGoodsDetailModel::class.java)
                // A successful response without tk_info shows an error instead of the details.
                val tkInfo = tKLGoodsDetailModel?.tk_info
                if (tkInfo != null) {
                    applyViews(tkInfo)
                } else {
                    ToastManager.manager.show("商品信息加载失败")
                }
            }
        }
    }

    // Shows no loading indicator; on error the two buttons keep the text the layout gives them.
    private fun getBuyInfo() {
        HomeRequestHelper.getInstance().requestBuyInfo(pid) { api: BaseRestApi ->
            if (isDestroy) return@requestBuyInfo
            if (ApiHelper.filterError(api)) {
                val discountInfoBean: DiscountInfoBean = JSONUtils.getObject(api.responseData, DiscountInfoBean::class.java)
                // The server values are joined as they come: a total of "3.5" gives "购买预估省¥3.5".
                btnToBuy.text = "购买预估省¥" + discountInfoBean.total
                btnToShare.text = "分享预估赚¥" + discountInfoBean.estimate
            }
        }
    }

    private fun applyViews(tkInfoBean: TKLGoodsDetailModel.TkInfoBean) {
        // Each image URL is wrapped as banner data; the loader below reads the same Images list by
        // position.
        val bannerList = tkInfoBean.Images.map {
            object : SimpleBannerInfo() {
                override fun getXBannerUrl(): Any = it
            }
        }.toList()
        // The page counter is 1-based: with 5 images the first page reads "1 / 5".
        tvPoints.text = "1 / ${bannerList.size}"
        topBanner.setIsClipChildrenMode(true)
        topBanner.setBannerData(R.layout.item_banner, bannerList)
        topBanner.loadImage { banner: XBanner, model: Any, view: View, position: Int ->
            GlideHelper.loadImage(this, view as ImageView, tkInfoBean.Images[position], R.color.color_f8f8f8)
        }
        topBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Selecting position 2 of 5 images shows "3 / 5".
                tvPoints.text = "${position + 1} / ${bannerList.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // When the channel has an icon, the title starts with a 16dp space and the icon view is
        // shown and loaded; otherwise the plain title is shown and the icon is hidden.
        val icon = getIconFromChannel(tkInfoBean.Channel)
        if (icon.isNullOrBlank()) {
            tvTitle.text = tkInfoBean.GoodsTitle
            ivPlatform.visibility = View.GONE
        } else {
            tvTitle.text = SpanUtils().appendSpace(SizeUtils.dp2px(16f)).append(tkInfoBean.GoodsTitle).create()
            ivPlatform.visibility = View.VISIBLE
            GlideHelper.loadImage(mContext, ivPlatform, icon, R.color.color_f8f8f8)
        }

        tvCouponPrice.text = "¥" + tkInfoBean.QuanhouJiage

        // With an empty Volume the sales text stays as the layout sets it.
        if (!TextUtils.isEmpty(tkInfoBean.Volume)) {
            tvSales.text = "已售" + tkInfoBean.Volume + "件"
        }

        // The coupon block is shown only when the amount is not the string "0" and a coupon time
        // is present; it is never hidden here. For example, "10" gives "10元优惠券".
        if (tkInfoBean.CouponInfoMoney != "0" && !TextUtils.isEmpty(tkInfoBean.CouponTime)) {
            layoutCoupon.visibility = View.VISIBLE
            tvCouponDenomination.text = tkInfoBean.CouponInfoMoney + "元优惠券"
            tvValidPeriod.text = "使用期限：" + tkInfoBean.CouponTime
        }

        // Nested scrolling is turned off so the picture list moves with the outer
        // NestedScrollView.
        rvPicture.isNestedScrollingEnabled = false
        rvPicture.layoutManager = LinearLayoutManager(this)
        rvPicture.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // detail pictures, one image per row
        val pictureAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_goods_picture, tkInfoBean.Decs) {
            override fun convert(holder: BaseViewHolder, item: String) {
                GlideHelper.loadImage(mContext, holder.itemView as ImageView, item, R.color.color_f8f8f8)
            }
        }
        // A tap opens the large-image screen with the whole Decs list, starting at the tapped
        // picture.
        pictureAdapter.setOnItemClickListener { adapter, view, position ->
            JumpActivityManager.getInstance().toLargeImageActivity(mContext, tkInfoBean.Decs, position)
        }
        rvPicture.adapter = pictureAdapter
    }

    // Both callers pass the current tKLGoodsDetailModel, so the null check on the field also
    // covers tklInfoModel.tk_info.
    private fun tklAction(type: String, tklInfoModel: TKLGoodsDetailModel) {
        if (tKLGoodsDetailModel?.tk_info == null) {
            ToastManager.manager.show("淘口令相关参数错误，无法进行操作")
            return
        }

        // The type is stored on the model; the callbacks below use the type passed to this call.
        tklInfoModel.type = type

        // Exceptions thrown while the authorization request is being issued are printed and the
        // tap is dropped.
        try {
            HomeRequestHelper.getInstance()
                    .makeTKLAuthUrl(tklInfoModel.type, tklInfoModel.tk_info.Channel) { api: BaseRestApi ->
                        if (ApiHelper.filterError(api)) {
                            // A non-empty Url means the user must authorize first; an empty or
                            // missing one lets the action go ahead directly.
                            val url: String? = JsonUtils.getString(api.responseData, "Url")
                            if (!TextUtils.isEmpty(url)) {
                                //显示授权弹框
                                ViewUtils.runOnUiThread {
                                    // The dialog is shown on the UI thread and skipped if the
                                    // activity has since been destroyed.
                                    if (isDestroy) return@runOnUiThread
                                    TaoAuthDialog.show(this) { dialog: DialogInterface, which: Int ->
                                        dialog.dismiss()
                                        // Taobao is checked before Tmall; the result only decides
                                        // whether to warn or to open the authorization screen.
                                        val packageName =
                                                if (AppUtils.isAppInstalled("com.taobao.taobao")) "taobao" else if (AppUtils.isAppInstalled("com.tmall.wireless")) "tmall" else null
                                        if (packageName == null) {
                                            ToastManager.manager.show("请先下载安装手机淘宝客户端")
                                        } else {
                                            //去授权
                                            val intent = Intent(this, TklAuthActivity::class.java)
                                            intent.putExtra("url", url)
                                            startActivity(intent)
                                        }
                                    }
                                }
                            } else {
                                // Relation data already in the details model is used when
                                // RelationId is positive; otherwise a fresh request is made for
                                // the item URL, and that response must pass the same checks before
                                // the action runs.
                                if (tklInfoModel.tk_info != null && tklInfoModel.config != null && tklInfoModel.tk_info.RelationId > 0) {
                                    handleTklAction(tklInfoModel.tk_info.CopyTxt, tklInfoModel.config.tb_pid, tklInfoModel.tk_info.ItemUrl, type, tklInfoModel.tk_info.Channel)
                                } else {
                                    HomeRequestHelper.getInstance().makeTKLContent(tklInfoModel.tk_info.ItemUrl) { api4: BaseRestApi ->
                                        if (ApiHelper.filterError(api4)) {
                                            val model = JSONUtils.getObject(api4.responseData, TKLInfoModel::class.java)
                                            if (model?.tk_info != null && model.config != null && model.tk_info.RelationId > 0) {
                                                handleTklAction(model.tk_info.CopyTxt, model.config.tb_pid, model.tk_info.ItemUrl, type, model.tk_info.Channel)
                                            } else {
                                                ToastManager.manager.show("淘口令关联数据生成失败，无法进行操作")
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Runs on the UI thread. "share" opens the share screen for this pid and uses none of the
    // other arguments; "buy" opens the item by channel; any other type does nothing.
    private fun handleTklAction(copyText: String, taobaopid: String, itemurl: String, type: String, channel: Int) {
        ViewUtils.runOnUiThread {
            if ("share" == type) {
                //跳转分享
                JumpActivityManager.getInstance().toShareEarnActivity(this, pid)
            } else if ("buy" == type) {
                // Channel 0 uses the Taobao pid together with the item URL. Channels 2 and 3 pass
                // only the URL. Any other value, 1 included, opens the URL as a scheme.
                when (channel) {
                    0 -> {
                        TaoUtil.openTaoBaoByUrl(this, taobaopid, itemurl)
                    }
                    2 -> {
                        TaoUtil.openJDAction(this, itemurl)
                    }
                    3 -> {
                        TaoUtil.openPddAction(this, itemurl)
                    }
                    else -> {
                        TaoUtil.openSchemeAction(this, itemurl)
                    }
                }
            }
        }
    }
}
