/*
 * Counts video playing time with a Handler runnable that reposts itself every statisticsUnit and
 * adds that amount to currentTiming each time. setVideoStatus starts the ticks or removes them.
 * Once the total reaches submitFrequency, the counter resets and a study-task request is sent. A
 * successful reply received in portrait may show a task-complete dialog. All state lives in this
 * singleton.
 */
package com.seldeno.jbkk.widget.video

import android.os.Handler
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.modle.SignInSuccessBean
import com.seldeno.jbkk.ui.course.activity.VideoPlayerActivity
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.SignInDialogHelper
import foundation.util.JSONUtils

object VideoPlayingStatistics {
    // 每5分钟计时提交一次
    const val submitFrequency = 300000L
    /**
     * Not reset when playback pauses, so time adds up across pauses until the threshold.
     */
    var currentTiming = 0L
    val timeHandler: Handler = Handler()
    /**
     * With 1000 ms per tick, 300 ticks reach 300000.
     */
    var statisticsUnit = 1000L

    val runnable: Runnable = object : Runnable {
        override fun run() {
            currentTiming += statisticsUnit
            // Reposted before the threshold check, so counting goes on after a submit.
            timeHandler.postDelayed(this, statisticsUnit)
            if (currentTiming >= submitFrequency) {
                currentTiming = 0
                // 记录信息
                requestStudyTask()
            }
        }
    }

    fun setVideoStatus(isPlaying: Boolean) {
        if (isPlaying) {
            // Ticks start only when the top activity isn't VideoPlayerActivity and the user is
            // logged in.
            if (ActivityUtils.getTopActivity() !is VideoPlayerActivity
                && AppContext.getInstance().isLogin
            ) {
                timeHandler.postDelayed(runnable, statisticsUnit)
            }
        } else {
            timeHandler.removeCallbacks(runnable)
        }
    }

    private fun requestStudyTask() {
        HomeRequestHelper.getInstance()
            .requestStudyTask { parsedObject ->
                if (!ApiHelper.filterError(parsedObject)
                    || !ScreenUtils.isPortrait()
                ) return@requestStudyTask
                val bean = JSONUtils.getObject(
                    parsedObject.responseData,
                    SignInSuccessBean::class.java
                )
                // If parsing gives null, no dialog is shown.
                bean?.let {
                    //当前任务学习完成
                    SignInDialogHelper.showCompleteTaskDialog(null, bean.msg, bean.msg4, bean.msg3)
                }
            }
    }
}
