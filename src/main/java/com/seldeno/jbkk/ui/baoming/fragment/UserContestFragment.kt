/*
 * Lists one user's contest entries page by page and lets the viewer act on each one. Tapping a row
 * opens the entry, the cover plays its video, and the retry and vote buttons go through the
 * model's own checks. The adapter's mode is chosen in initFragment from whether the user id
 * belongs to the signed-in user. requestData pages with one cursor for both refresh and load-more.
 * A successful vote redraws that single row in place, and a login broadcast reloads the list.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.adapter.ContestAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationListener
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_user_contest.*

/**
 * The contest entries of one user ("我的挑战" / "TA的挑战"): the owner sees review and award states
 * and may submit again, anyone else sees the vote button.
 */
class UserContestFragment : LazyFragment() {
    // Read from the arguments in initFragment, and stays empty when the fragment was not built
    // through newInstance.
    private var userId = ""
    private var page = 1
    private var errorLayout: View? = null
    private lateinit var contestAdapter: ContestAdapter

    companion object {
        private const val KEY_USER_ID = "userId"
        fun newInstance(userId: String): UserContestFragment {
            val fragment = UserContestFragment()
            val bundle = Bundle()
            bundle.putString(KEY_USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_contest
    }

    override fun initFragment() {
        userId = arguments?.getString(KEY_USER_ID, userId) ?: userId
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        // Decides whether rows show the owner's states and retry button or show the vote button.
        val type = if (CommonUtils.isSelf(userId)) ContestAdapter.TYPE_SELF else ContestAdapter.TYPE_OTHER
        contestAdapter = ContestAdapter(mutableListOf(), type)
        contestAdapter.setEmptyView(errorLayout)
        contestAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toContestTaskInfoActivity(mContext, contestAdapter.data[position].task_id)
        }
        contestAdapter.setOnItemChildClickListener { _, view, position ->
            val model = contestAdapter.data[position]
            when (view.id) {
                // Retry is left to the model itself, which is given the fragment's context.
                R.id.tvContestRetry -> model.handleContestSubmitClick(mContext)
                R.id.ivContestCover -> JumpActivityManager.getInstance().toVideoPlayerActivity(mContext, model.videofile)
                // The vote request is sent only when the model's click check returns true.
                R.id.tvContestVote -> if (model.handleContestVoteClick(mContext)) vote(model, position)
            }
        }
        contestRefresh.setRefreshMode(true, true)
        contestRefresh.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        contestRefresh.setRefreshAdapter(LinearLayoutManager(mContext), contestAdapter)
        contestRefresh.addRefreshDecoration(GridSpaceItemDecoration(1, SizeUtils.dp2px(15f), true))
        contestRefresh.autoRefresh()
    }

    private fun requestData(isLoadMore: Boolean) {
        // A refresh starts at page 1; the page advances only after a non-empty reply.
        if (!isLoadMore) {
            page = 1
        }
        HomeRequestHelper.getInstance().requestUserTaskList(userId, page) { api ->
            if (isDestroy) {
                return@requestUserTaskList
            }
            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", ContestTaskModel::class.java)
                if (!list.isNullOrEmpty()) {
                    // For example, a non-empty page 1 leaves page at 2 for the next load-more.
                    page++
                    contestRefresh.finishRefresh()
                    if (!isLoadMore) {
                        contestAdapter.setNewData(list)
                        contestRefresh.setRefreshMode(true, true)
                    } else {
                        contestAdapter.addData(list)
                    }
                } else if (!isLoadMore) {
                    contestRefresh.finishRefresh()
                    contestRefresh.setRefreshMode(true, false)
                    contestAdapter.setNewData(null)
                    // An empty first page shows the productEmpty state and turns load-more off.
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.productEmpty)
                } else {
                    contestRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                // A failure keeps page as it is, so the next load-more asks for the same page.
                contestRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    // position is the index in the adapter's data and is used only to find the row to redraw.
    private fun vote(model: ContestTaskModel, position: Int) {
        HomeRequestHelper.getInstance().requestContestVote(model.task_id) {
            if (isDestroy) {
                return@requestContestVote
            }
            if (ApiHelper.filterError(it)) {
                // The server's count and status replace the local ones when present.
                model.vote_num = JsonUtils.getString(it.responseData, "vote_num", model.vote_num)
                // When the reply carries no vote_status, it becomes 1.
                model.vote_status = JsonUtils.getInt(it.responseData, "vote_status", 1)
                // Data positions leave out header views, so the header count is added; with one
                // header, data index 0 is adapter row 1.
                contestAdapter.notifyItemChanged(position + contestAdapter.headerLayoutCount)
            }
        }
    }

    override fun getNotificationKey(): String {
        return "login_success"
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        // After a login the owner view and vote states change, so the list is loaded again.
        if (notification != null && notification.key == getNotificationKey()) {
            // The broadcast can arrive before initFragment has run; the first load then happens
            // through initFragment's own autoRefresh.
            if (::contestAdapter.isInitialized) {
                contestRefresh.autoRefresh()
            }
            return true
        }
        return false
    }
}
