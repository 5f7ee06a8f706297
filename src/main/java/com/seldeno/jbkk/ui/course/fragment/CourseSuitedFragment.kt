/*
 * Shows the user's course progress, fetched from the server on pull-to-refresh, on fragment
 * restart and from the error view's retry action. Each response is checked with
 * ApiHelper.filterError and parsed into CourseSuitedModel. Success fills the finished and
 * checked-in blocks and wires their navigation clicks. Failure shows a network error only if no
 * content has been shown yet. The callback does nothing once the fragment is destroyed, because
 * every step looks views up through requireView.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseSuitedModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.HomePercentView
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils

class CourseSuitedFragment : LazyFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_suited_layout
    }

    /**
     * autoRefresh fires the refresh listener, so the first load takes the same path as a manual
     * pull. Load-more is disabled, so pull-to-refresh is the only gesture that re-requests.
     */
    override fun initFragment() {
        requireView().findViewById<SmartRefreshLayout>(R.id.contentRefresh).apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener {
                requestSuitedData()
            }
            autoRefresh()
        }
    }

    /**
     * Re-fetches each time the fragment restarts, without the refresh animation, since autoRefresh
     * is not called here.
     */
    override fun onRestart() {
        super.onRestart()
        requestSuitedData()
    }

    private fun requestSuitedData() {
        CourseRequestHelper.getInstance().requestUserCourseSuited {
            if (!isDestroy) {
                // The loading indicator and the refresh spinner are both stopped before the result
                // is inspected, so they clear on success and on failure alike.
                hideLoading()
                requireView().findViewById<SmartRefreshLayout>(R.id.contentRefresh)
                    .finishRefresh()
                if (ApiHelper.filterError(it)) {
                    val dataModel = JSONUtils.getObject(
                        it.responseData, CourseSuitedModel::class.java
                    )
                    // A successful response whose body cannot be parsed is handled the same way as
                    // a failed request.
                    if (dataModel != null) {
                        applyLayout(dataModel)
                    } else {
                        applyError()
                    }
                } else {
                    applyError()
                }
            }
        }
    }

    private fun applyLayout(suitedModel: CourseSuitedModel) {
        // Making the content visible here is what later lets applyError leave a failed refresh
        // without an error view.
        requireView().findViewById<ConstraintLayout>(R.id.contentLayout)
            .visibility = View.VISIBLE
        ErrorLayoutHelper.getInstance()
            .updateError(
                requireView().findViewById(R.id.error_layout), ErrorEnum.none,
            )
        // Listeners are reassigned on every successful load; each assignment replaces the previous
        // one, so they do not stack up.
        requireView().findViewById<LinearLayout>(R.id.assetActionLayout)
            .apply {
                setOnClickListener {
                    TrackHelper.clickEventTrack("course_see_jiaoju", "查看我的教具")
                    JumpActivityManager.getInstance().toMyAssetActivity(mContext)
                }
            }
        // 已完成
        requireView().findViewById<TextView>(R.id.tvDoneNum)
            .text = String.format("${suitedModel.okNum}个造型")
        // Both progress views get the same total, allNum, with the finished count or the check-in
        // count as the part.
        requireView().findViewById<HomePercentView>(R.id.hpvDone)
            .setPercent(suitedModel.allNum, suitedModel.okNum)
        requireView().findViewById<LinearLayout>(R.id.courseDoneLayout)
            .setOnClickListener {
                TrackHelper.clickEventTrack("course_see_huigu", "回顾")
                JumpActivityManager.getInstance()
                    .toCourseCompleteActivity(mContext)
            }
        // 已打卡
        requireView().findViewById<TextView>(R.id.tvOpenNum)
            .text = String.format("${suitedModel.cNum}个造型")
        requireView().findViewById<HomePercentView>(R.id.hpvOpen)
            .setPercent(suitedModel.allNum, suitedModel.cNum)
        requireView().findViewById<LinearLayout>(R.id.courseOpenLayout)
            .setOnClickListener {
                TrackHelper.clickEventTrack("course_see_daka", "去打卡学习")
                JumpActivityManager.getInstance()
                    .toCourseOpenActivity(mContext)
            }
    }

    private fun applyError() {
        // Once content has been shown, later failures leave the old data on screen instead of
        // covering it. The retry action just runs the request again.
        if (requireView().findViewById<ConstraintLayout>(R.id.contentLayout).visibility != View.VISIBLE) {
            ErrorLayoutHelper.getInstance()
                .updateError(
                    requireView().findViewById(R.id.error_layout), ErrorEnum.netError,
                    "重试"
                ) {
                    requestSuitedData()
                }
        }
    }

}
