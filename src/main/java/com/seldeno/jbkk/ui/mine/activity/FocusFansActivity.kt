/*
 * Shows a paged list of the users a given user follows or the users following them, chosen by the
 * "type" extra: 0 for follows, 1 for fans. onCreate reads the extras, builds the title and sets up
 * the adapter and refresh layout, then autoRefresh fires requestData(false); load-more calls
 * requestData(true). The shared page counter is reset by a refresh and advanced after each page
 * that returns items. Tapping a row opens that user's home page, while tapping its action button
 * sends a follow request and flips the row's focus_status once the request succeeds.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.FocusModel
import com.seldeno.jbkk.modle.UserModel
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.callback.ICallback1
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.activity_focus_fans.*

class FocusFansActivity : BaseActivity() {

    // Empty string when the extra is absent; compared with the logged-in user's id to choose
    // first- or third-person wording.
    private lateinit var userId: String
    // Any value other than 0 or 1 makes requestData show the empty state without sending a
    // request.
    private var type = 0
    // Next page to request, so after pages 1 and 2 have loaded with items it holds 3.
    private var page = 1

    private lateinit var adapter: FocusFansAdapter
    // Shared empty view, later switched between the empty, network-error and follow-themed states
    // by ErrorLayoutHelper.
    private lateinit var errorLayout: View

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_focus_fans)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        userId = intent.getStringExtra("userId") ?: ""

        showBack()
        // compoundTitle reads userId and type, so it must run after both extras are read.
        setTitle(compoundTitle())
        initView()
        refreshLayout.autoRefresh()
    }

    // The first-person prefix is used only when logged in and userId equals the current user's id;
    // type 0 picks the follow word and any other type the fans word.
    private fun compoundTitle(): String {
        val title: String = if (AppContext.getInstance().isLogin) {
            if (CommonUtils.isEqulesString(userId, UserModel.getUserId())) {
                "我的"
            } else {
                "TA的"
            }
        } else {
            "TA的"
        }
        val tab = if (type == 0) "关注" else "粉丝"
        return "$title$tab"
    }

    private fun initView() {
        // The same count feeds the grid manager and the spacing decoration, so the gaps line up
        // with the columns.
        val spanCount = if (AppUtils.isTablet()) 2 else 1
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = FocusFansAdapter(null)
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toUserHomePageActivity(mContext, adapter.data[position].id)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_right) {
                handleActionClick(position)
            }
        }
        refreshLayout.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
        refreshLayout.setRefreshMode(true, true)
        // first callback refreshes, second loads more
        refreshLayout.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        refreshLayout.setRefreshAdapter(GridLayoutManager(mContext, spanCount), adapter)
        refreshLayout.addRefreshDecoration(GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(15f), true))
    }

    private fun requestData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            // A refresh always restarts from page 1, while load-more keeps the current counter.
            page = 1
        }
        val callback = ICallback1<BaseRestApi> { restApi ->
            hideLoading()
            // The response can arrive after the activity is destroyed, so views are not touched
            // then.
            if (isDestroy) {
                return@ICallback1
            }
            if (ApiHelper.filterError(restApi)) {
                val dataList = JSONUtils.getObjectList(restApi.responseData, "data", FocusModel::class.java)
                // A null list and an empty list both count as no data.
                if (dataList?.isNotEmpty() == true) {
                    page++
                    refreshLayout.finishRefresh()
                    if (!isLoadMore) {
                        adapter.setNewData(dataList)
                        // Turns load-more back on in case an earlier empty refresh switched it
                        // off.
                        refreshLayout.setRefreshMode(true, true)
                    } else {
                        adapter.addData(dataList)
                    }
                } else {
                    if (!isLoadMore) {
                        refreshLayout.finishRefresh()
                        // An empty first page turns off load-more and clears the rows so the empty
                        // view shows.
                        refreshLayout.setRefreshMode(true, false)
                        adapter.setNewData(null)
                        showEmpty()
                    } else {
                        // An empty later page marks the end, and page is not advanced.
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            } else {
                refreshLayout.finishRefresh()
                // On failure the existing rows stay and only the empty view switches to the
                // network-error state.
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
        when (type) {
            0 -> {
                MineRequestHelper.getInstance().requestFocusList(userId, page, callback)
            }
            1 -> {
                MineRequestHelper.getInstance().requestFansList(userId, page, callback)
            }
            else -> {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
            }
        }
    }

    // Applies the follow-themed state and then replaces its text using the same login and self
    // check as compoundTitle.
    private fun showEmpty() {
        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.focus)
        val title: String = if (AppContext.getInstance().isLogin) {
            if (CommonUtils.isEqulesString(userId, UserModel.getUserId())) {
                if (type == 0) "您还没有关注的用户哦~" else "您还没有粉丝哦~"
            } else {
                if (type == 0) "TA还没有关注的用户哦~" else "TA还没有粉丝哦~"
            }
        } else {
            if (type == 0) "TA还没有关注的用户哦~" else "TA还没有粉丝哦~"
        }
        // The nullable lookup leaves the default text in place if the layout has no such view.
        val tvTitle: TextView? = errorLayout.findViewById(R.id.tv_error_text)
        tvTitle?.text = title
    }

    private fun handleActionClick(position: Int) {
        showLoading()
        // The id is read from the row at click time and sent as a follow request.
        CircleRequestHelper.getInstance().requestUserFocus(adapter.data[position].id) { restApi ->
            hideLoading()
            if (isDestroy) {
                return@requestUserFocus
            }
            // The row is rebound only after success, so with status 1 the math gives |1-1| = 0 and
            // the button redraws as the follow prompt.
            if (ApiHelper.filterError(restApi)) {
                // toggles the status between 0 and 1
                adapter.data[position].focus_status =
                    Math.abs(adapter.data[position].focus_status - 1)
                adapter.notifyItemChanged(position)
            }
        }
    }
}
