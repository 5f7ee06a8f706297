/*
 * Lists activities page by page in a pull-to-refresh list, and tapping a row opens that activity's
 * detail in visitor mode. requestData uses one page cursor for both refresh and load-more,
 * resetting it on refresh. It also switches the adapter's empty view between the empty state and
 * the network-error state. A login broadcast restarts the list through the same refresh path, but
 * only once initFragment has built the adapter.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ActivityBean
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationListener
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_activity_list.*

/**
 * The circle's activity tab: offline activities near the stored location, each opening its detail.
 */
class CommunityActivityFragment : LazyFragment() {
    private var page = 1
    // Inflated in initFragment and used as the adapter's empty view for both the empty state and
    // the error state.
    private var errorLayout: View? = null
    private lateinit var activityAdapter: ActivityAdapter

    companion object {
        fun newInstance(): CommunityActivityFragment {
            return CommunityActivityFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_list
    }

    override fun initFragment() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        activityAdapter = ActivityAdapter(null)
        activityAdapter.setEmptyView(errorLayout)
        // Type 0 opens the visitor layout of the detail screen, whoever the current user is.
        activityAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toActivityDetailActivity(mContext, activityAdapter.data[position].id, 0)
        }
        activityRefresh.setRefreshMode(true, true)
        activityRefresh.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        activityRefresh.setRefreshAdapter(LinearLayoutManager(mContext), activityAdapter)
        activityRefresh.addRefreshDecoration(GridSpaceItemDecoration(1, SizeUtils.dp2px(15f), true))
        activityRefresh.autoRefresh()
    }

    private fun requestData(isLoadMore: Boolean) {
        // A refresh starts at page 1; the page advances only after a non-empty reply.
        if (!isLoadMore) {
            page = 1
        }
        CircleRequestHelper.getInstance().requestCircleEntrance(page) { api ->
            if (isDestroy) {
                return@requestCircleEntrance
            }
            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", ActivityBean::class.java)
                if (!list.isNullOrEmpty()) {
                    // For example, once page 1 returns rows, page becomes 2 for the next
                    // load-more.
                    page++
                    activityRefresh.finishRefresh()
                    if (!isLoadMore) {
                        activityAdapter.setNewData(list)
                        // Turns load-more back on after an empty first page had turned it off.
                        activityRefresh.setRefreshMode(true, true)
                    } else {
                        activityAdapter.addData(list)
                    }
                } else if (!isLoadMore) {
                    activityRefresh.finishRefresh()
                    activityRefresh.setRefreshMode(true, false)
                    // Clearing the rows lets the empty view show the empty state.
                    activityAdapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                } else {
                    activityRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                // A failure leaves page unchanged, so the next load-more asks for the same page
                // again.
                activityRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    override fun getNotificationKey(): String {
        return "login_success"
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        // Each row's sign-up state belongs to the user, so a login reloads the list.
        if (notification != null && notification.key == getNotificationKey()) {
            // The broadcast can arrive before initFragment has run; in that case the list is
            // loaded later by initFragment's own first refresh.
            if (::activityAdapter.isInitialized) {
                activityRefresh.autoRefresh()
            }
            return true
        }
        return false
    }
}
