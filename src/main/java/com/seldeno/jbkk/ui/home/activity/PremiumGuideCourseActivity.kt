/*
 * Shows the introduction of a lead-in course. The screen draws under the status bar, sets a fixed
 * navigation title with the share icon hidden, and requests course info for the intent's
 * "courseId". On success it reveals the backdrop, the course title and the multimedia content; on
 * failure it hides these and fills the error layout. A shared VideoPlayerManager is paused in
 * onPause, gets the first chance at each back press and is released in onDestroy.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.CourseInfoModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.CourseInfoUiHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.seldeno.jbkk.widget.video.VideoPlayerManager
import foundation.base.activity.BaseActivity
import foundation.status.StatusBarUtil
import foundation.util.JSONUtils

/**
 * 导学课介绍
 */

class PremiumGuideCourseActivity : BaseActivity() {
    /**
     * Falls back to an empty string when the extra is missing, and that empty id is still sent in
     * the request.
     */
    private val courseId: String by lazy { this.intent.getStringExtra("courseId") ?: "" }

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_premium_guide_course)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initStatusView()
        initViews()
        requestCourseInfo()
    }

    override fun onPause() {
        super.onPause()
        VideoPlayerManager.instance().pause()
    }

    override fun onBackPressed() {
        // The activity handles back itself only when the player reports that it did not consume
        // the press.
        if (!VideoPlayerManager.instance().onBackPressed()) {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        VideoPlayerManager.instance().release()
    }

    /**
     * 初始化状态栏控件
     */
    private fun initStatusView() {
        // The root no longer pads for system bars, so the statusBar spacer view is sized to the
        // bar height to keep the content below it.
        this._rootView.fitsSystemWindows = false

        findViewById<View>(R.id.statusBar).layoutParams.height = BarUtils.getStatusBarHeight()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        setStatusBarDarkMode()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvNavTitle).text = "前导课"
        findViewById<ImageView>(R.id.ivNavBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivNavShare).visibility = View.INVISIBLE
    }

    private fun requestCourseInfo() {
        showLoading()
        CourseRequestHelper.getInstance().requestCourseInfo(this.courseId) {
            // Results that arrive after destroy are ignored entirely, including the call to hide
            // loading.
            if (!isDestroy) {
                hideLoading()
                if (ApiHelper.filterError(it)) {
                    val courseInfo = JSONUtils.getObject(it.responseData, CourseInfoModel::class.java)
                    if (courseInfo == null) {
                        // A reply that cannot be parsed is shown as a data error, not as a network
                        // error.
                        showError(false)
                        return@requestCourseInfo
                    }

                    applyLayout(courseInfo)
                } else {
                    showError(true)
                }
            }
        }
    }

    private fun applyLayout(courseInfo: CourseInfoModel) {
        // The backdrop and the scroller become visible only once data has arrived, and showError
        // hides both again.
        findViewById<ImageView>(R.id.ivBackdrop).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.contentScroller).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvCourseName).text = courseInfo.content.title

        CourseInfoUiHelper().apply {
            this.refreshMultimediaLayout(findViewById<LinearLayout>(R.id.contentLayout), courseInfo.content, true)
        }
    }

    private fun showError(isNetError: Boolean) {
        hideLoading()

        findViewById<ImageView>(R.id.ivBackdrop).visibility = View.GONE
        findViewById<ScrollView>(R.id.contentScroller).visibility = View.GONE

        // The error layout always starts from the netError state; for data errors only the message
        // text is then replaced.
        ErrorLayoutHelper.getInstance().updateError(findViewById<LinearLayout>(R.id.error_layout), ErrorEnum.netError)
        if (!isNetError) {
            findViewById<TextView>(R.id.tv_error).text = "数据加载错误，请稍后再试"
        }
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }
}
