/*
 * Runs one combined search for the keywords passed in the arguments and shows up to three
 * sections, each in its own grid. requestResultData chooses between the network-error, no-result
 * and result states and renders results through applyResult and bindSection. It then reports the
 * parsed model, or null, to requestFinish. Taps on a section's more link are forwarded to the host
 * through OnTabMoreClickListener, and taps on items open the course, work or user page.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SearchResultAllModel
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.BaseFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_search_result_all.*

/**
 * The "全部" search tab: the first courses, works and users matching the keywords in one page,
 * each section with a "more" link to its own tab (1 courses, 2 works, 3 users).
 */
class SearchResultAllTabFragment : BaseFragment() {

    // Receives 1, 2 or 3 from the section links; when no listener is set, the taps do nothing.
    interface OnTabMoreClickListener {
        fun onTabMoreClick(index: Int)
    }

    // Empty until onActivityCreated reads it from the arguments that newInstance stores.
    private var keywords = ""
    // When unset, the end of the search is not reported to anyone.
    private var requestFinish: ((SearchResultAllModel?) -> Unit)? = null
    private var onTabMoreClickListener: OnTabMoreClickListener? = null

    companion object {
        fun newInstance(keywords: String): SearchResultAllTabFragment {
            val args = Bundle()
            args.putString("keywords", keywords)
            val fragment = SearchResultAllTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Called once the search reply is in: with the parsed result, or null when the request failed.
     */
    fun setRequestFinish(requestFinish: (SearchResultAllModel?) -> Unit): SearchResultAllTabFragment {
        this.requestFinish = requestFinish
        // Returns the fragment so these setters can be chained after newInstance.
        return this
    }

    fun setOnTabMoreClickListener(listener: OnTabMoreClickListener): SearchResultAllTabFragment {
        this.onTabMoreClickListener = listener
        return this
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.fragment_search_result_all)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the key is missing, the empty default stays and the search runs with empty
        // keywords.
        keywords = arguments?.getString("keywords", keywords) ?: keywords
        tvCourseMore.setOnClickListener { onTabMoreClickListener?.onTabMoreClick(1) }
        tvTaskMore.setOnClickListener { onTabMoreClickListener?.onTabMoreClick(2) }
        tvUserMore.setOnClickListener { onTabMoreClickListener?.onTabMoreClick(3) }
        requestResultData()
    }

    private fun requestResultData() {
        CircleRequestHelper.getInstance().requestSearchAll(keywords) { api ->
            if (isDestroy) {
                return@requestSearchAll
            }
            val model = if (ApiHelper.filterError(api)) JSONUtils.getObject(api.responseData, SearchResultAllModel::class.java) else null
            // The order matters: the null check runs before isEmpty is read.
            when {
                model == null -> {
                    resultLayout.visibility = View.GONE
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                }
                // A result that parsed but is empty gets the search-empty state instead of the
                // network error.
                model.isEmpty -> {
                    resultLayout.visibility = View.GONE
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.searchEmpty)
                }
                else -> {
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.none)
                    resultLayout.visibility = View.VISIBLE
                    applyResult(model)
                }
            }
            // Reached in every branch, so the host hears about failures too, with null.
            requestFinish?.invoke(model)
        }
    }

    private fun applyResult(model: SearchResultAllModel) {
        // Tablets get wider grids: courses use 3 columns instead of 2, works 2 instead of 1, and
        // users 3 instead of 1.
        val tablet = AppUtils.isTablet()
        // Each adapter is given the keywords together with its own list from the model.
        val courseAdapter = CourseTabAdapter(keywords, model.course)
        courseAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toCourseInfoActivity(mContext, courseAdapter.data[position].id)
        }
        bindSection(courseLayout, rvCourse, courseAdapter, model.course.isNullOrEmpty(), if (tablet) 3 else 2)

        val taskAdapter = TaskTabAdapter(keywords, model.task)
        taskAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance()
                .toProductInfoActivity(mContext, ProductInfoConfig.createConfig(taskAdapter.data[position].id))
        }
        bindSection(taskLayout, rvTask, taskAdapter, model.task.isNullOrEmpty(), if (tablet) 2 else 1)

        val userAdapter = UserTabAdapter(keywords, model.user)
        userAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toUserHomePageActivity(mContext, userAdapter.data[position].userid)
        }
        bindSection(userLayout, rvUser, userAdapter, model.user.isNullOrEmpty(), if (tablet) 3 else 1)
    }

    // A section without results is hidden; the others list their items inside the page's scroll.
    private fun bindSection(section: View, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>, isEmpty: Boolean, spanCount: Int) {
        section.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // With nested scrolling off, the grid does not take scroll gestures for itself, and the
        // page scrolls as one.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = GridLayoutManager(mContext, spanCount)
        // Only the first call on a RecyclerView adds the 10dp spacing; a repeat call would
        // otherwise add the gap a second time.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(10f), true))
        }
        recyclerView.adapter = adapter
    }
}
