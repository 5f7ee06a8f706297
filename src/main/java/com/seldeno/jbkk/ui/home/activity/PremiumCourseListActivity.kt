/*
 * Shows the premium courses in a grid, one page per CourseRequestHelper.requestPremiumCourseList
 * call. onCreate builds an inline adapter that draws cover, title, price pair and first tag, wires
 * it with the shared empty view into the RefreshLayout and starts an automatic refresh.
 * requestPremiumCourses serves both pull and load-more and shares the page counter with them: a
 * refresh starts at page 1 and every non-empty reply advances it. A tap opens the course's premium
 * detail page and records a click event.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HomeModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.activity.BaseActivity
import foundation.util.AppUtils
import foundation.util.JSONUtils

/**
 * 精品课程列表: the premium courses page by page, as the home page shows them; one opens its
 * detail page.
 */
class PremiumCourseListActivity : BaseActivity() {
    private lateinit var errorLayout: View
    private lateinit var adapter: BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>
    private var page = 1

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_premium_course_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle(intent.getStringExtra("title") ?: "精品课程", true)
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(R.layout.home_premium_course_item, null) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.ivPremiumCover), item.image, R.color.color_feeeda)
                helper.setText(R.id.tvCourseTitle, item.name)
                // The price line is one span: the current price in bold red, a 10dp gap, then the
                // original price in grey with a strikethrough; a null price or original price
                // becomes an empty string.
                helper.setText(
                    R.id.tvCoursePrice, SpanUtils().append(item.price ?: "")
                        .setForegroundColor(ColorUtils.getColor(R.color.red)).setBold()
                        .appendSpace(SizeUtils.dp2px(10f)).append(item.o_price ?: "")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999)).setStrikethrough()
                        .create()
                )
                // The tip shows only when the course has tags, and then holds the first tag's
                // name.
                helper.setGone(R.id.tvPremiumTip, !item.tags.isNullOrEmpty())
                helper.setText(R.id.tvPremiumTip, item.tags?.firstOrNull()?.name ?: "")
            }
        }
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data[position]
            JumpActivityManager.getInstance().toPremiumInfoActivity(mContext, data.id)
            // The event label is the course id and name joined by an underscore.
            TrackHelper.clickEventTrack("course_boutique", "${data.id}_${data.name}")
        }
        findViewById<RefreshLayout>(R.id.premiumCourseRefresh).apply {
            setRefreshMode(true, true)
            setRefreshListener({ requestPremiumCourses(false) }, { requestPremiumCourses(true) })
            // Three columns on tablets, two on phones.
            setRefreshAdapter(GridLayoutManager(mContext, if (AppUtils.isTablet()) 3 else 2), adapter)
            autoRefresh()
        }
    }

    private fun requestPremiumCourses(isLoadMore: Boolean) {
        if (!isLoadMore) page = 1
        val refreshLayout = findViewById<RefreshLayout>(R.id.premiumCourseRefresh)
        CourseRequestHelper.getInstance().requestPremiumCourseList(page) { api ->
            if (isDestroy) return@requestPremiumCourseList
            // Stopped before the error and empty checks, so every path past the destroy check ends
            // the refresh.
            refreshLayout.finishRefresh()
            if (!ApiHelper.filterError(api)) {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                return@requestPremiumCourseList
            }
            val list = JSONUtils.getObjectList(api.responseData, "data", HomeModel.HomeSubBean::class.java)
            // An empty reply ends paging on load-more; on refresh it clears the grid so the empty
            // view shows its empty state.
            if (list.isNullOrEmpty()) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    adapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                }
                return@requestPremiumCourseList
            }
            // Example: after a refresh returns page 1, page is 2 and the next load-more asks for
            // page 2; failed or empty replies leave it as it was.
            page++
            if (isLoadMore) adapter.addData(list) else adapter.setNewData(list)
        }
    }
}
