/*
 * Lists store series filtered by a category, one page per
 * CourseRequestHelper.requestCourseSeriesList call. onCreate first wires the adapter and
 * RefreshLayout without loading, then fetches the categories; only after that reply does it build
 * one tab per category, select the first and start the automatic refresh. categoryId and page are
 * shared between tab taps and requestStoresSeries: choosing a tab sets categoryId and refreshes,
 * which starts again from page 1 with that category.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.modle.StoresCategoryModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

/**
 * 系统商店课程: a row of store categories over the series of the chosen one, page by page.
 */
class StoresSeriesListActivity : BaseActivity() {
    private lateinit var errorLayout: View
    private lateinit var adapter: StoresSeriesAdapter
    /**
     * "0" is sent when no category has been chosen, as when the category list comes back empty.
     */
    private var categoryId = "0"
    private var page = 1

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_stores_series_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle(intent.getStringExtra("title") ?: "商店课程", true)
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = StoresSeriesAdapter(null)
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            JumpActivityManager.getInstance().toCourseSeriesActivity(mContext, adapter.data[position].id)
        }
        findViewById<RefreshLayout>(R.id.storesSeriesRefresh).apply {
            setRefreshMode(true, true)
            setRefreshListener({ requestStoresSeries(false) }, { requestStoresSeries(true) })
            setRefreshAdapter(adapter = adapter)
        }
        // If the categories fail to load, no tabs are built and no refresh starts; only the
        // net-error state is shown.
        showLoading()
        CourseRequestHelper.getInstance().requestCourseStoresCategory { api ->
            hideLoading()
            if (isDestroy) return@requestCourseStoresCategory
            if (ApiHelper.filterError(api)) {
                val categories = JSONUtils.getObjectList(api.responseData, "data", StoresCategoryModel::class.java)
                // All tabs are added before one is selected, so selectCategory can color every tab
                // at once.
                categories?.forEach { addCategoryTab(it) }
                // The first category is chosen at the start; without any the whole store is listed.
                categories?.firstOrNull()?.let { selectCategory(it.id) }
                findViewById<RefreshLayout>(R.id.storesSeriesRefresh).autoRefresh()
            } else {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    private fun addCategoryTab(category: StoresCategoryModel) {
        val padding = SizeUtils.dp2px(12f)
        val tab = TextView(mContext).apply {
            text = category.name
            // The tag carries the id that selectCategory compares to pick the highlighted tab.
            tag = category.id
            setPadding(padding, padding / 2, padding, padding / 2)
            setOnClickListener {
                selectCategory(category.id)
                // Tapping the tab that is already chosen still reloads from page 1.
                this@StoresSeriesListActivity.findViewById<RefreshLayout>(R.id.storesSeriesRefresh).autoRefresh()
            }
        }
        findViewById<LinearLayout>(R.id.storesCategoryLayout).addView(tab)
    }

    private fun selectCategory(id: String) {
        categoryId = id
        val tabs = findViewById<LinearLayout>(R.id.storesCategoryLayout)
        // Every tab is recolored: orange for the one whose tag equals id, grey for the rest; an id
        // matching no tab leaves all grey.
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            tab.setTextColor(ColorUtils.getColor(if (tab.tag == id) R.color.color_ffa200 else R.color.color_999999))
        }
    }

    private fun requestStoresSeries(isLoadMore: Boolean) {
        if (!isLoadMore) page = 1
        val refreshLayout = findViewById<RefreshLayout>(R.id.storesSeriesRefresh)
        // Sends the current categoryId, so a load-more continues the category last chosen.
        CourseRequestHelper.getInstance().requestCourseSeriesList(page, "99", categoryId) { api ->
            if (isDestroy) return@requestCourseSeriesList
            // Stopped before the error and empty checks, so every path past the destroy check ends
            // the refresh.
            refreshLayout.finishRefresh()
            if (!ApiHelper.filterError(api)) {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                return@requestCourseSeriesList
            }
            val list = JSONUtils.getObjectList(api.responseData, "data", SeriesModel::class.java)
            // An empty load-more ends paging; an empty refresh clears the list and shows the empty
            // state.
            if (list.isNullOrEmpty()) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    adapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                }
                return@requestCourseSeriesList
            }
            // Example: choosing a tab resets page to 1; a non-empty page 1 sets it to 2 for the
            // next load-more.
            page++
            if (isLoadMore) adapter.addData(list) else adapter.setNewData(list)
        }
    }
}
