/*
 * Shows a course plan's task content as a vertical list of text and video cards fetched from the
 * server, and lets a logged-in user open the submission screen from a video card. init sets up the
 * title bar and then calls requestTaskHtml, whose callback parses the response and rebuilds
 * contentLayout with one card per item. The inherited planModel supplies the ids used both for
 * that request and for the submit screen. Video playback follows the activity lifecycle through
 * VideoPlayerManager: it is paused in onPause, gets the first chance at back presses, and is
 * released on destroy.
 */
package com.seldeno.jbkk.ui.home.activity.plan

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.PlanTaskModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.home.activity.SubmitType
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.retrySubmit
import com.seldeno.jbkk.widget.video.StandardController
import com.seldeno.jbkk.widget.video.StandardVideoView
import com.seldeno.jbkk.widget.video.VideoPlayerManager

import foundation.util.AppUtils
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_course_plan_task.*

import xyz.doikki.videoplayer.ijk.IjkPlayer

class CoursePlanTaskActivity : CoursePlanBaseActivity() {
    override fun initWindow() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.setStatusBarLightMode(this, true)
        // The status bar is shown only when the activity is not running in a magic window.
        BarUtils.setStatusBarVisibility(this, !AppUtils.isInMagicWindow(this))
    }

    override fun init() {
        titleLayout.setBackgroundColor(Color.WHITE)
        ivNavBack.setOnClickListener { finish() }
        tvNavTitle.text = "上传作品"
        ivNavShare.visibility = View.INVISIBLE

        requestTaskHtml()
    }

    override fun needSaveLog(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_plan_task
    }

    private fun requestTaskHtml() {
        val courseRequestHelper = CourseRequestHelper.getInstance()
        // The callback can arrive after the activity has closed, so it returns before touching any
        // views in that case.
        courseRequestHelper.requestPlanTaskHtml(
            planModel.boutique_id,
            planModel.cid
        ) { api ->
            if (isDestroyed) {
                return@requestPlanTaskHtml
            }
            if (ApiHelper.filterError(api)) {
                val planTaskModel = JSONUtils.getObject(
                    api.responseData,
                    PlanTaskModel::class.java
                )
                // An empty or unparsable response leaves the current cards in place.
                if (planTaskModel?.data.isNullOrEmpty()) {
                    return@requestPlanTaskHtml
                }
                // Clearing first means a repeated response replaces the cards instead of appending
                // duplicates.
                contentLayout.removeAllViews()
                // Only "txt" and "video" items produce cards, and items of any other type are
                // skipped silently.
                planTaskModel?.data?.forEach {
                    when (it.type) {
                        "txt" -> contentLayout.addView(generateLabelView(it))
                        "video" -> contentLayout.addView(generateVideoView(it))
                    }
                }
            }
        }
    }

    private fun generateLabelView(task: PlanTaskModel.DataBean): View {
        // Passing the parent with attach false gives the card contentLayout's layout params, and
        // addView attaches it later.
        val contentView = LayoutInflater.from(this).inflate(
            R.layout.layout_plan_task_label,
            contentLayout, false
        )
        contentView.findViewById<TextView>(R.id.tvName).text = task.title
        contentView.findViewById<TextView>(R.id.tvContent).text = task.content.txt
        return contentView
    }

    private fun generateVideoView(task: PlanTaskModel.DataBean): View {
        val contentView = LayoutInflater.from(this).inflate(
            R.layout.layout_plan_task_video,
            contentLayout, false
        )
        val videoCameraPlayer =
            contentView.findViewById<StandardVideoView>(R.id.videoPlayer)
        // The controller is bound to this card's player, and its thumb view gets the cover image,
        // with default_course_169 as the fallback.
        val videoController: StandardController = StandardController(contentView.context)
            .setVideoView(videoCameraPlayer)
            .setFixScaleType(true)

        GlideHelper.loadImage(
            contentView.context,
            videoController.getThumb(),
            task.content.cover,
            R.mipmap.default_course_169
        )
        videoCameraPlayer.setVideoController(videoController)
        videoCameraPlayer.setUrl(task.content.video)
        contentView.findViewById<TextView>(R.id.tvAction).also {
            it.setOnClickListener {
                val context = contentView.context
                // The submit action is held in a lambda so that both branches below share it, and
                // a null task_id is sent as an empty string.
                val operate: () -> Unit = {
                    GlobalSubmitActivity.startGlobalSubmitActivity(
                        contentView.context,
                        SubmitType.PREMIUM.key,
                        planModel.cid,
                        planModel.boutique_id,
                        planModel.task_id ?: ""
                    )
                }
                // A user who is not logged in is sent to the login screen and nothing is
                // submitted.
                if (!AppContext.getInstance().isLogin) {
                    JumpActivityManager.getInstance().toLoginActivity(context)
                    return@setOnClickListener
                }
                // An existing submission must be confirmed before submitting again
                if (planModel.hasTask()) {
                    retrySubmit(
                        context,
                        planModel.task_status,
                        operate
                    )
                } else {
                    operate()
                }
            }
        }
        return contentView
    }

    override fun onPause() {
        super.onPause()
        VideoPlayerManager.instance().pause()
    }

    override fun onBackPressed() {
        // If the manager reports that it handled the press, the activity stays open.
        if (VideoPlayerManager.instance().onBackPressed()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        VideoPlayerManager.instance().release()
    }
}
