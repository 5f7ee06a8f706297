/*
 * Shows a "cool card value" total taken from the launching intent, plus a paged list of detail
 * entries fetched through HomeRequestHelper. The pull-to-refresh layout drives loading: a refresh
 * resets the page to 1 and replaces the list, while load-more appends the next page. The shared
 * page counter advances only after a non-empty page arrives, so a failed or empty response leaves
 * the next request on the same page. Empty and error states appear in a single empty-view layout
 * that ErrorLayoutHelper updates.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.CoolCardValueBean
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_cool_card_value_detail.*

class CoolCardValueDetailActivity : BaseActivity() {

    // Replaced only when the intent carries a "score" extra; otherwise it keeps its initial value.
    private var score = ""

    private lateinit var valueAdapter: ValueAdapter

    // Next page to request: it starts at 1 and grows by one per non-empty response, so after two
    // loaded pages it holds 3.
    private var page = 1

    // Inflated once and set as the adapter's empty view, so updateError changes what shows
    // whenever the list has no items.
    private var errorLayout: View? = null

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_cool_card_value_detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("酷卡值明细")
        showBack()

        score = intent.getStringExtra("score") ?: score
        tvCoolCardValue.text = score

        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        valueAdapter = ValueAdapter(null).apply {
            setEmptyView(errorLayout)
        }
        rvValue.layoutManager = LinearLayoutManager(mContext)
        rvValue.adapter = valueAdapter

        valueRefresh.setOnRefreshListener {
            requestValueDetail(false)
        }
        valueRefresh.setOnLoadMoreListener {
            requestValueDetail(true)
        }
        // Fires the refresh listener, which performs the first load with page reset to 1.
        valueRefresh.autoRefresh()
    }

    private fun requestValueDetail(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        // The callback checks isDestroy first so no view is touched once the activity is
        // destroyed.
        HomeRequestHelper.getInstance().requestValueDetail(page) {
            if (!isDestroy) {
                if (ApiHelper.filterError(it)) {
                    // A missing list is treated as a network error
                    JSONUtils.getObjectList(
                        it.responseData,
                        "data",
                        CoolCardValueBean::class.java
                    )?.run {
                        // A non-empty page is shown and counted; an empty page on refresh clears
                        // the list, while an empty page on load-more marks the end of the data.
                        if (isNotEmpty()) {
                            page++
                            valueRefresh.finishRefresh()
                            if (!isLoadMore) {
                                valueAdapter.setNewData(this)
                                // Re-enables load-more, which an earlier empty refresh may have
                                // disabled.
                                valueRefresh.setEnableLoadMore(true)
                            } else {
                                valueRefresh.finishLoadMore()
                                valueAdapter.addData(this)
                            }
                        } else {
                            if (!isLoadMore) {
                                valueRefresh.finishRefresh()
                                valueRefresh.setEnableLoadMore(false)
                                valueAdapter.setNewData(null)
                                ErrorLayoutHelper.getInstance().updateError(
                                    errorLayout,
                                    ErrorEnum.empty
                                )
                                // Runs after updateError, so this is the last text written to
                                // tv_error_text.
                                errorLayout?.findViewById<TextView>(R.id.tv_error_text)?.text = "暂无明细哦~"
                            } else {
                                valueRefresh.finishLoadMoreWithNoMoreData()
                            }
                        }
                    } ?: run {
                        // Stops whichever indicator this request started, so the spinner does not
                        // keep running.
                        if (isLoadMore) valueRefresh.finishLoadMore() else valueRefresh.finishRefresh()
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                    }
                    return@requestValueDetail
                }
                // Reached when filterError rejects the response; the same network-error state is
                // shown as for a missing list.
                if (isLoadMore) valueRefresh.finishLoadMore() else valueRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }
}
