/*
 * Builds the account screen. It first sets the title bar and the account-type views from the
 * stored user info. It then requests the user index and, from the parsed reply, fills two groups
 * of earnings text, two route buttons, a poster carousel and a four-column icon grid. Views set in
 * onCreate are ready at once. Everything taken from the reply is set only inside the request
 * callback, so those views keep their layout defaults until the reply arrives.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.Banner
import com.seldeno.jbkk.modle.Icon
import com.seldeno.jbkk.modle.UserIndexModel
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.SuperTextView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

class MyAccountActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_my_account)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    /**
     * Runs once from onCreate, and starts the request only after the parts of the screen that need
     * no reply are set.
     */
    private fun initViews() {
        showBack()
        setTitle("我的账户")
        // 账户类型显示逻辑
        val userInfo = AppContext.getInstance().getAppPref().getUserInfo().userInfo.userInfo
        // A null user info makes this comparison false, so such users take the else branch, the
        // same as any value other than "0".
        if (userInfo?.is_qqqbox_user == "0") {
            findViewById<View>(R.id.lien).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_xybt).visibility = View.VISIBLE
        } else {
            // 清除text_a的图标并将图标间距设为0
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics
            ).toInt()
            findViewById<TextView>(R.id.text_a).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            findViewById<TextView>(R.id.text_a).setCompoundDrawablePadding(size)
        }
        requestUserIndex()
    }

    private fun requestUserIndex() {
        showLoading()
        // The callback closes the loading indicator before any other check. It closes even when
        // the activity is already destroyed or the reply is filtered out as an error.
        MineRequestHelper.getInstance().requestUserIndex { api ->
                hideLoading()
                //对统一错误进行处理
                if (!isDestroy && ApiHelper.filterError(api)) {
                    // Any parse or binding failure is caught and only printed. The screen keeps
                    // whatever was set before the exception.
                    try {
                        val userinfo=  JSONUtils.fromJson(api.responseData.toString(), UserIndexModel::class.java)
                        userinfo?.let {
                            //预估收益
                            findViewById<TextView>(R.id.tvEstimatedA).text="本月预估："+it.currMonthA
                            findViewById<TextView>(R.id.tvSettlementA).text="上月预估："+it.lastMonthA
                            findViewById<TextView>(R.id.tvBalanceA).text="可提现余额："+it.settle_amt

                            findViewById<TextView>(R.id.tvEstimatedB).text="本月预估："+it.currMonthB
                            findViewById<TextView>(R.id.tvSettlementB).text="上月预估："+it.lastMonthB
                            findViewById<TextView>(R.id.tvBalanceB).text="账户余额："+it.jbkk_settle_amt
                            // Both click handlers capture the parsed model, so every later tap
                            // routes to the link from this reply.
                            findViewById<SuperTextView>(R.id.btnWithdraw).setOnClickListener { _ ->
                                JumpActivityManager.getInstance().startRoutePage(this, it.tx_link.a_link)
                            }
                            findViewById<SuperTextView>(R.id.btnToUse).setOnClickListener { _ ->
                                JumpActivityManager.getInstance().startRoutePage(this, it.tx_link.b_link)
                            }

                            initPosterLayout(it.banner)
                            initMenu(it.icons)
                        }
                    } catch (e: Exception) {
                        print("e===" + e.message)
                    }
                }
            }
    }


    /**
     * Shows the carousel only for a non-empty list, and hides the whole poster container for null
     * or empty input.
     */
    private fun initPosterLayout(banner: List<Banner>?) {
        if (banner !=null&&banner.isNotEmpty()) {
            // Each Banner is wrapped only to give XBanner its image URL. The list keeps the same
            // order, so the position in the callbacks below indexes straight back into banner for
            // both the image and the link.
            val poster = banner.map { object : SimpleBannerInfo() {
                override fun getXBannerUrl(): String? {
                    return it.image
                }
            } }.toList()
            findViewById<ConstraintLayout>(R.id.posterLayout).visibility = View.VISIBLE
            findViewById<XBanner>(R.id.posterBanner).run {
                setIsClipChildrenMode(true)
                setBannerData(R.layout.item_home_banner, poster)

                loadImage { _, _, view, position ->
                    GlideHelper.loadImage(this@MyAccountActivity, view as ImageView, banner[position].image, R.color.color_f8f8f8)
                }
                setOnItemClickListener { _, _, _, position ->
                    JumpActivityManager.getInstance().startRoutePage(this@MyAccountActivity, banner[position].link)
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.posterLayout).visibility = View.GONE
        }
    }

    /**
     * Fills the grid only for a non-empty list. Unlike the poster section there is no else branch,
     * so null or empty icons leave the RecyclerView unchanged.
     */
    private fun initMenu(menuModule:List<Icon>?) {
        if (menuModule!=null&&  menuModule.isNotEmpty()) {


            findViewById<RecyclerView>(R.id.rvNav).run {
                layoutManager = GridLayoutManager(mContext, 4)
                adapter = object : BaseQuickAdapter<Icon, BaseViewHolder>(
                    R.layout.item_mine_menu_module, menuModule) {
                    override fun convert(helper: BaseViewHolder, item: Icon) {
                        helper.setText(R.id.tvModule, item.title)
                        GlideHelper.loadImage(mContext, helper.getView(R.id.ivModule), item.img, R.color.color_f8f8f8)
                    }
                }.apply {
                    // The click position matches menuModule because the adapter was built directly
                    // on that list.
                    setOnItemClickListener { adapter, view, position ->
                        JumpActivityManager.getInstance().startRoutePage(this@MyAccountActivity, menuModule[position].link)
                    }
                }
            }
        }
    }

}
