/*
 * Lists contest themes in a grid from CourseRequestHelper.requestContestListData, one page per
 * request. initView builds an inline adapter that draws each theme's name, cover and a status
 * badge, then hands it with a grid layout and spacing to the RefreshLayout; onCreate then starts
 * an automatic refresh. requestData serves both pull-to-refresh and load-more, sharing the page
 * counter, and switches the shared empty view between empty and net-error states. An empty first
 * page turns load-more off until a later refresh returns data.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HomeModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.activity_contest_list.*

/**
 * 竞赛主题列表: every contest theme, page by page, drawn like the home page's contest section.
 */
class ContestListActivity : BaseActivity() {

    private var page = 1
    private lateinit var errorLayout: View
    private lateinit var contestAdapter: BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_contest_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        // The home section passes its own title; a route opens the screen without one.
        setTitle(intent.getStringExtra("title") ?: "竞赛主题")
        initView()
        contestRefresh.autoRefresh()
    }

    private fun initView() {
        // Tablets get two columns, phones one; the same count feeds the grid and the spacing
        // decoration so both agree.
        val spanCount = if (AppUtils.isTablet()) 2 else 1
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        contestAdapter = object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(R.layout.home_contest_item, null) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                helper.setText(R.id.tvContestTitle, item.name)
                val tvState = helper.getView<TextView>(R.id.tvContestStatus)
                // Made visible again on each bind because a recycled row may still be hidden from
                // an earlier item whose status fell to the else branch.
                tvState.visibility = View.VISIBLE
                // Status 1 uses white text on the opening background; 2 and 3 use dark grey text
                // with their own backgrounds; any other value hides the badge.
                when (item.match_status) {
                    1 -> {
                        tvState.text = "海选进行中"
                        tvState.setTextColor(ColorUtils.getColor(R.color.white))
                        tvState.setBackgroundResource(R.drawable.sharp_contest_opening)
                    }
                    2 -> {
                        tvState.text = "海选未开始"
                        tvState.setTextColor(ColorUtils.getColor(R.color.color_404040))
                        tvState.setBackgroundResource(R.drawable.sharp_contest_prepare)
                    }
                    3 -> {
                        tvState.text = "海选已结束"
                        tvState.setTextColor(ColorUtils.getColor(R.color.color_404040))
                        tvState.setBackgroundResource(R.drawable.sharp_contest_done)
                    }
                    else -> tvState.visibility = View.GONE
                }
                GlideHelper.loadImage(mContext, helper.getView(R.id.ivContestCover), item.image, R.color.color_feeeda)
            }
        }
        contestAdapter.setEmptyView(errorLayout)
        contestAdapter.setOnItemClickListener { _, _, position ->
            val data = contestAdapter.data[position]
            // As on the home page, an ad entry ignores taps and a contest opens its race_jump_link.
            if (data.is_ad != 1) {
                JumpActivityManager.getInstance().startRoutePage(this, data.race_jump_link)
            }
        }
        contestRefresh.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
        // Both pull-to-refresh and load-more start enabled; requestData may turn load-more off.
        contestRefresh.setRefreshMode(true, true)
        contestRefresh.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        contestRefresh.setRefreshAdapter(GridLayoutManager(mContext, spanCount), contestAdapter)
        contestRefresh.addRefreshDecoration(GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(15f), true))
    }

    private fun requestData(isLoadMore: Boolean) {
        // A refresh starts at page 1; the page advances only after a non-empty reply.
        if (!isLoadMore) {
            page = 1
        }
        CourseRequestHelper.getInstance().requestContestListData(page) { api ->
            if (isDestroy) {
                return@requestContestListData
            }
            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", HomeModel.HomeSubBean::class.java)
                if (!list.isNullOrEmpty()) {
                    // The page moves on only when data came back, so a load-more asks for the next
                    // page; e.g. after a refresh returns page 1, page is 2.
                    page++
                    contestRefresh.finishRefresh()
                    if (!isLoadMore) {
                        contestAdapter.setNewData(list)
                        // Turns load-more back on in case an earlier empty refresh switched it off
                        // below.
                        contestRefresh.setRefreshMode(true, true)
                    } else {
                        contestAdapter.addData(list)
                    }
                } else if (!isLoadMore) {
                    contestRefresh.finishRefresh()
                    // With no themes at all, load-more is disabled so the user cannot page past an
                    // empty list.
                    contestRefresh.setRefreshMode(true, false)
                    // Clearing the data lets the adapter show its empty view, set to the empty
                    // state next.
                    contestAdapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                } else {
                    contestRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                // On a failed reply the refresh indicator stops and the empty view shows the
                // net-error state; data already in the adapter is left in place.
                contestRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }
}
