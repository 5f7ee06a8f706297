/*
 * Base screen for course plan pages. On creation it shows the subclass layout, reports a plan log
 * to the server, switches the window to full screen and wires background music. A lazily built
 * StandardVideoView streams URLs through the cache proxy, and a MediaPlayer plays raw resources.
 * The companion stores the ordered plan list as JSON in SPUtils, so getNextPlanData and
 * startNextPlan can open the following item, and startCoursePlanAction picks the target activity
 * from the plan type. Every screen expects a PremiumPlanModel under the "planModel" extra, because
 * saveLog reads it during onCreate.
 */
package com.seldeno.jbkk.ui.home.activity.plan

import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.modle.PremiumPlanModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.start
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.utils.cache.ProxyVideoCacheManager
import com.seldeno.jbkk.widget.video.StandardVideoView

import foundation.ToastManager
import foundation.util.event.EventCenter

import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

abstract class CoursePlanBaseActivity : AppCompatActivity() {

    /**
     * Built on first access with this activity as context. initMusicPlayer touches it during
     * onCreate, and onDestroy releases it.
     */
    private val musicPlayer by lazy {
        StandardVideoView(this)
    }

    /**
     * Holds a proxy URL only while the current track was started with once = true. When it is
     * empty, reaching state 5 never triggers a replay.
     */
    private var repeatMusic: String = ""
    private var localMusicPlayer: MediaPlayer? = null
    private var focusListener: ViewTreeObserver.OnWindowFocusChangeListener? = null

    /**
     * The non-null cast throws if the extra is absent or has another type. saveLog reads this in
     * onCreate, so a bad intent fails at startup.
     */
    protected val planModel by lazy {
        intent.getSerializableExtra("planModel") as PremiumPlanModel
    }

    /**
     * setContentView runs first so getVoiceView and init in subclasses can find views in the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        saveLog()
        initWindow()
        initMusicPlayer()
        init()
    }

    /**
     * Re-applies the full-screen flags and cutout mode after a configuration change handled
     * without recreation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initWindow()
    }

    abstract fun getLayoutId(): Int

    abstract fun init()

    open fun needSaveLog(): Boolean {
        return true
    }

    /**
     * Subclasses can pass userData. A disabled needSaveLog skips the request entirely, and the
     * callback does nothing once the activity is destroyed.
     */
    open fun saveLog(userData: String = "") {
        if (!needSaveLog()) {
            return
        }
        CourseRequestHelper.getInstance().requestPlanLog(
            planModel.boutique_id, planModel.cid, planModel.id, userData
        ) { api: BaseRestApi? ->
            if (isDestroyed) return@requestPlanLog
            // responseData is read only when ApiHelper.filterError accepts the response.
            if (ApiHelper.filterError(api)) {
                val data = api!!.responseData
                val planId = JsonUtils.getString(data, "id")
                // Falls back to the current planModel.status when the response has no status
                // field.
                val planStatus = JsonUtils.getInt(data, "status", planModel.status)
                val bundle = Bundle().apply {
                    putString("planId", planId)
                    putInt("planStatus", planStatus)
                }
                // Broadcasts the returned plan id and status under event 21 to whatever listens on
                // EventCenter.
                EventCenter.send(21, bundle)
            }
        }
    }

    /**
     * Called from onCreate, onConfigurationChanged and onResume. The focusListener check registers
     * the focus listener only once, so repeated calls do not stack listeners, and every focus
     * change re-applies the flags.
     */
    open fun initWindow() {
        val updateCustomBar = {
            // immersive sticky full screen, navigation bar hidden
            window.decorView.systemUiVisibility = 5894
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                // From Android P on, this lets content extend into the short-edge display cutout.
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }
        updateCustomBar.invoke()
        if (focusListener == null) {
            val listener = ViewTreeObserver.OnWindowFocusChangeListener {
                updateCustomBar.invoke()
            }
            focusListener = listener
            window.decorView.viewTreeObserver.addOnWindowFocusChangeListener(listener)
        }
    }

    /**
     * 获取播放图标
     */
    open fun getVoiceView(): View? {
        return null
    }

