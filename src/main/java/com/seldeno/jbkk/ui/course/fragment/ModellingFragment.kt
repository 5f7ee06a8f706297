/*
 * Shows the course list of one special in a two-column grid, fed page by page by
 * CourseRequestHelper.requestSpecialCourseList with the fragment's type, specialId and page.
 * initFragment reads the arguments, builds the adapter with a shared empty view and wires the
 * RefreshLayout, whose pull and load-more callbacks both go through requestCourses. The page
 * counter is shared between those calls: a refresh resets it to 1 and each non-empty reply moves
 * it on, so a load-more asks for the page after the last one received.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.NewCourseModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.adapter.NewCourseAdapter
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils

/**
 * The courses of a 3-D design special, newest (type 0) or most read (type 1) first, page by page.
 */
class ModellingFragment : LazyFragment() {

    private var type = 0
    private var specialId = ""
    private var page = 1
    private lateinit var errorLayout: View
    private lateinit var courseAdapter: NewCourseAdapter

    companion object {
        @JvmStatic
        fun newInstance(type: Int, specialId: String) = ModellingFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("specialId", specialId)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_modelling

    override fun initFragment() {
        // Missing arguments keep the defaults, type 0 and an empty specialId.
        type = arguments?.getInt("type", type) ?: type
        specialId = arguments?.getString("specialId") ?: specialId
        // One view serves as the adapter's empty view; requestCourses switches it between the
        // net-error and empty states.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        courseAdapter = NewCourseAdapter(null).apply {
            emptyView = errorLayout
            setOnItemClickListener { _, _, position ->
                JumpActivityManager.getInstance().toCourseInfoActivity(mContext, data[position].id)
            }
        }
        // Everything here depends on the fragment's view; if it is null the list is never wired or
        // loaded.
        view?.findViewById<RefreshLayout>(R.id.modellingRefresh)?.apply {
            setRefreshMode(true, true)
            setRefreshListener({ requestCourses(false) }, { requestCourses(true) })
            setRefreshAdapter(GridLayoutManager(mContext, 2), courseAdapter)
            autoRefresh()
        }
    }

    private fun requestCourses(isLoadMore: Boolean) {
        if (!isLoadMore) page = 1
        CourseRequestHelper.getInstance().requestSpecialCourseList(type, specialId, page) { api ->
            val refreshLayout = view?.findViewById<RefreshLayout>(R.id.modellingRefresh)
            // A reply that arrives after the fragment is destroyed or its view is gone is dropped,
            // since there is nothing left to update.
            if (isDestroy || refreshLayout == null) return@requestSpecialCourseList
            refreshLayout.finishRefresh()
            if (!ApiHelper.filterError(api)) {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                return@requestSpecialCourseList
            }
            val list = JSONUtils.getObjectList(api.responseData, "data", NewCourseModel::class.java)
            if (list.isNullOrEmpty()) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    courseAdapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                }
                return@requestSpecialCourseList
            }
            // Example: a refresh asks for page 1, a non-empty reply sets page to 2, and the next
            // load-more asks for page 2; an empty or failed reply leaves page unchanged.
            page++
            if (isLoadMore) courseAdapter.addData(list) else courseAdapter.setNewData(list)
        }
    }
}
