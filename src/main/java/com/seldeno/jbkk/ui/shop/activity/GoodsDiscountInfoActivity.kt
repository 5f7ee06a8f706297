/*
 * Shows a product's discount details for the "pid" intent extra and lets the user buy or share it
 * through a generated link. Two requests start together: makeTklInfo stores the link info in
 * tKLInfoModel and fills the cover, title, time, price and coupon, while getBuyInfo fills five
 * cashback text views. The buy and share buttons do nothing until tKLInfoModel is set. A tap first
 * asks the server for an authorization url and shows the auth dialog if one comes back. Otherwise
 * it passes the link text and target to handleTklAction, fetching them again when the stored data
 * has no positive RelationId.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.ViewUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.modle.DiscountInfoBean
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.TaoUtil
import com.seldeno.jbkk.utils.TklAuthActivity
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.SuperTextView
import com.seldeno.jbkk.widget.TaoAuthDialog
import com.makeramen.roundedimageview.RoundedImageView
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

/**
 * Description:商品优惠信息
 */
class GoodsDiscountInfoActivity : BaseActivity() {

    /**
     * Taken from the "pid" extra, or an empty string when that extra is missing, and sent
     * unchanged to both requests.
     */
    private lateinit var pid: String
    /**
     * Set only when the makeTklInfo response passes filterError, and null until then.
     */
    private var tKLInfoModel: TKLInfoModel? = null

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_goods_discount_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("商品优惠信息")
        showBack()
        pid = intent.getStringExtra("pid") ?: ""

        findViewById<SuperTextView>(R.id.btnToBuy).let {
            it.setOnTapListener {
                // The null check runs on each tap rather than at setup, so the buttons start
                // working as soon as the link info arrives.
                tKLInfoModel?.let { tklAction("buy", it) }
            }
        }
        findViewById<SuperTextView>(R.id.btnToShare).let {
            it.setOnTapListener {
                tKLInfoModel?.let { tklAction("share", it) }
            }
        }

