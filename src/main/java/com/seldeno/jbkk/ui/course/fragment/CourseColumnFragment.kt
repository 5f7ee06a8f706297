/*
 * Shows a paged grid of course columns with pull-to-refresh and load-more, optionally topped by a
 * poster banner. initFragment builds the adapter with an inflated empty view, wires the
 * RefreshLayout so both refresh and load-more call requestCourseColumn, then starts an auto
 * refresh. requestCourseColumn shares the page counter and the empty view with those callbacks. A
 * response with data advances the page and replaces or appends rows, an empty one switches the
 * empty view to a column-empty message, and a failed request switches it to a network error.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseColumnModel
import com.seldeno.jbkk.modle.CourseColumnSection
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.activity.PremiumCatalogActivity
import com.seldeno.jbkk.utils.IntentExt
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.widget.GridSectionAverageGapItemDecoration
import com.seldeno.jbkk.widget.PosterBannerView
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.LazyFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils

class CourseColumnFragment : LazyFragment() {
    /**
     * Next page to request; refresh resets it to 1 and only a non-empty response advances it.
     */
    private var page = 1
    /**
     * Inflated once and set as the adapter's empty view; requestCourseColumn later rewrites its
     * content through ErrorLayoutHelper.
     */
    private lateinit var errorLayout: View
    private lateinit var courseColumnAdapter: CourseSeriesAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_column_layout
    }

    override fun initFragment() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        courseColumnAdapter = CourseSeriesAdapter(null).apply {
            //空数据布局
            setEmptyView(errorLayout)
            //点击
            setOnItemClickListener { _, _, position ->
                val sessionItem = (data[position] as CourseColumnSection).t
                if (sessionItem.course_type == "series") {
                    JumpActivityManager.getInstance().toCourseSeriesActivity(mContext, sessionItem.id, 1)
                } else if (sessionItem.course_type == "boutique") {
                    IntentExt.start(
                        this@CourseColumnFragment,
                        PremiumCatalogActivity::class.java,
                        mapOf("courseId" to sessionItem.id)
                    )
                }
            }
        }
        val courseColumnRefresh = requireView().findViewById<RefreshLayout>(R.id.courseColumnRefresh)

        // Grid column count is two on tablets and one otherwise.
        val maxLineSpan = if (AppUtils.isTablet()) 2 else 1
        courseColumnRefresh.apply {
            setRefreshMode(true, true)
            // The first lambda reloads from page 1 and the second fetches the next page.
            setRefreshListener({ requestCourseColumn(false) }, { requestCourseColumn(true) })
            setRefreshAdapter(GridLayoutManager(mContext, maxLineSpan), courseColumnAdapter)
            // This guard keeps repeated setup on the same list from stacking a second gap
            // decoration.
            if (refreshDecorationCount == 0) {
                addRefreshDecoration(
                    GridSectionAverageGapItemDecoration(
                        15f,
                        15f,
                        15f,
                        15f
                    )
                )
            }
            autoRefresh()
        }

        (PosterHelper.getPostersByTag("app_user_uploads")?.list)?.let {
            // The banner header is added only when the "app_user_uploads" tag has at least one
            // poster; otherwise the list has no header.
            if (it.isNotEmpty()) {
                //banner嵌套tab模式
                val padding = SizeUtils.dp2px(15f)
                val bannerView = PosterBannerView(mContext).apply {
                    setPosterData(it)
                    setPadding(padding, padding, padding, 0)
                }

                courseColumnAdapter.apply {
                    // Clearing headers before adding keeps a single banner if setup runs again;
                    // header-and-empty mode lets the banner show together with the empty view.
                    setHeaderAndEmpty(true)
                    removeAllHeaderView()
                    addHeaderView(bannerView)
                }
            }
        }
    }

    private fun requestCourseColumn(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        // Example: a refresh requests page 1 and, if data comes back, page becomes 2; the next
        // load-more requests page 2 and leaves page at 3.
        CourseRequestHelper.getInstance().requestCourseColumnList(page) { result ->
            if (isDestroy) return@requestCourseColumnList
            // A passing filterError result is parsed as a list under "data"; any other result goes
            // to the network-error branch.
            if (ApiHelper.filterError(result)) {
                val courseColumnModels =
                    JSONUtils.getObjectList(result.responseData, "data", CourseColumnModel::class.java)
                if (!courseColumnModels.isNullOrEmpty()) {
                    // The page advances even when every model on it is later skipped for an
                    // unknown course_type.
                    page++
                    requireView().findViewById<RefreshLayout>(R.id.courseColumnRefresh).finishRefresh()
                    val courseSeriesSections = mutableListOf<CourseColumnSection>()
                    for (courseColumnModel in courseColumnModels) {
                        // Series models get a false flag and boutique models a true one; any other
                        // course_type yields null and is not added.
                        val courseColumnSection = when (courseColumnModel.course_type) {
                            "series" -> CourseColumnSection(false, courseColumnModel)
                            "boutique" -> CourseColumnSection(true, courseColumnModel)
                            else -> null
                        }
                        courseColumnSection?.let { courseSeriesSections.add(it) }
                    }

                    // A refresh replaces the whole list and turns load-more back on, which an
                    // earlier empty refresh may have switched off.
                    if (!isLoadMore) {
                        courseColumnAdapter.setNewData(courseSeriesSections)
                        requireView().findViewById<RefreshLayout>(R.id.courseColumnRefresh)
                            .setRefreshMode(true, true)
                    } else {
                        courseColumnAdapter.addData(courseSeriesSections)
                    }
                } else {
                    // An empty first page clears the list, turns load-more off and shows the
                    // column-empty message, whose action opens the asset screen; an empty later
                    // page only marks the end of data.
                    if (!isLoadMore) {
                        requireView().findViewById<RefreshLayout>(R.id.courseColumnRefresh).finishRefresh()
                        requireView().findViewById<RefreshLayout>(R.id.courseColumnRefresh)
                            .setRefreshMode(true, false)
                        courseColumnAdapter.setNewData(null)
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.columnEmpty, "查看我的教具") {
                            JumpActivityManager.getInstance().toMyAssetActivity(mContext)
                        }
                    } else {
                        requireView().findViewById<RefreshLayout>(R.id.courseColumnRefresh)
                            .finishLoadMoreWithNoMoreData()
                    }
                }
            } else {
                // On failure the refresh stops and the empty view shows the network error; rows
                // already in the adapter are kept.
                requireView().findViewById<RefreshLayout>(R.id.courseColumnRefresh).finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }
}
