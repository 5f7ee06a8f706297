/*
 * Shows, page by page, the users who signed up for the activity whose id arrives in the intent;
 * tapping a row opens that user's home page. The pull-to-refresh container drives requestData: a
 * pull reloads from page 1, and load-more asks for the next page, with page as the shared cursor.
 * An empty first page or a failed request switches the adapter's empty view to the matching state.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ApplyUserBean
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.activity_apply_list.*

/**
 * 报名列表: the users who signed up for one activity, with the phone they left.
 */
class ApplyListActivity : BaseActivity() {

    private val activityId by lazy { intent.getStringExtra("activityId") ?: "" }
    // After two non-empty pages this holds 3, which is the page the next load-more asks for.
    private var page = 1
    private lateinit var errorLayout: View
    private lateinit var applyAdapter: BaseQuickAdapter<ApplyUserBean, BaseViewHolder>

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_apply_list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("报名列表")
        // This one inflated layout serves as the adapter's empty view and is switched between the
        // empty state and the network-error state.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        applyAdapter = object : BaseQuickAdapter<ApplyUserBean, BaseViewHolder>(R.layout.item_apply_user, null) {
            override fun convert(helper: BaseViewHolder, item: ApplyUserBean) {
                GlideHelper.loadImage(mContext, helper.getView(R.id.ivAvatar), item.avatar, R.mipmap.defualt_user_head)
                helper.setText(R.id.tvNickname, item.nickname)
                helper.setText(R.id.tvPhone, item.phone)
                helper.setText(R.id.tvTime, item.create_time)
            }
        }
        applyAdapter.setEmptyView(errorLayout)
        // position indexes the adapter's data, and that row's user_id is passed as text.
        applyAdapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toUserHomePageActivity(mContext, applyAdapter.data[position].user_id.toString())
        }
        applyRefresh.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
        // Refresh and load-more both start enabled; an empty first page later turns load-more off.
        applyRefresh.setRefreshMode(true, true)
        applyRefresh.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        applyRefresh.setRefreshAdapter(LinearLayoutManager(mContext), applyAdapter)
        applyRefresh.addRefreshDecoration(GridSpaceItemDecoration(1, SizeUtils.dp2px(10f), true))
        // The first load goes through the refresh listener, so it is a requestData(false).
        applyRefresh.autoRefresh()
    }

    private fun requestData(isLoadMore: Boolean) {
        // A refresh starts at page 1; the page advances only after a non-empty reply.
        if (!isLoadMore) {
            page = 1
        }
        CircleRequestHelper.getInstance().requestActivityUser(activityId, page) { api ->
            if (isDestroy) {
                return@requestActivityUser
            }
            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", ApplyUserBean::class.java)
                if (!list.isNullOrEmpty()) {
                    page++
                    applyRefresh.finishRefresh()
                    if (!isLoadMore) {
                        applyAdapter.setNewData(list)
                        // Turns load-more back on in case an earlier empty result had switched it
                        // off.
                        applyRefresh.setRefreshMode(true, true)
                    } else {
                        applyAdapter.addData(list)
                    }
                } else if (!isLoadMore) {
                    applyRefresh.finishRefresh()
                    applyRefresh.setRefreshMode(true, false)
                    // Clearing the rows lets the empty view appear with the empty state.
                    applyAdapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                } else {
                    // An empty later page only ends load-more, and the rows already shown stay.
                    applyRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                // On failure the page is not advanced, so the next load-more asks for the same
                // page again.
                applyRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }
}
