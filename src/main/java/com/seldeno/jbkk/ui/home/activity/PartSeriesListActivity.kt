/*
 * Lists the part series one page per request through CourseRequestHelper.requestCourseSeriesList,
 * in a RefreshLayout set up in onCreate and started at once with autoRefresh. Both the pull and
 * load-more callbacks run requestPartSeries, which shares the page counter: a refresh resets it to
 * 1 and each non-empty reply advances it. A tap opens the series screen and logs a click event.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

/**
 * 系统部件课程: the part series, page by page; a series opens in its part form.
 */
class PartSeriesListActivity : BaseActivity() {
    private lateinit var errorLayout: View
    private lateinit var adapter: PartSeriesAdapter
    private var page = 1

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_part_series_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle(intent.getStringExtra("title") ?: "部件课程", true)
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = PartSeriesAdapter(mutableListOf())
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data[position]
            JumpActivityManager.getInstance().toCourseSeriesActivity(mContext, data.id, 0, true)
            // The event label joins the series id and name with an underscore, e.g. "12_Wheels"
            // for id 12 named Wheels.
            TrackHelper.clickEventTrack("course_systemPartCourse", "${data.id}_${data.name}")
        }
        findViewById<RefreshLayout>(R.id.partSeriesRefresh).apply {
            setRefreshMode(true, true)
            setRefreshListener({ requestPartSeries(false) }, { requestPartSeries(true) })
            setRefreshAdapter(adapter = adapter)
            autoRefresh()
        }
    }

    private fun requestPartSeries(isLoadMore: Boolean) {
        if (!isLoadMore) page = 1
        // Looked up once per request and captured by the callback.
        val refreshLayout = findViewById<RefreshLayout>(R.id.partSeriesRefresh)
        // Type "1" asks the series index for part series, as the part catalog does.
        CourseRequestHelper.getInstance().requestCourseSeriesList(page, "1", "0") { api ->
            if (isDestroy) return@requestCourseSeriesList
            // The refresh indicator stops before any branch, so it stops on failure and on empty
            // replies alike.
            refreshLayout.finishRefresh()
            if (!ApiHelper.filterError(api)) {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                return@requestCourseSeriesList
            }
            val list = JSONUtils.getObjectList(api.responseData, "data", SeriesModel::class.java)
            // An empty load-more marks the end of the data; an empty refresh clears the list and
            // shows the empty state.
            if (list.isNullOrEmpty()) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    adapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                }
                return@requestCourseSeriesList
            }
            // Example: the first refresh asks for page 1 and leaves page at 2 for the next
            // load-more.
            page++
            if (isLoadMore) adapter.addData(list) else adapter.setNewData(list)
        }
    }
}
