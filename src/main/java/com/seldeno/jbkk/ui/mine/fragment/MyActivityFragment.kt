/*
 * One status tab of the user's published activities, paged through requestActivityUser by status
 * and page. A refresh restarts at page 1 and a load-more appends the next page. The empty case
 * depends on the tab. A status tab shows the plain empty state. The all tab (status 0) calls
 * showError on its MyActivityActivity host and offers a publish button that clicks the host's
 * btnAddActivity.
 */
package com.seldeno.jbkk.ui.mine.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ActivityBean
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.ui.mine.activity.MyActivityActivity
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_activity_list.*

/**
 * One tab of 我发布的活动: the activities the user published with one review status (0 all,
 * 1 under review, 2 passed, 3 refused).
 */
class MyActivityFragment : LazyFragment() {
    // Read from the arguments in initFragment; stays 0 when the key is absent.
    private var status = 0
    private var page = 1
    private var errorLayout: View? = null
    private lateinit var activityAdapter: ActivityAdapter

    companion object {
        private const val KEY_STATUS = "status"
        fun newInstance(status: Int): MyActivityFragment {
            val fragment = MyActivityFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_STATUS, status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_list
    }

    override fun initFragment() {
        status = arguments?.getInt(KEY_STATUS, status) ?: status
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        activityAdapter = ActivityAdapter(null)
        activityAdapter.setEmptyView(errorLayout)
        activityAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toActivityDetailActivity(mContext, activityAdapter.data[position].id, 1)
        }
        activityRefresh.setRefreshMode(true, true)
        activityRefresh.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        activityRefresh.setRefreshAdapter(LinearLayoutManager(mContext), activityAdapter)
        // One column with 15dp between items.
        activityRefresh.addRefreshDecoration(GridSpaceItemDecoration(1, SizeUtils.dp2px(15f), true))
        activityRefresh.autoRefresh()
    }

    private fun requestData(isLoadMore: Boolean) {
        // A refresh starts at page 1; the page advances only after a non-empty reply.
        if (!isLoadMore) {
            page = 1
        }
        // Example: on tab status 2 a refresh asks for page 1; items move page to 2, the next
        // load-more asks for page 2, and an empty reply there ends loading.
        MineRequestHelper.getInstance().requestActivityUser(status, page) { api ->
            if (isDestroy) {
                return@requestActivityUser
            }
            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", ActivityBean::class.java)
                if (!list.isNullOrEmpty()) {
                    page++
                    activityRefresh.finishRefresh()
                    if (!isLoadMore) {
                        activityAdapter.setNewData(list)
                        activityRefresh.setRefreshMode(true, true)
                    } else {
                        activityAdapter.addData(list)
                    }
                } else if (!isLoadMore) {
                    activityRefresh.finishRefresh()
                    // An empty first page turns load-more off and clears the list before the empty
                    // state is chosen.
                    activityRefresh.setRefreshMode(true, false)
                    activityAdapter.setNewData(null)
                    showEmpty()
                } else {
                    activityRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                // The network-error state shows only when the list is empty; otherwise the old
                // items stay visible.
                activityRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    private fun showEmpty() {
        // Any status tab other than 0 shows the ordinary empty layout.
        if (status != 0) {
            ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
            return
        }
        // Nothing published at all: the host drops its tabs and add button, and this page offers
        // the way to publish instead.
        (activity as? MyActivityActivity)?.showError()
        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.activityEmpty, "去发布") {
            // The button finds the host's add button by id and clicks it, so it does whatever that
            // button does; if no such view exists, nothing happens.
            activity?.findViewById<View>(R.id.btnAddActivity)?.performClick()
        }
    }
}
