/*
 * Shows one rebate channel's goods as a paged list under a header built from the server reply, and
 * opens a goods page on tap. onCreate wires the views, then autoRefresh fires the refresh
 * listener, which calls requestData(false). requestData owns the page counter and, on a refresh,
 * also fills the title, search entry and banner through applyHeader. A tap sends the item's tkl to
 * makeTKLContent and opens the goods detail with the id found in the reply.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.RebateBean
import com.seldeno.jbkk.modle.RebateGoodsBean
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_shop_rebate.*

/**
 * 返利专区：一个渠道的商品列表（分页），点击商品进入商品详情
 */
class ShopRebateActivity : BaseActivity() {

    // A missing "channel" extra leaves "", which is sent to the server as it is.
    private var channel = ""
    private var page = 1

    private lateinit var adapter: RebateAdapter
    private lateinit var errorLayout: View

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_shop_rebate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getStringExtra("channel") ?: ""
        showBack()
        initView()
        // Must follow initView, which registers the refresh listener that this call triggers.
        refreshLayout.autoRefresh()
    }

    private fun initView() {
        searchLayout.setOnTapListener {
            JumpActivityManager.getInstance().startActivity(mContext, ShopSearchActivity::class.java)
        }
        // Empty view of the list; requestData writes the empty or network-error state into it, and
        // the adapter shows it only while it holds no items.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = RebateAdapter(mutableListOf())
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            toCommodityDetail(adapter.data[position])
        }
        refreshLayout.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
        // The second flag is set to false after a refresh that returns nothing and back to true by
        // the next refresh that returns data.
        refreshLayout.setRefreshMode(true, true)
        refreshLayout.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        refreshLayout.setRefreshAdapter(adapter = adapter)
    }

    // A refresh restarts at page 1; page advances only after a non-empty page.
    private fun requestData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        MineRequestHelper.getInstance().requestRebate(channel, page.toString()) { api ->
            if (isDestroy) {
                return@requestRebate
            }
            if (ApiHelper.filterError(api)) {
                val rebateBean = JSONUtils.getObject(api.responseData, RebateBean::class.java)
                // The header only follows a refresh reply, so loading more pages leaves the title
                // and banner as they are.
                if (!isLoadMore && rebateBean != null) {
                    applyHeader(rebateBean)
                }
                val dataList = rebateBean?.list
                if (!dataList.isNullOrEmpty()) {
                    // Example: a refresh asks for page 1 and, with 10 items, moves page to 2; the
                    // next load-more asks for 2, and if that page is empty the footer shows no
                    // more data and page stays 2.
                    page++
                    refreshLayout.finishRefresh()
                    if (!isLoadMore) {
                        adapter.setNewData(dataList.toMutableList())
                        refreshLayout.setRefreshMode(true, true)
                    } else {
                        adapter.addData(dataList)
                    }
                } else if (!isLoadMore) {
                    refreshLayout.finishRefresh()
                    refreshLayout.setRefreshMode(true, false)
                    // Clearing the list makes the adapter show errorLayout, which the next line
                    // sets to the empty state.
                    adapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                // A failed request keeps the items already listed, so this error state is only
                // seen when the list is empty.
                refreshLayout.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    private fun applyHeader(rebateBean: RebateBean) {
        setTitle(rebateBean.title)
        // search_flag decides whether the search entry is shown, and a blank image hides the
        // banner instead of loading it.
        searchLayout.visibility = if (rebateBean.search_flag) View.VISIBLE else View.GONE
        if (rebateBean.image.isNullOrBlank()) {
            ivBanner.visibility = View.GONE
        } else {
            ivBanner.visibility = View.VISIBLE
            GlideHelper.loadImage(this, ivBanner, rebateBean.image, R.color.color_f8f8f8)
        }
    }

    // The goods are opened as on the shop home: the tkl is turned into the goods id first.
    private fun toCommodityDetail(goods: RebateGoodsBean) {
        if (goods.tkl.isNullOrBlank()) return
        // hideLoading runs before the isDestroy check, so the loading indicator is dismissed
        // whenever the reply arrives.
        showLoading()
        HomeRequestHelper.getInstance().makeTKLContent(goods.tkl) {
            hideLoading()
            if (isDestroy) return@makeTKLContent
            if (ApiHelper.filterError(it)) {
                JSONUtils.getObject(it.responseData, TKLInfoModel::class.java)?.tk_info?.let { tkInfo ->
                    JumpActivityManager.getInstance().toGoodsDetailActivity(this, "${tkInfo.Id}")
                }
            }
        }
    }
}
