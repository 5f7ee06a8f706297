/*
 * Shows one user's paged items of a single kind in a refreshable grid, and lets the user open an
 * item or toggle its favour. initFragment reads the arguments, initView builds the adapter and
 * list, and autoRefresh starts the first load. Pull-to-refresh and load-more both go through
 * requestUserEffect, which shares the page counter between them. Favour state reaches the
 * adapter's beans either from toggleFavour's request or from onActivityResult after the product
 * screen returns. Network callbacks that arrive once isDestroy is set are dropped.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.common.RequestCodeConstant
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.UserEffectBean
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.LazyFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.fragment_user_effect.*

class UserEffectFragment : LazyFragment() {

    private var userId = ""
    // Chooses the request kind and the click target: type 2 opens homework detail, any other value
    // opens product info, and type 3 also gets its own empty-list text. Defaults to 1 when the
    // argument is absent.
    private var type = 1
    private lateinit var effectAdapter: UserEffectAdapter
    private var errorLayout: View? = null
    // Next page to request: reset to 1 on refresh and advanced only after a non-empty page, so an
    // empty or failed response leaves it unchanged.
    private var page = 1

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_USER_ID = "userId"
        /**
         * Values go into the arguments Bundle so that initFragment can read them back, including
         * after the fragment is recreated.
         */
        fun newInstance(type: Int, userId: String): UserEffectFragment {
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            bundle.putString(KEY_USER_ID, userId)
            val fragment = UserEffectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_effect
    }

    override fun initFragment() {
        // When the arguments or the key are missing, the current field value is kept.
        type = arguments?.getInt(KEY_TYPE, type) ?: type
        userId = arguments?.getString(KEY_USER_ID, userId) ?: userId
        initView()
        // Must run after initView, because the refresh listener and the adapter are attached
        // there.
        effectRefresh.autoRefresh()
    }

    private fun initView() {
        // The same span count is passed to GridSpaceItemDecoration, so the spacing matches the
        // number of columns.
        val spanCount = if (AppUtils.isTablet()) {
            2
        } else {
            1
        }
        // Kept in a field so that request callbacks can switch it between the empty and
        // network-error states.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        effectAdapter = UserEffectAdapter(type, null)
        effectAdapter.setEmptyView(errorLayout)
        effectAdapter.setOnItemClickListener { _, view, position ->
            val effectBean = effectAdapter.data[position]
            if (type == 2) {
                // course_id and id are parsed with Integer.valueOf, so a non-numeric value throws
                // NumberFormatException.
                JumpActivityManager.getInstance().toMineHomeworkDetailActivity(getContext(),Integer.valueOf(effectBean.course_id),Integer.valueOf(effectBean.id),effectBean.course_title,effectBean.title)
            } else {
                // Request code REQUEST_CODE_FAVOUR must match the check in onActivityResult. The position goes in
                // so the result can update this row.
                JumpActivityManager.getInstance().toProductInfoActivity(this,ProductInfoConfig.createConfig(position,effectBean.id),RequestCodeConstant.REQUEST_CODE_FAVOUR)
            }
        }
        effectAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.favour_layout -> {
                    toggleFavour(position)
                }
            }
        }
        effectRefresh.setBackgroundColor(Color.WHITE)
        // Load-more starts enabled; requestUserEffect turns it off after an empty first page and
        // back on after a non-empty one.
        effectRefresh.setRefreshMode(true,true)
        val layoutManager = GridLayoutManager(mContext, spanCount)
        effectRefresh.setRefreshAdapter(layoutManager, effectAdapter)
        effectRefresh.setRefreshListener({ requestUserEffect(false) }, { requestUserEffect(true) })
        effectRefresh.addRefreshDecoration(
            GridSpaceItemDecoration(
                spanCount,
                SizeUtils.dp2px(15f),
                true
            )
        )
    }

    // Trace: a refresh sets page to 1, and 10 returned items replace the list and set page to 2. A
    // load-more then asks for page 2, appends its items and sets page to 3. An empty page 3 ends
    // load-more with no more data.
    private fun requestUserEffect(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        CircleRequestHelper.getInstance().requestUserEffectData(userId, page, type) { api ->
            if (isDestroy) {
                return@requestUserEffectData
            }
            if (ApiHelper.filterError(api)) {
                val dataList = JSONUtils.getObjectList(
                    api.responseData,
                    "data",
                    UserEffectBean::class.java
                )
                // An empty first page clears the list so the empty view shows, and disables
                // load-more.
                if (dataList.isNullOrEmpty()) {
                    if (!isLoadMore) {
                        effectRefresh.finishRefresh()
                        effectRefresh.setRefreshMode(true,false)
                        effectAdapter.setNewData(null)
                        when(type){
                            3 -> {
                                ErrorLayoutHelper.getInstance().updateError(errorLayout,ErrorEnum.productEmpty)
                                // Only type 3 gets a custom message; it is written after the
                                // shared empty state has been applied to the same layout.
                                errorLayout?.findViewById<TextView>(R.id.tv_error_text)?.text = "还没有达人秀作品呢~"
                            }
                            else -> {
                                ErrorLayoutHelper.getInstance().updateError(errorLayout,ErrorEnum.productEmpty)
                            }
                        }
                    } else {
                        effectRefresh.finishLoadMoreWithNoMoreData()
                    }
                    return@requestUserEffectData
                }
                page++
                effectRefresh.finishRefresh()
                if (!isLoadMore) {
                    effectAdapter.setNewData(dataList)
                    effectRefresh.setRefreshMode(true,true)
                } else {
                    effectAdapter.addData(dataList)
                }
            } else {
                // On failure the refresh indicator stops, the network-error state is shown and
                // page stays as it was.
                effectRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout,ErrorEnum.netError)
            }
        }

    }

    // Flips 0 to 1 and any other value to 0. The server's status and count then overwrite the
    // bean, falling back to the requested status and the old count when those keys are missing.
    // Only this row is redrawn.
    private fun toggleFavour(position: Int) {
        val bean = effectAdapter.data[position]
        val favourStatus = if (bean.favourType == 0) {
            1
        } else {
            0
        }
        CourseRequestHelper.getInstance().requestProductFavour(bean.id, favourStatus) { api ->
            if (isDestroy) {
                return@requestProductFavour
            }
            if (ApiHelper.filterError(api)) {
                bean.favourType = JsonUtils.getInt(api.responseData, "status", favourStatus)
                bean.favour_num = JsonUtils.getString(api.responseData, "count", bean.favour_num)
                effectAdapter.notifyItemChanged(position)
            }
        }
    }

    // Reads the position, count and status extras sent back by the product screen. A missing
    // position (-1) skips the update; a missing status becomes -1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCodeConstant.REQUEST_CODE_FAVOUR && resultCode == Activity.RESULT_OK) {
            val position = data!!.getIntExtra("position", -1)
            val count = data.getStringExtra("count")
            val status = data.getIntExtra("status", -1)
            if (position >= 0) {
                effectAdapter.data[position].favour_num = count
                effectAdapter.data[position].favourType = status
                effectAdapter.notifyDataSetChanged()
            }
        }
    }
}