        // The two requests run independently and their callbacks may arrive in either order; only
        // this one shows and hides the loading indicator.
        makeTklInfo()
        getBuyInfo()
    }

    private fun makeTklInfo() {
        showLoading()
        HomeRequestHelper.getInstance().requestMakeTklInfo(pid) {
            // Loading is hidden before the destroy check, so the indicator is cleared even when
            // the result is then dropped.
            hideLoading()
            if (isDestroy)
                return@requestMakeTklInfo

            if (ApiHelper.filterError(it)) {
                tKLInfoModel = JSONUtils.getObject(it.responseData, TKLInfoModel::class.java)
                applyViews(tKLInfoModel?.tk_info!!)
            }
        }
    }

    private fun getBuyInfo() {
        HomeRequestHelper.getInstance().requestBuyInfo(pid) {
            if (isDestroy)
                return@requestBuyInfo

            if (ApiHelper.filterError(it)) {
                // The money fields get a ￥ prefix, while rate1 is shown exactly as the server
                // sends it.
                val mModel = JSONUtils.getObject(it.responseData, DiscountInfoBean::class.java)

                findViewById<TextView>(R.id.tvCashBackRatio).let { view ->
                    view.text = mModel.rate1
                }
                findViewById<TextView>(R.id.tvCashBackPrice).let { view ->
                    view.text = "￥${mModel.jbkk_amt}"
                }
                findViewById<TextView>(R.id.tvCollegeSubsidies).let { view ->
                    view.text = "￥${mModel.subsidy}"
                }
                findViewById<TextView>(R.id.tvTotalCashback).let { view ->
                    view.text = "￥${mModel.estimate}"
                }
                findViewById<TextView>(R.id.tvTotalThrift).let { view ->
                    view.text = "￥${mModel.total}"
                }
            }
        }
    }

    private fun applyViews(tkInfo: TKLInfoModel.TkInfoBean) {
        findViewById<RoundedImageView>(R.id.ivCover).let {
            GlideHelper.loadImage(this, it, tkInfo.GoodsImage, R.mipmap.default_course)
        }
        findViewById<TextView>(R.id.tvTitle).let {
            it.text = tkInfo.GoodsTitle
        }
        findViewById<TextView>(R.id.tvTime).let {
            // The T separator becomes a space and the literal "+08:00" offset is removed; any
            // other offset stays in the text.
            it.text = "口令生成时间:" + tkInfo.Createtime.replace("T", " ").replace("+08:00", "")
        }
        findViewById<TextView>(R.id.tvMoney).let {
            it.text = "￥" + tkInfo.Price
        }
        findViewById<TextView>(R.id.tvCoupon).let {
            var couponMoney = "---"
            // A null or "0" amount shows "---". Any other string, such as "0.00", is shown with
            // the ￥ prefix.
            if (tkInfo.CouponInfoMoney != null && tkInfo.CouponInfoMoney != "0") {
                couponMoney = "￥" + tkInfo.CouponInfoMoney
            }
            it.text = couponMoney
        }
    }

    private fun tklAction(type: String, tklInfoModel: TKLInfoModel) {
        // Without tk_info there is no channel or item url to work with, so the tap ends with a
        // toast.
        if (tklInfoModel.tk_info == null) {
            ToastManager.manager.show("淘口令相关参数错误，无法进行操作")
            return
        }
        // The type is written onto the shared model, so a later tap overwrites it; the callbacks
        // below use the type passed to this call instead.
        tklInfoModel.type = type
        try {
            // Any exception thrown while issuing this request is caught below and only printed.
            HomeRequestHelper.getInstance().makeTKLAuthUrl(tklInfoModel.type, tklInfoModel.tk_info.Channel) { r: BaseRestApi ->
                if (ApiHelper.filterError(r)) {
                    val strAuthUrl = JsonUtils.getString(r.responseData, "Url")
                    // A non-empty Url means authorization is needed first; the buy or share step
                    // is not run on this path.
                    if (!TextUtils.isEmpty(strAuthUrl)) {
                        ViewUtils.runOnUiThread {
                            TaoAuthDialog.show(this, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->

                                dialog.dismiss()

                                // Taobao is checked first, then Tmall. If neither is installed, a
                                // toast asks the user to install the client and the auth page is
                                // not opened.
                                val pkgName = if (AppUtils.isAppInstalled("com.taobao.taobao")) {
                                    "taobao"
                                } else if (AppUtils.isAppInstalled("com.tmall.wireless")) {
                                    "tmall"
                                } else null

                                if (pkgName == null) {
                                    ToastManager.manager.show("请先下载安装手机淘宝客户端")
                                    return@OnClickListener
                                }

                                // The auth url is handed to TklAuthActivity through the "url"
                                // extra.
                                val intent = Intent(this, TklAuthActivity::class.java)
                                intent.putExtra("url", strAuthUrl)
                                startActivity(intent)
                            })
                        }
                    } else {
                        //优先使用列表带回来的关联数据信息
                        if (tklInfoModel.tk_info != null && tklInfoModel.config != null && tklInfoModel.tk_info.RelationId > 0) {
                            // A positive RelationId together with a config marks the stored data
                            // as complete enough to act on directly.
                            handleTklAction(tklInfoModel.tk_info.CopyTxt,
                                    tklInfoModel.config.tb_pid,
                                    tklInfoModel.tk_info.ItemUrl,
                                    type, tklInfoModel.tk_info.Channel)
                        } else {
                            // Otherwise the link content is requested again for ItemUrl, and the
                            // same completeness check is applied to the fresh model.
                            HomeRequestHelper.getInstance().makeTKLContent(tklInfoModel.tk_info.ItemUrl) { r: BaseRestApi ->
                                if (ApiHelper.filterError(r)) {
                                    val model = JSONUtils.getObject(r.responseData, TKLInfoModel::class.java)
                                    if (model?.tk_info != null && model.config != null && model.tk_info.RelationId > 0) {
                                        handleTklAction(model.tk_info.CopyTxt,
                                                model.config.tb_pid,
                                                model.tk_info.ItemUrl,
                                                type, model.tk_info.Channel)
                                    } else {
                                        // Reached when the fresh model still lacks tk_info, config
                                        // or a positive RelationId.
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

    private fun handleTklAction(copyText: String, tbPid: String, openUrl: String, type: String, channel: Int) {
        // Called from request callbacks, so the work is posted to the UI thread before touching
        // the clipboard or starting activities.
        ViewUtils.runOnUiThread {
            if ("share" == type) {
                // For share, the text is copied and the WeChat package is launched after a 300 ms
                // delay. Any type other than "share" or "buy" does nothing.
                ViewUtils.runOnUiThreadDelayed({
                    CommonUtils.setClipboardText(this, copyText)
                    AppUtils.launchApp("com.tencent.mm")
                }, 300)
            } else if ("buy" == type) {
                // Channel 0 opens Taobao with tbPid, 2 opens JD and 3 opens Pinduoduo. Every other
                // value, including 1, goes to the generic scheme opener with openUrl.
                when (channel) {
                    0 -> {//淘宝
                        TaoUtil.openTaoBaoByUrl(this, tbPid, openUrl)
                    }
                    2 -> {//京东
                        TaoUtil.openJDAction(this, openUrl)
                    }
                    3 -> { //拼多多
                        TaoUtil.openPddAction(this, openUrl)
                    }
                    else -> {
                        TaoUtil.openSchemeAction(this, openUrl)
                    }
                }
            }
        }
    }

}
