/*
 * Plays a course-plan video through a caching proxy and resumes it from a saved position. init
 * reads the plan's JSON video item and takes the start position from the app preference keyed by
 * the MD5 of the proxy URL, falling back to the videoTime value in the plan's user_data. It then
 * wires the controller callbacks, and the progress callback keeps currentProgress current.
 * onDestroy writes that value back under the same preference key and to the plan log before
 * releasing the player.
 */
package com.seldeno.jbkk.ui.home.activity.plan

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.utils.ShareWebviewActivity
import com.seldeno.jbkk.utils.cache.ProxyVideoCacheManager
import com.seldeno.jbkk.widget.video.CoursePlanController

import kotlinx.android.synthetic.main.activity_course_plan_player.*

class CoursePlanPlayerActivity : CoursePlanBaseActivity() {

    companion object{
        const val DATA_KEY_TIME = "videoTime"
    }

    /**
     * 当前视频播放的进度
     */
    private var currentProgress = 0

    override fun init() {
        // A blank user_data yields 0; otherwise videoTime is read with 0 as its default, and the
        // result is used only when no per-URL progress is stored.
        val videoPlayTime = if (!planModel.user_data.isNullOrBlank()) {
            JsonUtils.getInt(planModel.user_data,DATA_KEY_TIME,0)
        } else {
            0
        }

        val nextPlanLabel = "下一步" + (getNextPlanData(planModel)?.title ?: "")
        val playerModel = GsonUtils.fromJson(planModel.json_content, PlayerModel::class.java)
        playerModel?.item?.run {
            val context = this@CoursePlanPlayerActivity
            var proxy = ProxyVideoCacheManager.getProxy(context)
            // Here url is the item's video address; the later local url shadows it with
            // th_content's address, which is why initController passes this.url explicitly.
            val proxyUrl = proxy.getProxyUrl(url)

            val defaultLastTime = videoPlayTime

            val lastPlayTimeKey = org.xutils.common.util.MD5.md5(proxyUrl)

            // onDestroy hashes videoPlayer.displayUrl, so a stored position is found here only
            // when that string matches proxyUrl.
            val lastPlayTime = AppContext.getInstance().appPref.getIntData(lastPlayTimeKey,defaultLastTime)
            val controller = CoursePlanController(context)
            val url = th_content?.url ?: ""
            // The collect button is hidden only when th_content exists and its position is 2; a
            // missing th_content leaves it shown.
            val hideCollect = th_content?.let {
                it.position == 2
            } ?: false

            controller.initController(this.url,url,list)
            controller.setProgressCallback {
                currentProgress = it
            }
            // Action codes: WHICH_AGAIN replays, WHICH_NEXT moves to the next plan step, WHICH_MODEL
            // opens th_content's url in a webview.
            controller.setCompleteActionCallback(nextPlanLabel){
                when(it){
                    CoursePlanController.WHICH_AGAIN ->{
                        videoPlayer.replay(true)
                    }
                    CoursePlanController.WHICH_NEXT ->{
                        startNextPlan(planModel)
                    }
                    CoursePlanController.WHICH_MODEL ->{
                        ShareWebviewActivity.showWebview(controller.context,url,"auto","",true,true,hideCollect)
                    }
                }
            }

            // The skip position is set before the URL and start() so playback begins at the
            // restored time rather than at zero.
            videoPlayer.skipPositionWhenPlay(lastPlayTime)
            videoPlayer.setVideoController(controller)
            videoPlayer.setUrl(proxyUrl)
            videoPlayer.start()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_plan_player
    }

    override fun onResume() {
        super.onResume()

        videoPlayer?.resume()
    }

    override fun onPause() {
        super.onPause()

        videoPlayer?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Progress is saved only when the player holds a URL; if the progress callback never
        // fired, 0 is stored.
        if (!videoPlayer.displayUrl.isNullOrBlank()){
            AppContext.getInstance().appPref.setIntData(org.xutils.common.util.MD5.md5(videoPlayer.displayUrl),currentProgress)

            // The log payload is a JSON object such as {"videoTime":42}, the same key init reads
            // back from user_data.
            val data = mapOf(DATA_KEY_TIME to currentProgress)
            val jsonData = GsonUtils.toJson(data)
            saveLog(jsonData)
        }

        videoPlayer?.release()
    }

    override fun onBackPressed() {
        // The player gets the back press first, and the activity closes only when the player does
        // not consume it.
        if (videoPlayer == null || !videoPlayer.onBackPressed()){
            super.onBackPressed()
        }
    }
}