    /**
     * getVoiceView may return null. Then nothing gets a tap handler and no animation is driven,
     * but the state listener is still attached.
     */
    open fun initMusicPlayer() {
        val voiceView = getVoiceView()
        voiceView?.setOnTapListener(300) {
            toggleMusic()
        }
        musicPlayer.setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playerState: Int) {
                super.onPlayStateChanged(playerState)
                LogUtils.d("initMusicPlayer onPlayStateChanged playerState = $playerState")
                // Starts or stops the voice view's AnimationDrawable background only when its
                // running state differs. It is a no-op if there is no voice view or if the
                // background is not an AnimationDrawable.
                val updateState: (Boolean) -> Unit = { isPlaying ->
                    val drawable = voiceView?.background
                    val animDrawable = if (drawable is AnimationDrawable) drawable else null
                    animDrawable?.let {
                        if (isPlaying) {
                            if (!animDrawable.isRunning) {
                                animDrawable.start()
                            }
                        } else {
                            if (animDrawable.isRunning) {
                                animDrawable.stop()
                            }
                        }
                    }
                }
                // States -1, 4 and 5 stop the animation, 2 and 3 start it, and any other state is
                // ignored.
                when (playerState) {
                    -1 -> {
                        updateState.invoke(false)
                    }
                    2, 3 -> {
                        updateState.invoke(true)
                    }
                    4 -> {
                        updateState.invoke(false)
                    }
                    5 -> {
                        updateState.invoke(false)
                        // Replays only when the finished URL equals repeatMusic, which is set only
                        // by playMusic with once = true.
                        if (musicPlayer.getDisplayUrl() == repeatMusic) {
                            musicPlayer.replay(true)
                        }
                    }
                }
            }
        })
    }

    /**
     * The URL goes through the cache proxy, and the previous source is released before the new one
     * is set. For example, once = true stores the proxy URL in repeatMusic, while the default
     * clears it.
     */
    protected fun playMusic(musicUrl: String, once: Boolean = false) {
        val proxyUrl =
            ProxyVideoCacheManager.getProxy(this).getProxyUrl(musicUrl)
        repeatMusic = if (once) proxyUrl else ""
        musicPlayer.release()
        musicPlayer.setUrl(proxyUrl)
        musicPlayer.start()
    }

    /**
     * Pauses the streamed player so both sources do not overlap. Any earlier local player is reset
     * and released before the new one is created.
     */
    protected fun playLocalMusic(musicRaw: Int) {
        musicPlayer.pause()
        localMusicPlayer?.apply {
            reset()
            release()
        }
        localMusicPlayer = MediaPlayer.create(this@CoursePlanBaseActivity, musicRaw).apply {
            start()
        }
    }

    protected fun toggleMusic() {
        replayMusic()
    }

    protected fun pauseMusic() {
        musicPlayer.pause()
    }

    protected fun replayMusic() {
        musicPlayer.replay(true)
    }

    /**
     * Matches on both id and type in the cached list. With cache [A, B, C], model B yields C,
     * while C, an unmatched model, or an absent or empty cache yields null.
     */
    protected fun getNextPlanData(model: PremiumPlanModel): PremiumPlanModel? {
        val dataList = getPlanCacheData()?.takeIf { it.isNotEmpty() } ?: return null
        val index = dataList.indexOfFirst { model.id == it.id && model.type == it.type }
        return if (index == -1 || index == dataList.size - 1) {
            null
        } else {
            dataList[index + 1]
        }
    }

    /**
     * On success, opens the next plan and closes this screen. Otherwise, shows a toast and stays.
     */
    protected fun startNextPlan(model: PremiumPlanModel) {
        val nextPlanModel = getNextPlanData(model)
        if (nextPlanModel != null) {
            startCoursePlanAction(this, nextPlanModel)
            finish()
        } else {
            ToastManager.manager.show("跳转下一步失败，请稍后再试")
        }
    }

    override fun onResume() {
        super.onResume()
        initWindow()
        // Resumes the streamed player paused in onPause. The local MediaPlayer is not resumed
        // here.
        musicPlayer.resume()
    }

    override fun onPause() {
        super.onPause()
        musicPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both players are released here. The local one is stopped first.
        musicPlayer.release()
        localMusicPlayer?.apply {
            stop()
            release()
        }
    }

    override fun onBackPressed() {
        // If the video view reports the back press as handled, the activity stays open.
        if (!musicPlayer.onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val PLAN_CACHE_KEY = "plan_cache_key"

        /**
         * 把dataList缓存起来，方便播放下一个
         */
        fun savePlanCacheData(dataList: List<PremiumPlanModel>) {
            // Overwrites any previously cached list under the same key.
            SPUtils.getInstance().put(PLAN_CACHE_KEY, GsonUtils.toJson(dataList))
        }

        fun getPlanCacheData(): List<PremiumPlanModel>? {
            val dataStr = SPUtils.getInstance().getString(PLAN_CACHE_KEY, null)
            // A missing or empty string yields null, which makes getNextPlanData return null.
            if (dataStr.isNullOrEmpty()) {
                return null
            }
            return GsonUtils.fromJson(dataStr, GsonUtils.getListType(PremiumPlanModel::class.java))
        }

        fun startCoursePlanAction(target: AppCompatActivity, model: PremiumPlanModel) {
            // A type outside these five cases starts no activity.
            when (model.type) {
                "xkt" -> {
                    target.start(CoursePlanPlayerActivity::class.java, mapOf("planModel" to model))
                }
                "khlx" -> {
                    // 首项为视频的练习转成播放页数据
                    val temp = formatData(model)
                    if (temp == null) {
                        // 增加个页面容错
                        target.start(CoursePlanExerciseActivity::class.java, mapOf("planModel" to model))
                    } else {
                        // temp is the same instance as model, with its json_content rewritten by
                        // formatData.
                        target.start(CoursePlanPlayerActivity::class.java, mapOf("planModel" to temp))
                    }
                }
                "kqzb" -> {
                    target.start(CoursePlanPrepareActivity::class.java, mapOf("planModel" to model))
                }
                "sphd" -> {
                    target.start(CoursePlanPlayerActivity::class.java, mapOf("planModel" to model))
                }
                "task" -> {
                    target.start(CoursePlanTaskActivity::class.java, mapOf("planModel" to model))
                }
            }
        }

        /**
         * Mutates the passed model in place. contains("type") is a substring test on the raw JSON
         * text. If it matches and item[0].type is 3, json_content becomes
         * {"item":{"url":videoPath,"list":[]}} and the same model is returned. If it matches with
         * another first item, the result is null. Without the substring, the model returns
         * unchanged, and a parse failure also gives null.
         */
        fun formatData(model: PremiumPlanModel): PremiumPlanModel? {
            return try {
                when {
                    // 含type的练习数据：首项为视频时转成播放数据，否则返回null
                    model.json_content.contains("type") -> {
                        val course = GsonUtils.fromJson(model.json_content, ExerciseModel::class.java)
                        if (course.item != null && course.item.isNotEmpty()
                            && course.item[0].type == 3
                        ) {
                            model.json_content = "{\"item\":{\"url\":\"${course.item[0].videoPath}\",\"list\":[]}}"
                            model
                        } else {
                            null
                        }
                    }
                    else -> model
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

}
