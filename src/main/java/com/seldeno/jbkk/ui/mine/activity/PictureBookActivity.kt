/*
 * Paged list of picture books: autoRefresh in onCreate fires the refresh listener, which calls
 * requestData(false), and reaching the end calls requestData(true). Both paths share the page
 * counter, the adapter and errorLayout. errorLayout is the adapter's empty view and shows either
 * the empty or the network-error state.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.PictureBookBean
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_picture_book.*

/**
 * 绘本馆：分页的绘本列表，点击条目打开其链接
 */
class PictureBookActivity : BaseActivity() {

    // Next page to request; starts at 1 and is reset to 1 by every refresh.
    private var page = 1

    private lateinit var adapter: PictureBookAdapter
    private lateinit var errorLayout: View

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_picture_book)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("绘本馆")
        initView()
        refreshLayout.autoRefresh()
    }

    private fun initView() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = PictureBookAdapter(null)
        // The adapter shows errorLayout whenever its data is empty, which is how the state set by
        // updateError becomes visible.
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().startRoutePage(this, adapter.data[position].link, "auto", "", false)
        }
        refreshLayout.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
        // Pull-to-refresh and load-more both start enabled; requestData turns load-more off after
        // an empty first page and back on after a first page with items.
        refreshLayout.setRefreshMode(true, true)
        refreshLayout.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        refreshLayout.setRefreshAdapter(adapter = adapter)
    }

    // A refresh restarts at page 1; page advances only after a non-empty page.
    private fun requestData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        // Example: a refresh asks for page 1 and moves page to 2; a load-more then asks for 2, and
        // an empty reply there ends loading without changing page.
        MineRequestHelper.getInstance().requestPictureBook(page.toString()) { api ->
            if (isDestroy) {
                return@requestPictureBook
            }
            if (ApiHelper.filterError(api)) {
                val dataList = JSONUtils.getObjectList(api.responseData, "data", PictureBookBean::class.java)
                if (!dataList.isNullOrEmpty()) {
                    page++
                    refreshLayout.finishRefresh()
                    if (!isLoadMore) {
                        adapter.setNewData(dataList)
                        refreshLayout.setRefreshMode(true, true)
                    } else {
                        adapter.addData(dataList)
                    }
                } else if (!isLoadMore) {
                    refreshLayout.finishRefresh()
                    // An empty first page turns load-more off and clears the list so errorLayout
                    // appears.
                    refreshLayout.setRefreshMode(true, false)
                    adapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                // A failed reply keeps the current items and page; the error state shows only once
                // the list is empty.
                refreshLayout.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }
}
