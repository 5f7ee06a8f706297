/*
 * Shows the results of a keyword search as a paged grid of tasks and opens a product page, built
 * through ProductInfoConfig, when one is tapped. The keyword travels from newInstance through the
 * fragment arguments into onActivityCreated, which sets up the list and then starts a refresh.
 * Refresh and load-more both go through requestResultData, which shares the page counter and the
 * inflated empty view with the setup code, so the order of setup and first request matters.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SearchResultTaskModel
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.BaseFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_search_result_tab.*

class SearchResultTaskTabFragment : BaseFragment() {

    // One inflated view that serves as the adapter's empty view; updateError changes it to show
    // either no results or a network failure.
    private var errorLayout: View? = null

    private lateinit var resultAdapter: TaskTabAdapter

    // Falls back to the empty default if the argument is missing.
    private var keywords = ""

    // Starts at 0 but is set to 1 on every refresh. Each non-empty response adds one, so after two
    // successful pages the next load-more requests page 3.
    private var page = 0

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.fragment_search_result_tab)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        keywords = arguments?.getString("keywords", keywords) ?: keywords
        initView()
        // The adapter is lateinit and the listeners are attached in initView, so this call has to
        // come after it.
        searchResultRefresh.autoRefresh()
    }

    private fun initView() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        resultAdapter = TaskTabAdapter(keywords, null)
        resultAdapter.setEmptyView(errorLayout)
        resultAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance()
                .toProductInfoActivity(
                    mContext,
                    ProductInfoConfig.createConfig(resultAdapter.data[position].id)
                )
        }
        // Tablets get two columns with 15 dp spacing and phones a single column with 10 dp
        // spacing; the same count drives both the spacing and the grid.
        val spanCount = if (AppUtils.isTablet()) {
            2
        } else {
            1
        }
        val spacing = SizeUtils.dp2px(if (AppUtils.isTablet()) {
            15f
        } else {
            10f
        })
        searchResultRefresh.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
        searchResultRefresh.setRefreshMode(true, true)
        searchResultRefresh.addRefreshDecoration(GridSpaceItemDecoration(spanCount, spacing, true))
        searchResultRefresh.setRefreshListener({
            requestResultData(false)
        }, {
            requestResultData(true)
        })
        searchResultRefresh.setRefreshAdapter(GridLayoutManager(mContext, spanCount), resultAdapter)
    }

    private fun requestResultData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        CircleRequestHelper.getInstance().requestSearchTask(page, keywords) { api ->
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    val list =
                        JSONUtils.getObjectList(
                            api.responseData,
                            "data",
                            SearchResultTaskModel::class.java
                        )
                    // A null parse result is handled the same way as a list with no items.
                    val isEmpty = list?.isEmpty() ?: true
                    if (!isEmpty) {
                        page++
                        searchResultRefresh.finishRefresh()
                        if (!isLoadMore) {
                            resultAdapter.setNewData(list)
                            // Turns the second mode flag back on, since an earlier empty search
                            // may have turned it off.
                            searchResultRefresh.setRefreshMode(true, true)
                        } else {
                            resultAdapter.addData(list)
                        }
                    } else {
                        if (!isLoadMore) {
                            searchResultRefresh.finishRefresh()
                            searchResultRefresh.setRefreshMode(true, false)
                            // Clearing the data makes the adapter show the empty view, which is
                            // switched to the no-results state on the next line.
                            resultAdapter.setNewData(null)
                            ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.searchEmpty)
                        } else {
                            // page is not advanced, so the end-of-data state stays until the next
                            // refresh resets the counter.
                            searchResultRefresh.finishLoadMoreWithNoMoreData()
                        }
                    }
                } else {
                    // Failures do not advance page, so retrying requests the same page again.
                    searchResultRefresh.finishRefresh()
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                }
            }
        }
    }

    companion object {
        fun newInstance(keywords: String): SearchResultTaskTabFragment {
            val args = Bundle()
            args.putString("keywords", keywords)
            val fragment = SearchResultTaskTabFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
