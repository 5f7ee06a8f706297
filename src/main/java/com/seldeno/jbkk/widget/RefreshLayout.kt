/*
 * Wraps a SmartRefreshLayout and a RecyclerView behind one FrameLayout, so that a screen can drive
 * a pull-to-refresh, load-more list through a single view. Every constructor chains into initView,
 * which inflates the content once. Every other method reaches smartRefreshLayout or recyclerView
 * inside that inflated content. A typical caller sets the adapter and the listeners, then ends
 * each cycle with finishRefresh or finishLoadMoreWithNoMoreData.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.layout_custom_refresh.view.*

/**
 * 列表下拉上拉通用
 */
class RefreshLayout : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // The layout is inflated with a null root, so its root's own layout attributes are dropped
        // and FrameLayout's default params apply when it is added.
        addView(View.inflate(context, R.layout.layout_custom_refresh, null))
    }

    fun autoRefresh() {
        // smartRefreshLayout is resolved from the inflated content through the synthetic view
        // accessors.
        smartRefreshLayout.autoRefresh()
    }

    fun autoLoadMore() {
        smartRefreshLayout.autoLoadMore()
    }

    fun setRefreshMode(enableRefresh: Boolean, enableLoadMore: Boolean) {
        smartRefreshLayout.setEnableRefresh(enableRefresh)
        smartRefreshLayout.setEnableLoadMore(enableLoadMore)
    }

    fun setOnMultiPurposeListener(listener: OnMultiPurposeListener) {
        smartRefreshLayout.setOnMultiPurposeListener(listener)
    }

    fun finishRefresh() {
        // Both refresh and load-more are finished with no delay, so one call ends whichever of the
        // two states is active.
        smartRefreshLayout.finishRefresh(0, true, false)
        smartRefreshLayout.finishLoadMore(0, true, false)
    }

    fun setEnableOverScrollDrag(enabled: Boolean) {
        smartRefreshLayout.setEnableOverScrollDrag(enabled)
    }

    fun finishLoadMoreWithNoMoreData() {
        smartRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    // Both callbacks default to no-ops, so a caller can pass only the one it needs by name.
    fun setRefreshListener(
        onRefresh: (refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) -> Unit = {},
        onLoadMore: (refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) -> Unit = {}
    ) {
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                onLoadMore.invoke(refreshLayout)
            }

            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                onRefresh.invoke(refreshLayout)
            }
        })
    }

    // layoutManager defaults to a vertical LinearLayoutManager, so callers that skip it must pass
    // adapter by name.
    fun setRefreshAdapter(
        layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
        adapter: RecyclerView.Adapter<*>
    ) {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    // An index of -1 makes RecyclerView append the decoration after the existing ones.
    fun addRefreshDecoration(decor: RecyclerView.ItemDecoration, index: Int = -1) {
        recyclerView.addItemDecoration(decor, index)
    }

    val refreshDecorationCount get() = recyclerView.itemDecorationCount

    // A positive all overrides the side values, so all = 8 with left = 20 pads 8 on every side;
    // all <= 0 uses left, top, right and bottom as given.
    fun setRefreshPadding(all: Int = 0, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        if (all > 0) {
            recyclerView.setPadding(all, all, all, all)
        } else {
            recyclerView.setPadding(left, top, right, bottom)
        }
    }

    // The lookup runs on every access instead of being cached.
    val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)

    fun getSmartRefreshLayout(): SmartRefreshLayout = smartRefreshLayout

}
