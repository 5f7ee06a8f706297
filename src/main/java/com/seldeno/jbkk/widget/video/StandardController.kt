/*
 * Adds custom completion, error, gesture, prepare, speed, title and on-demand control components
 * to the library's standard video controller, restyles its lock button, and handles casting to a
 * Lelink device. Casting starts either from the title view's callback or from onActivityResult
 * with SCREEN_REQUEST_CODE. Both paths go through videoScreen, which sends the StandardVideoView's
 * displayUrl to the device, hides and pauses local playback, and shows a lazily built screen
 * overlay. The setters return this for chaining. setCourseFlag and setVideoView reach components
 * only after initView has run. The state hooks reapply the chosen speed on prepare and can force a
 * scale type per screen mode.
 */
package com.seldeno.jbkk.widget.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.seldeno.jbkk.R
import com.seldeno.jbkk.widget.video.component.VideoCompleteView
import com.seldeno.jbkk.widget.video.component.VideoErrorView
import com.seldeno.jbkk.widget.video.component.VideoGestureView
import com.seldeno.jbkk.widget.video.component.VideoPrepareView
import com.seldeno.jbkk.widget.video.component.VideoScreenView
import com.seldeno.jbkk.widget.video.component.VideoSpeedSelectView
import com.seldeno.jbkk.widget.video.component.VideoTitleView
import com.seldeno.jbkk.widget.video.component.VideoVodControlView
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class StandardController : StandardVideoController {
    private lateinit var completeView: VideoCompleteView
    private lateinit var errorView: VideoErrorView
    private lateinit var gestureView: VideoGestureView
    private lateinit var vodControlView: VideoVodControlView
    private lateinit var prepareView: VideoPrepareView
    private lateinit var speedView: VideoSpeedSelectView
    private lateinit var titleView: VideoTitleView
    /**
     * Read only to get displayUrl; any other VideoView type, or null, gives an empty URL, which
     * stops casting.
     */
    private var mVideoView: VideoView? = null
    /**
     * When true, onPlayerStateChanged picks the scale type from the screen mode.
     */
    private var fixScaleType = false
    /**
     * Created on first access and attached to this controller only inside videoScreen.
     */
    private val screenView: VideoScreenView by lazy {
        VideoScreenView(context)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }


    override fun initView() {
        super.initView()
        completeView = VideoCompleteView(context)
        errorView = VideoErrorView(context)
        gestureView = VideoGestureView(context)
        prepareView = VideoPrepareView(context)
        speedView = VideoSpeedSelectView(context)
        // speedView must exist before this line because the control view is given that same
        // instance.
        vodControlView = VideoVodControlView(context, speedView)
        // The title view gets the cast callback, so choosing a device there leads to videoScreen.
        titleView = VideoTitleView(context, generateScreenCallback())
        addControlComponent(
            completeView,
            errorView,
            gestureView,
            vodControlView,
            prepareView,
            titleView,
            speedView
        )

        // 4dp is converted to pixels for the screen density, e.g. 8px at density 2.0.
        val padding: Int = SizeUtils.dp2px(4f)
        mLockButton.setPadding(padding, padding, padding, padding)
        mLockButton.setImageResource(R.drawable.selector_lock_button)
        mLockButton.setBackgroundColor(ColorUtils.getColor(android.R.color.transparent))
    }

    fun getThumb(): ImageView {
        return prepareView.getThumb()
    }

    fun setCourseFlag(
        isCourse: Boolean,
        hideScreen: Boolean = false
    ): StandardController {
        LogUtils.d("StandardController isCourse = $isCourse")
        // Before initView the flag is dropped, not stored, so an early call has no effect.
        if (::vodControlView.isInitialized) {
            // With hideScreen true, the title view keeps its current flag and only the control
            // view is updated.
            if (!hideScreen) {
                titleView.setCourseFlag(isCourse)
            }
            vodControlView.setCourseFlag(isCourse)
        }
        return this
    }

    fun setVideoView(videoView: VideoView?): StandardController {
        mVideoView = videoView
        // The view is always kept for URL lookup, but prepareView receives it only once created.
        if (::prepareView.isInitialized) prepareView.setVideoView(videoView)
        return this
    }

    fun setFixScaleType(fixScaleType: Boolean): StandardController {
        this.fixScaleType = fixScaleType
        return this
    }


    fun clearScreen() {
        // The overlay only hides and stays attached, so a later cast reuses it.
        if (screenView.parent == this)
            screenView.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A cancelled result or one for another request is ignored; a missing "deviceInfo" extra
        // gives null, which videoScreen rejects.
        if (requestCode == SCREEN_REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            val url = getVideoUrl()
            val deviceInfo = intent.getParcelableExtra<LelinkServiceInfo>("deviceInfo")
            videoScreen(deviceInfo, url)
        }
    }

    private fun getVideoUrl(): String {
        return if (mVideoView is StandardVideoView) (mVideoView as StandardVideoView).displayUrl else ""
    }

    /**
     * A new lambda is built on each call, and it reads the URL when invoked, so the cast uses
     * whatever is playing at that moment.
     */
    private fun generateScreenCallback(): ((LelinkServiceInfo?) -> Unit)? {
        return { deviceInfo ->
            val url = getVideoUrl()
            videoScreen(deviceInfo, url)
        }
    }

    private fun videoScreen(deviceInfo: LelinkServiceInfo?, url: String) {
        // Without a device or URL nothing happens and local playback goes on.
        if (deviceInfo != null && !TextUtils.isEmpty(url)) {
            val lelinkPlayerInfo = LelinkPlayerInfo()
            lelinkPlayerInfo.url = url
            lelinkPlayerInfo.type = 102
            lelinkPlayerInfo.lelinkServiceInfo = deviceInfo
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo)

            VideoPlayerManager.instance().clearScreen()
            // Local playback is hidden and paused only after the remote play request has been
            // issued.
            mControlWrapper.hide()
            mControlWrapper.pause()

            screenView.setDeviceName(deviceInfo.name)
            screenView.setControlWrapper(mControlWrapper)
            screenView.setScreenCallback(generateScreenCallback())
            // A view that has a parent can't be added again because Android throws
            // IllegalStateException, so any other parent is detached first.
            if (screenView.parent == this) {
                screenView.showScreenView()
            } else {
                screenView.removeOwn()
                addView(screenView)
                screenView.showScreenView()
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        LogUtils.d("onPlayerStateChanged playerState = $playerState")
        // When false, scale is left to the player; otherwise full screen gives 16:9 and normal
        // gives match parent, and other states change nothing.
        if (fixScaleType) {
            when (playerState) {
                VideoView.PLAYER_FULL_SCREEN -> {
                    mControlWrapper.setScreenScaleType(VideoView.SCREEN_SCALE_16_9)
                }
                VideoView.PLAYER_NORMAL -> {
                    mControlWrapper.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT)
                }
            }
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        LogUtils.d("onPlayStateChanged playState = $playState")
        // Applied on every prepare, so a chosen speed carries over to a newly loaded source.
        if (playState == VideoView.STATE_PREPARED) {
            mControlWrapper.setSpeed(speedView.getSpeed())
        }
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Any touch-down closes the speed picker before the default gesture handling runs.
        if (::speedView.isInitialized) speedView.visibility = View.GONE
        return super.onDown(e)
    }

    companion object {
        /**
         * onActivityResult matches on this code, so the device picker must be launched with it.
         */
        const val SCREEN_REQUEST_CODE = 4097
    }

}
