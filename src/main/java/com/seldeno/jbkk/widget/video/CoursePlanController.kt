/*
 * A video controller for a course-plan player. It wires the layout's buttons to play, pause, seek,
 * speed selection, a model page and casting to a Lelink device, and shows or hides the overlays as
 * the play state and visibility change. initController must run first: it stores the URLs and flag
 * list, sets the listeners and adds the error, gesture, speed and completion components. Player
 * progress reaches the seek bar, the duration text and an optional callback through setProgress,
 * and it stops while the user drags. Numbered flag markers are laid out when STATE_PREPARED
 * arrives, because they need the duration.
 */
package com.seldeno.jbkk.widget.video

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.SizeUtils
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.plan.PlanPlayerFlagModel
import com.seldeno.jbkk.widget.DeviceBrowseDialog
import com.seldeno.jbkk.widget.video.component.PlanVideoCompleteView
import com.seldeno.jbkk.widget.video.component.VideoErrorView
import com.seldeno.jbkk.widget.video.component.VideoGestureView
import com.seldeno.jbkk.widget.video.component.VideoScreenView
import com.seldeno.jbkk.widget.video.component.VideoSpeedSelectView
import kotlinx.android.synthetic.main.layout_course_plan_controller.view.*
import xyz.doikki.videoplayer.controller.GestureVideoController
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class CoursePlanController : GestureVideoController {

    /**
     * Codes passed to the callback given in setCompleteActionCallback; startModelPage sends
     * WHICH_MODEL through that same callback.
     */
    companion object {
        const val WHICH_AGAIN = 0
        const val WHICH_NEXT = 1
        const val WHICH_MODEL = 2
    }

    /**
     * Set in onStartTrackingTouch and cleared in onStopTrackingTouch; setProgress checks it so
     * player updates don't move the thumb under the user's finger.
     */
    private var isDragging = false           // 拖动中
    private var flagList: List<PlanPlayerFlagModel>? = null
    private var progressCallback: ((position: Int) -> Unit)? = null

    /**
     * Built lazily with its seek bar disabled, and added to this controller only when a casting
     * device is first chosen.
     */
    private val screenView: VideoScreenView by lazy {
        VideoScreenView(context).apply {
            setSeekBarEnable(false)
        }
    }
    private val speedSelectView by lazy { VideoSpeedSelectView(context) }
    private val completeView by lazy { PlanVideoCompleteView(context) }

    /**
     * A blank videoUrl makes the casting callback do nothing; a blank modelUrl hides tvModel and
     * makes startModelPage do nothing.
     */
    private var videoUrl = ""
    private var modelUrl = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Can be called again; it replaces the stored values and listeners, but each call also adds
     * new error and gesture components.
     */
    fun initController(videoUrl: String, modelUrl: String, flagList: List<PlanPlayerFlagModel>?) {
        this.videoUrl = videoUrl
        this.modelUrl = modelUrl
        this.flagList = flagList
        show()
        ivBack.setOnClickListener { finish() }
        ivPlay.setOnClickListener { mControlWrapper.togglePlay() }
        // The play and pause buttons only act when the state calls for it, so a repeated tap never
        // toggles playback the wrong way.
        ivPause.setOnClickListener {
            if (!mControlWrapper.isPlaying) {
                mControlWrapper.start()
            }
        }
        ivRePlay.setOnClickListener {
            if (mControlWrapper.isPlaying) {
                mControlWrapper.pause()
            }
        }
        btnChangePlay.setOnClickListener {
            mControlWrapper.togglePlay()
            // When the controller is hidden, these two buttons are removed after the tap so they
            // don't stay on the bare video.
            if (!mControlWrapper.isShowing) {
                ivRePlay.isVisible = false
                btnChangePlay.isVisible = false
            }
        }
        tvModel.setOnClickListener { startModelPage() }
        tvSpeed.setOnClickListener { showSpeedSelectView() }
        ivScreen.setOnClickListener { showDeviceBrowseDialog() }
        setEnableInNormal(true)
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)
        if (modelUrl.isNotBlank()) {
            tvModel.isVisible = true
        } else {
            tvModel.isVisible = false
        }
        addControlComponent(
            VideoErrorView(context),
            VideoGestureView(context),
            speedSelectView,
            completeView
        )
    }

    fun setProgressCallback(callback: ((position: Int) -> Unit)?) {
        progressCallback = callback
    }

    /**
     * completeView.callback is also what startModelPage invokes, so without this call a tap on
     * tvModel has no effect.
     */
    fun setCompleteActionCallback(nextActionText: String, callback: ((which: Int) -> Unit)?) {
        completeView.callback = callback
        completeView.setNextActionText(nextActionText)
    }

    private fun finish() {
        // If the context does not lead to an Activity, the back button does nothing.
        val activity = PlayerUtils.scanForActivity(context)
        if (activity != null) {
            activity.finish()
        }
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            val duration = mControlWrapper.duration
            // Only the time text follows the drag; the real seek waits for onStopTrackingTouch.
            // With a duration of 600000 ms and a max of 1000, progress 250 gives 150000 ms.
            val newPosition = duration * progress / seekBar.max
            updateDurationText(duration.toInt(), newPosition.toInt())
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
            isDragging = true
            // Stopping progress and fade-out keeps the controls on screen and the thumb still
            // while dragging.
            mControlWrapper.stopProgress()
            mControlWrapper.stopFadeOut()
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            // Seek first, then restart progress updates, so the first update after the seek
            // reports the new position.
            val newPosition = mControlWrapper.duration * seekBar.progress / seekBar.max
            mControlWrapper.seekTo(newPosition)
            isDragging = false
            mControlWrapper.startProgress()
            mControlWrapper.startFadeOut()
        }
    }

    private fun updateDurationText(duration: Int, position: Int) {
        tvDuration.text = String.format(
            "${PlayerUtils.stringForTime(position)}/${PlayerUtils.stringForTime(duration)}"
        )
    }

    private fun startModelPage() {
        if (modelUrl.isNotBlank()) {
            completeView.callback?.invoke(WHICH_MODEL)
        }
    }

    private fun showSpeedSelectView() {
        // onDown hides the speed view again on the next touch.
        mControlWrapper.hide()
        speedSelectView.isVisible = true
    }

    private fun showDeviceBrowseDialog() {
        // The dialog needs an Activity; in any other context the tap is ignored.
        if (context is Activity) {
            DeviceBrowseDialog.showDeviceBrowseDialog(
                context,
                generateScreenCallback()
            )
        }
    }

    /**
     * No device or a blank URL means nothing happens. Otherwise the media is cast to the device,
     * local playback is hidden and paused, and the screen view is given a new callback of the same
     * kind, so picking a device from there runs this same logic again.
     */
    private fun generateScreenCallback(): ((info: LelinkServiceInfo?) -> Unit) {
        return callback@{
            if (it == null || videoUrl.isBlank()) {
                return@callback
            }
            val info = LelinkPlayerInfo()
            info.url = videoUrl
            info.type = 102
            info.lelinkServiceInfo = it
            LelinkSourceSDK.getInstance().startPlayMedia(info)
            mControlWrapper.hide()
            mControlWrapper.pause()
            screenView.setDeviceName(it.name)
            screenView.setControlWrapper(mControlWrapper)
            screenView.setScreenCallback(generateScreenCallback())
            // The screen view is added only once. If it sits under some other parent, it is
            // detached first so that addView doesn't fail.
            if (screenView.parent == this) {
                screenView.showScreenView()
            } else {
                screenView.removeOwn()
                addView(screenView)
                screenView.showScreenView()
            }
        }
    }

    private fun initPlanVideoFlag() {
        if (flagList.isNullOrEmpty()) return
        // forceGetViewSize waits until flagLayout has a width. removeAllViews stops markers from
        // piling up when the video is prepared more than once.
        SizeUtils.forceGetViewSize(flagLayout) {
            flagLayout.removeAllViews()
            flagList?.forEachIndexed { i, planPlayerFlagModel ->
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_course_plan_video_flag, flagLayout, false)
                val flagLayoutWidth = flagLayout.width
                val viewWidth = view.layoutParams.width
                // video_time is in seconds and the duration in milliseconds. Example: a flag at 30
                // s in a 120000 ms video gives 0.25; with a 1000 px layout and a 40 px marker,
                // left is 250 - 20 = 230.
                val percentage =
                    planPlayerFlagModel.video_time * 1000f / mControlWrapper.duration.toFloat()
                var left = (flagLayoutWidth * percentage - viewWidth / 2).toInt()
                // The left margin is clamped to the range 0 to layout width minus marker width, so
                // markers at either end stay fully inside.
                if (left < 0) {
                    left = 0
                }
                val max = flagLayoutWidth - viewWidth
                if (left > max) {
                    left = max
                }
                // Markers are labelled from 1, in list order.
                view.findViewById<TextView>(R.id.tvFlagNum).text = "${i + 1}"
                val params = view.layoutParams
                if (params is ViewGroup.MarginLayoutParams) {
                    params.leftMargin = left
                }
                view.setOnClickListener {
                    mControlWrapper.seekTo((planPlayerFlagModel.video_time * 1000L).toLong())
                }
                flagLayout.addView(view)
            }
        }
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // A touch while the speed picker is open only closes the picker. Returning false keeps the
        // base controller from acting on that gesture.
        if (speedSelectView.isVisible) {
            speedSelectView.isVisible = false
            return false
        } else {
            return super.onDown(e)
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        if (isVisible) {
            // The speed text is refreshed each time the controller appears, because a speed may
            // have been picked while it was hidden.
            tvSpeed.text = speedSelectView.getSpeedText()
            // The animation runs only for views that are actually going from GONE to VISIBLE.
            if (topLayout.visibility == GONE) {
                topLayout.visibility = VISIBLE
                anim?.let { topLayout.startAnimation(it) }
            }
            if (bottomLayout.visibility == GONE) {
                bottomLayout.visibility = VISIBLE
                anim?.let { bottomLayout.startAnimation(it) }
            }
            if (seekBar.visibility == GONE) {
                seekBar.visibility = VISIBLE
            }
            if (flagLayout.visibility == GONE) {
                flagLayout.visibility = VISIBLE
            }
            ivRePlay.visibility = if (mControlWrapper?.isPlaying == true) VISIBLE else GONE
            btnChangePlay.visibility = VISIBLE
        } else {
            topLayout.visibility = GONE
            anim?.let { topLayout.startAnimation(it) }
            bottomLayout.visibility = GONE
            anim?.let { bottomLayout.startAnimation(it) }
            seekBar.visibility = GONE
            flagLayout.visibility = GONE
            ivRePlay.visibility = GONE
            // When the controls hide, btnChangePlay stays visible only while paused, so the user
            // can still resume.
            btnChangePlay.visibility = if (ivPause.isVisible) VISIBLE else GONE
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        // The loading indicator is cleared on every state change and shown again only for
        // preparing and buffering.
        loading.visibility = GONE
        when (playState) {
            VideoView.STATE_IDLE -> {
                ivPause.visibility = GONE
                seekBar.visibility = VISIBLE
                topLayout.visibility = VISIBLE
                bottomLayout.visibility = VISIBLE
                seekBar.progress = 0;
            }
            VideoView.STATE_PLAYING -> {
                ivRePlay.visibility = VISIBLE
                ivPause.visibility = GONE
                ivPlay.isSelected = true
                mControlWrapper.startProgress()
                // VideoPlayingStatistics is told true on playing, false on paused and false on
                // completion.
                VideoPlayingStatistics.setVideoStatus(true)
            }
            VideoView.STATE_PAUSED -> {
                ivRePlay.visibility = GONE
                ivPause.visibility = VISIBLE
                ivPlay.isSelected = false
                VideoPlayingStatistics.setVideoStatus(false)
            }
            VideoView.STATE_PREPARED -> {
                // The duration is known at this point, which initPlanVideoFlag needs to place its
                // markers.
                initPlanVideoFlag()
            }
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                VideoPlayingStatistics.setVideoStatus(false)
            }
            VideoView.STATE_PREPARING, VideoView.STATE_BUFFERING -> {
                loading.visibility = VISIBLE
            }
        }
    }

    /**
     * Returning false tells the base controller not to ask for a network warning.
     */
    override fun showNetWarning(): Boolean {
        return false
    }

    override fun setProgress(duration: Int, position: Int) {
        if (isDragging) {
            return
        }
        progressCallback?.invoke(position)
        // Example: position 30000 and duration 120000 with a max of 1000 give progress 250.
        seekBar.progress = (position * 1.0 / duration * seekBar.max).toInt()
        val percent = mControlWrapper.bufferedPercentage
        if (percent >= 95) {
            //解决缓冲进度不能100%问题
            seekBar.secondaryProgress = seekBar.max
        } else {
            // A percentage of 95 or more fills the secondary bar to the max. Below that, percent
            // is scaled by 10, so 50 gives 500.
            seekBar.secondaryProgress = percent * 10
        }
        updateDurationText(duration, position)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_course_plan_controller
    }

}
