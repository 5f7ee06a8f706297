/*
 * Shows the results of a keyword search as a paged grid of courses and opens a course's details
 * when one is tapped. newInstance puts the keyword into the arguments, and onActivityCreated reads
 * it, builds the list in initView and starts a refresh. Both the pull-to-refresh and the load-more
 * listener call requestResultData. The page counter and the empty view are shared by the setup and
 * every response, so initView must run before the first request.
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
import com.seldeno.jbkk.modle.SearchResultCourseModel
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.BaseFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_search_result_tab.*

class SearchResultCourseTabFragment : BaseFragment() {
    // The adapter's empty view; each response switches its content between the empty-search state
    // and the network-error state.
    private var errorLayout: View? = null

    private lateinit var resultAdapter: CourseTabAdapter

    // Stays empty when no "keywords" argument was given.
    private var keywords = ""

    // The next page to request. A refresh resets it to 1, and it moves forward only after a
    // non-empty page arrives, so a refresh asks for page 1 and the load-more after it asks for
    // page 2.
    private var page = 0

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.fragment_search_result_tab)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The key must match the one that newInstance writes.
        keywords = arguments?.getString("keywords", keywords) ?: keywords
        initView()
        // Must come after initView, because the listeners and the lateinit adapter are set up
        // there.
        searchResultRefresh.autoRefresh()
    }

    private fun initView() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        resultAdapter = CourseTabAdapter(keywords, null)
        resultAdapter.setEmptyView(errorLayout)
        resultAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance()
                .toCourseInfoActivity(mContext, resultAdapter.data[position].id)
        }
        // Tablets get three columns with 15 dp gaps and phones get two columns with 10 dp gaps;
        // the decoration and the layout manager use the same column count.
        val spanCount = if (AppUtils.isTablet()) {
            3
        } else {
            2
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
        CircleRequestHelper.getInstance().requestSearchCourse(page, keywords) { api ->
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    val list =
                        JSONUtils.getObjectList(
                            api.responseData,
                            "data",
                            SearchResultCourseModel::class.java
                        )
                    // If parsing returns a null list, it is handled as an empty result.
                    val isEmpty = list?.isEmpty() ?: true
                    if (!isEmpty) {
                        page++
                        searchResultRefresh.finishRefresh()
                        if (!isLoadMore) {
                            resultAdapter.setNewData(list)
                            searchResultRefresh.setRefreshMode(true, true)
                        } else {
                            resultAdapter.addData(list)
                        }
                    } else {
                        if (!isLoadMore) {
                            searchResultRefresh.finishRefresh()
                            // An empty search turns the second mode flag off; the next non-empty
                            // refresh turns it back on.
                            searchResultRefresh.setRefreshMode(true, false)
                            resultAdapter.setNewData(null)
                            ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.searchEmpty)
                        } else {
                            // An empty later page leaves page unchanged and marks the end of the
                            // results.
                            searchResultRefresh.finishLoadMoreWithNoMoreData()
                        }
                    }
                } else {
                    // A failed request leaves page unchanged, so the next attempt asks for the
                    // same page again.
                    searchResultRefresh.finishRefresh()
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                }
            }
        }
    }

    companion object {
        fun newInstance(keywords: String): SearchResultCourseTabFragment {
            val args = Bundle()
            args.putString("keywords", keywords)
            val fragment = SearchResultCourseTabFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
