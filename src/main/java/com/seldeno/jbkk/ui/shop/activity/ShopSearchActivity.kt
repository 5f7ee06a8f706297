/*
 * Lets the user search goods through a keyword panel with server-kept history and hot keywords,
 * and a paged two-column result list that takes its place. showKeyLayout and showResultLayout each
 * show one of the two and hide the other; the first re-reads both keyword lists, the second stores
 * the keyword and starts a refresh. The refresh listener calls requestResultData, which pages with
 * the stored keyword and re-reads history after each first page. Tapping a history or hot keyword
 * fills the search field and searches, and tapping a result resolves its link to a goods id and
 * opens the goods detail.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HistoryKeyModel
import com.seldeno.jbkk.modle.HotSearchModel
import com.seldeno.jbkk.modle.SearchResultShopModel
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.ShopSearchView
import com.seldeno.jbkk.widget.TipDialog
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_shop_search.*

/**
 * 商城搜索：搜索历史（服务器记录）、热搜词、搜索结果（分页），点击结果进入商品详情
 */
class ShopSearchActivity : BaseActivity() {

    // Keyword of the results on screen, stored by showResultLayout and sent with every page
    // request.
    private var keywords = ""
    private var page = 1

    private lateinit var errorLayout: View
    // Binds one search result into the commodity item layout; the original-price view is always
    // hidden and the coupon label is only shown for an amount above 0.
    private val resultAdapter = object : BaseQuickAdapter<SearchResultShopModel.ShopModel, BaseViewHolder>(R.layout.item_shop_commodity) {
        override fun convert(helper: BaseViewHolder, item: SearchResultShopModel.ShopModel) {
            GlideHelper.loadImage(mContext, helper.getView(R.id.ivCover), item.pict_url, R.mipmap.default_course)
            // title falls back to tao_title only when it is null, not when it is blank.
            helper.setText(R.id.tvTitle, item.title ?: item.tao_title)
            // setGone(id, visible) shows the platform icon only when the item has an icon URL, and
            // the image is only loaded in that case.
            helper.setGone(R.id.ivPlatform, !item.icon.isNullOrBlank())
            if (!item.icon.isNullOrBlank()) {
                GlideHelper.loadImage(mContext, helper.getView(R.id.ivPlatform), item.icon, R.color.color_f8f8f8)
            }
            helper.setText(R.id.tvPrice, "¥ " + item.quanhou_jiage)
            helper.setGone(R.id.tvOldPrice, false)
            helper.setGone(R.id.tvCoupon, item.coupon_info_money > 0)
            // The coupon text is written even when a zero amount keeps the label hidden.
            helper.setText(R.id.tvCoupon, "${item.coupon_info_money}元券")
            helper.setText(R.id.tvProfit, "预估收益¥" + item.tkfee3)
            helper.setText(R.id.tvSales, "已售" + item.volume)
        }
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_shop_search)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // Start on the keyword panel, which loads history and hot keywords.
        showKeyLayout()
    }

    private fun initView() {
        searchView.setHint("搜索商品")
        searchView.setOnSearchCallback(object : ShopSearchView.OnSearchCallback {
            // Clearing the field returns to the keyword panel and reloads both keyword lists.
            override fun onClear() {
                showKeyLayout()
            }

            override fun onSearch(keyWord: String?) {
                // An empty keyword stays on the current panel and only shows a toast.
                if (keyWord.isNullOrEmpty()) {
                    ToastManager.manager.show("请输入搜索内容")
                    return
                }
                showResultLayout(keyWord)
            }

            override fun onCancel() {
                finish()
            }
        })
        ivHistoryClear.setOnTapListener {
            TipDialog.show(this, "确认删除全部历史记录?", "确定", "取消", true, { dialog, _ ->
                dialog.dismiss()
                // History is re-read only after a successful delete, so the section then reflects
                // the server's list.
                MineRequestHelper.getInstance().requestHistoryClean {
                    if (!isDestroy && ApiHelper.filterError(it)) {
                        requestHistoryKey()
                    }
                }
            }, null)
        }

        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        resultAdapter.setEmptyView(errorLayout)
        resultAdapter.setOnItemClickListener { _, _, position ->
            toGoodsDetail(resultAdapter.data[position])
        }
        refreshLayout.setRefreshMode(true, true)
        refreshLayout.setRefreshListener({
            requestResultData(false)
        }, {
            requestResultData(true)
        })
        refreshLayout.setRefreshAdapter(GridLayoutManager(mContext, 2), resultAdapter)
    }

    private fun showKeyLayout() {
        keyLayout.visibility = View.VISIBLE
        refreshLayout.visibility = View.GONE
        requestHistoryKey()
        requestHotSearch()
    }

    private fun showResultLayout(keyWord: String) {
        keywords = keyWord
        keyLayout.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
        // autoRefresh fires the refresh listener, so a new keyword always starts again at page 1.
        refreshLayout.autoRefresh()
    }

    private fun search(keyWord: String) {
        // setKeywords fills the field (and its clear button) the way typing would.
        searchView.setKeywords(keyWord)
        showResultLayout(keyWord)
    }

    private fun requestHistoryKey() {
        MineRequestHelper.getInstance().requestHistoryKey {
            if (isDestroy || !ApiHelper.filterError(it)) {
                return@requestHistoryKey
            }
            // History arrives as a list under "data"; each entry's Keyword is shown, and null
            // keywords are dropped later by fillKeyContainer.
            val keyList = JSONUtils.getObjectList(it.responseData, "data", HistoryKeyModel::class.java)
            val hasHistory = !keyList.isNullOrEmpty()
            // Header, clear icon and container share one flag, so an empty or missing list hides
            // the whole history section.
            tvHistory.visibility = if (hasHistory) View.VISIBLE else View.GONE
            ivHistoryClear.visibility = if (hasHistory) View.VISIBLE else View.GONE
            historyContainer.visibility = if (hasHistory) View.VISIBLE else View.GONE
            fillKeyContainer(historyContainer, keyList?.map { key -> key.Keyword } ?: emptyList())
        }
    }

    private fun requestHotSearch() {
        MineRequestHelper.getInstance().requestHotSearch {
            if (isDestroy || !ApiHelper.filterError(it)) {
                return@requestHotSearch
            }
            // Hot keywords are plain strings in the data field of HotSearchModel; a missing model
            // or list hides the section, as with history.
            val hotList = JSONUtils.getObject(it.responseData, HotSearchModel::class.java)?.data
            val hasHot = !hotList.isNullOrEmpty()
            tvHot.visibility = if (hasHot) View.VISIBLE else View.GONE
            hotContainer.visibility = if (hasHot) View.VISIBLE else View.GONE
            fillKeyContainer(hotContainer, hotList ?: emptyList())
        }
    }

    private fun fillKeyContainer(container: FlexboxLayout, keys: List<String?>) {
        // Old chips are removed first, since this runs again on each panel show, each clear and
        // each new first page of results.
        container.removeAllViews()
        // Null and blank keys are filtered out here, which is what lets the click listener use
        // key!!.
        keys.filterNot { it.isNullOrBlank() }.forEach { key ->
            val tvKey = TextView(mContext)
            tvKey.text = key
            tvKey.setTextColor(ColorUtils.getColor(R.color.color_404040))
            tvKey.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
            tvKey.setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(6f), SizeUtils.dp2px(10f), SizeUtils.dp2px(6f))
            // A tap runs search, which fills the search field and shows the results for this key.
            tvKey.setOnClickListener { search(key!!) }
            val mlp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mlp.rightMargin = SizeUtils.dp2px(10f)
            mlp.bottomMargin = SizeUtils.dp2px(10f)
            container.addView(tvKey, mlp)
        }
    }

    // A refresh restarts at page 1; page advances only after a non-empty page. The server keeps the
    // search history, so it is read again after a first page.
    private fun requestResultData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        // SEARCH_TYPE and SEARCH_CHANNEL are fixed, so only keywords and page change between
        // requests.
        MineRequestHelper.getInstance().requestSearchResult(keywords, SEARCH_TYPE, SEARCH_CHANNEL, page.toString()) { api ->
            if (isDestroy) {
                return@requestSearchResult
            }
            if (ApiHelper.filterError(api)) {
                val dataList = JSONUtils.getObject(api.responseData, SearchResultShopModel::class.java)?.content
                if (!dataList.isNullOrEmpty()) {
                    // Example: a refresh gets page 1 with items and page becomes 2; a load-more
                    // asks for 2, and an empty one ends paging with page left at 2.
                    page++
                    refreshLayout.finishRefresh()
                    if (!isLoadMore) {
                        resultAdapter.setNewData(dataList)
                        // Restores the second mode flag that an empty refresh turned off with
                        // setRefreshMode(true, false).
                        refreshLayout.setRefreshMode(true, true)
                    } else {
                        resultAdapter.addData(dataList)
                    }
                } else if (!isLoadMore) {
                    refreshLayout.finishRefresh()
                    refreshLayout.setRefreshMode(true, false)
                    resultAdapter.setNewData(null)
                    // The empty view shows the search-specific empty state once the list has been
                    // cleared.
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.searchEmpty)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                if (!isLoadMore) {
                    requestHistoryKey()
                }
            } else {
                refreshLayout.finishRefresh()
                // A failed request leaves the listed results in place and does not re-read
                // history.
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    // The goods link is turned into the goods id, as the goods detail's own buy-out does with it.
    private fun toGoodsDetail(goods: SearchResultShopModel.ShopModel) {
        val itemUrl = goods.item_url
        if (itemUrl.isNullOrBlank()) return
        showLoading()
        HomeRequestHelper.getInstance().makeTKLContent(itemUrl) {
            // Loading is dismissed before the destroyed check, whatever the outcome.
            hideLoading()
            if (isDestroy) return@makeTKLContent
            if (ApiHelper.filterError(it)) {
                JSONUtils.getObject(it.responseData, TKLInfoModel::class.java)?.tk_info?.let { tkInfo ->
                    JumpActivityManager.getInstance().toGoodsDetailActivity(this, "${tkInfo.Id}")
                }
            }
        }
    }

    companion object {
        /**
         * Default order, on the Taobao channel (0, as the goods pages number the platforms).
         */
        private const val SEARCH_TYPE = "0"
        private const val SEARCH_CHANNEL = "0"
    }
}
