/*
 * Shows a paged list of users matching a search keyword inside a pull-to-refresh list. The keyword
 * comes in through the fragment arguments set by newInstance and is read in onActivityCreated.
 * initView then sets up the adapter, the empty view and the RefreshLayout before the first
 * automatic refresh. Pull-to-refresh and load-more both call requestResultData and share the page
 * counter: a refresh resets it to 1, and each non-empty response moves it forward. Empty or failed
 * responses switch the shared empty view to a search-empty or network-error state.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SearchResultUserModel
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.BaseFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils

/**
 * 搜索 - 用户结果
 */
class SearchResultUserTabFragment : BaseFragment() {

    companion object {

        /**
         * The keyword is stored under "keywords", the same key onActivityCreated reads back.
         */
        fun newInstance(keywords: String): SearchResultUserTabFragment {
            val bundle = Bundle()
            bundle.putString("keywords", keywords)
            val fragment = SearchResultUserTabFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    private var errorLayout: View? = null

    private var keywords: String = ""
    /**
     * Next page to request. It starts at 0, but the first refresh sets it to 1 before any call is
     * made.
     */
    private var page: Int = 0

    private lateinit var resultAdapter: UserTabAdapter

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.fragment_search_result_tab)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps the empty default when there are no arguments or the key is missing.
        keywords = arguments?.getString("keywords", keywords) ?: keywords
        initView()
        // initView must run first so the adapter and refresh listeners exist before this automatic
        // refresh starts.
        requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh).autoRefresh()
    }

    private fun initView() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        resultAdapter = UserTabAdapter(keywords, null)
        resultAdapter.setEmptyView(errorLayout)
        resultAdapter.setOnItemClickListener { adapter, view, position ->
            JumpActivityManager.getInstance().toUserHomePageActivity(
                mContext,
                resultAdapter.data[position].userid
            )
        }

        // Tablets get three columns and phones get a single column.
        val gridNum = if (AppUtils.isTablet()) 3 else 1

        requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
            .setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))

        requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
            .setRefreshMode(true, true)

        // The first lambda handles pull-to-refresh, which resets to page 1. The second handles
        // load-more, which keeps the current page.
        requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
            .setRefreshListener({ requestResultData(false) }, { requestResultData(true) })

        requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
            .setRefreshAdapter(GridLayoutManager(mContext, gridNum), resultAdapter)
    }

    private fun requestResultData(isLoadMore: Boolean) {

        // Load-more reuses the page value that the previous successful response already advanced.
        if (!isLoadMore) page = 1

        CircleRequestHelper.getInstance()
            .requestSearchUser(page, keywords) {
                // Ignores the callback if the fragment was destroyed while the request was
                // running, because requireView would then fail.
                if (isDestroy) return@requestSearchUser

                if (ApiHelper.filterError(it)) {
                    val data = JSONUtils.getObjectList(
                        it.responseData, "data", SearchResultUserModel::class.java
                    )
                    if (data != null && data.isNotEmpty()) {
                        // Example: a refresh asks for page 1, a non-empty result sets page to 2,
                        // and the next load-more asks for page 2.
                        page++

                        requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh).finishRefresh()
                        if (!isLoadMore) {
                            resultAdapter.setNewData(data)

                            // Turns load-more back on in case an earlier empty refresh switched it
                            // off.
                            requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
                                .setRefreshMode(true, true)
                        } else {
                            resultAdapter.addData(data)
                        }
                    } else {
                        if (!isLoadMore) {
                            requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
                                .finishRefresh()
                            // When a refresh returns no users, load-more is disabled and the list
                            // is cleared so the empty view shows the search-empty state.
                            requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
                                .setRefreshMode(true, false)

                            resultAdapter.setNewData(null)
                            ErrorLayoutHelper.getInstance()
                                .updateError(errorLayout, ErrorEnum.searchEmpty)
                        } else {
                            // An empty load-more page marks the end of the list, and page is left
                            // unchanged.
                            requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh)
                                .finishLoadMoreWithNoMoreData()

                        }
                    }
                } else {
                    // On an API error the current items stay as they are, and only the empty view
                    // is switched to the network-error state.
                    requireView().findViewById<RefreshLayout>(R.id.searchResultRefresh).finishRefresh()
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                }
            }
    }

}
