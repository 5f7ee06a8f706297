/*
 * Lists one shop category's goods in a two-column grid, paged by the server. The category and
 * sales type come from the arguments set by newInstance; the adapter reads salesType lazily on
 * first use, and requestData reads typeId on every call. initFragment loads page 1 by itself with
 * no refreshLayout, while later refreshes and load-mores come from the host through loadMoreData,
 * which passes the host's layout so this page can end its animation. A tap resolves the item's tkl
 * to a goods id and opens the goods detail.
 */
package com.seldeno.jbkk.ui.shop.fragment

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ShopIndexModel
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.mine.MineRequestHelper

import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_commodity.*

/**
 * 商城首页一个分类的商品列表（分页）。刷新和加载更多由宿主的 refreshLayout 发起，本页结束它。
 */
class CommodityFragment : LazyFragment() {

    private var page = 1
    private val adapter by lazy {
        CommodityAdapter(arguments?.getInt("salesType") ?: 0, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_commodity
    }

    override fun initFragment() {
        adapter.setOnItemClickListener { _, _, position ->
            toCommodityDetail(adapter.data[position])
        }
        rvCommodity.isNestedScrollingEnabled = true
        rvCommodity.layoutManager = GridLayoutManager(mContext, 2)
        rvCommodity.addItemDecoration(GridSpaceItemDecoration(2, SizeUtils.dp2px(10f), true))
        rvCommodity.adapter = adapter
        // There is no refreshLayout on this first load, so the refreshLayout?. calls below do
        // nothing for it.
        requestData(false, null)
    }

    fun scrollToTop() {
        // Safe call: with no fragment view the synthetic lookup gives null, and nothing scrolls.
        rvCommodity?.scrollToPosition(0)
    }

    fun loadMoreData(isLoadMore: Boolean, refreshLayout: RefreshLayout) {
        requestData(isLoadMore, refreshLayout)
    }

    // A refresh restarts at page 1; page advances only after a non-empty page, and an empty
    // load-more tells the host's refreshLayout that there is no more data.
    private fun requestData(isLoadMore: Boolean, refreshLayout: RefreshLayout?) {
        val typeId = arguments?.getInt("typeId") ?: 0
        if (!isLoadMore) {
            page = 1
        }
        MineRequestHelper.getInstance().getShopCommodity(typeId.toString(), page.toString()) { api ->
            if (isDestroy) {
                return@getShopCommodity
            }
            // A failed request is handled like an empty page, since dataList is then null.
            val dataList = if (ApiHelper.filterError(api)) {
                JSONUtils.getObjectList(api.responseData, "data", ShopIndexModel.CommodityBean.ListBean::class.java)
            } else null
            if (!dataList.isNullOrEmpty()) {
                // Example: a refresh loads page 1 with items and page becomes 2; the next host
                // load-more then asks for page 2.
                page++
                if (isLoadMore) {
                    adapter.addData(dataList)
                    refreshLayout?.finishLoadMore()
                } else {
                    adapter.setNewData(dataList)
                    refreshLayout?.finishRefresh()
                }
            } else if (isLoadMore) {
                // An empty or failed load-more ends paging on the host's layout and leaves page
                // unchanged.
                refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                // An empty or failed refresh clears the list.
                adapter.setNewData(null)
                refreshLayout?.finishRefresh()
            }
        }
    }

    // As on the shop home: the tkl is turned into the goods id, then the goods detail opens.
    private fun toCommodityDetail(commodity: ShopIndexModel.CommodityBean.ListBean) {
        val tkl = commodity.tkl
        // Both tkl and path must be non-blank, or the tap does nothing.
        if (tkl.isNullOrBlank() || commodity.path.isNullOrBlank()) return
        showLoading()
        HomeRequestHelper.getInstance().makeTKLContent(tkl) {
            hideLoading()
            if (isDestroy) return@makeTKLContent
            if (ApiHelper.filterError(it)) {
                JSONUtils.getObject(it.responseData, TKLInfoModel::class.java)?.tk_info?.let { tkInfo ->
                    JumpActivityManager.getInstance().toGoodsDetailActivity(mContext, "${tkInfo.Id}")
                }
            }
        }
    }

    companion object {
        /**
         * typeId and salesType go into the arguments, where requestData and the lazy adapter read
         * them.
         */
        fun newInstance(typeId: Int, salesType: Int): CommodityFragment {
            val args = Bundle()
            args.putInt("typeId", typeId)
            args.putInt("salesType", salesType)
            val fragment = CommodityFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
