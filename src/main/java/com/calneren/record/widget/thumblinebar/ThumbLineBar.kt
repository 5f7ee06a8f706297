/*
 * Lays out a screen-wide row of video thumbnails with a cursor over it that shows the playback
 * position. setup sizes the bar and requests one thumbnail per slot. resume starts a loop that
 * reads the player's position every 100 ms and moves the cursor; pause stops it, and stop also
 * drops both listeners. Touching the bar turns x into a time and seeks there, and the finish is
 * reported on lift.
 */
package com.calneren.record.widget.thumblinebar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.blankj.utilcode.util.SizeUtils

/**
 * 缩略图条：整条宽度对应整段视频，游标跟随播放位置；按住拖动即跳转
 */
open class ThumbLineBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnBarSeekListener {
        fun onThumbLineBarSeek(duration: Long)
        fun onThumbLineBarSeekFinish(duration: Long)
    }

    private val thumbLayout = LinearLayout(context)
    protected val cursorView = View(context)
    protected var config: ThumbLineConfig? = null
    private var seekListener: OnBarSeekListener? = null
    private var playerListener: ThumbPlayerListener? = null
    /**
     * Keeps a second resume from posting a second cursor loop.
     */
    private var running = false

    private val updateCursor = object : Runnable {
        override fun run() {
            playerListener?.let { moveCursor(it.getCurrDuration(), it.getDuration()) }
            // The runnable reposts itself only while running, so pause ends the loop.
            if (running) postDelayed(this, UPDATE_INTERVAL)
        }
    }

    init {
        addView(thumbLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        cursorView.setBackgroundColor(Color.WHITE)
        addView(cursorView, LayoutParams(SizeUtils.dp2px(2f), LayoutParams.MATCH_PARENT, Gravity.START))
    }

    fun setup(config: ThumbLineConfig, seekListener: OnBarSeekListener, playerListener: ThumbPlayerListener) {
        this.config = config
        this.seekListener = seekListener
        this.playerListener = playerListener
        layoutParams = LayoutParams(config.screenWidth, config.thumbPoint.y)
        thumbLayout.removeAllViews()
        val count = config.thumbnailCount
        val fetcher = config.thumbnailFetcher
        fetcher.setParameters(
            config.thumbPoint.x, config.thumbPoint.y,
            AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, count
        )
        // Each thumbnail is taken from the middle of its equal slot: a 10000 ms video with 10
        // slots asks for 500, 1500 and so on up to 9500. The floor of 1 avoids dividing by zero
        // when the count is 0, where no thumbnails are made.
        val interval = fetcher.totalDuration / count.coerceAtLeast(1)
        for (i in 0 until count) {
            val thumb = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            // Zero width with weight 1 splits the bar evenly among the thumbnails.
            thumbLayout.addView(thumb, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            fetcher.requestThumbnailImage(longArrayOf(interval * i + interval / 2),
                object : AliyunIThumbnailFetcher.OnThumbnailCompletion {
                    override fun onThumbnailReady(frameBitmap: Bitmap?, time: Long) {
                        frameBitmap?.let { thumb.setImageBitmap(it) }
                    }

                    // A failed fetch leaves that slot blank.
                    override fun onError(errorCode: Int) {}
                })
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun pause() {
        running = false
        removeCallbacks(updateCursor)
    }

    fun resume() {
        if (running) return
        running = true
        post(updateCursor)
    }

    fun stop() {
        pause()
        seekListener = null
        playerListener = null
    }

    protected open fun moveCursor(position: Long, duration: Long) {
        // The fraction is clamped, and the cursor moves over the width less its own, so it stays
        // inside: a quarter of the way on a 1000-pixel bar with a 4-pixel cursor puts it at 249. A
        // zero duration keeps it at the start.
        val fraction = if (duration > 0) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f
        cursorView.translationX = (width - cursorView.width) * fraction
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a player listener, as after stop, touches aren't handled.
        val duration = playerListener?.getDuration() ?: return false
        // Touch x maps linearly to time: x 300 on a 1000-pixel bar of a 20000 ms video is 6000 ms.
        val time = (duration * (event.x / width.coerceAtLeast(1)).coerceIn(0f, 1f)).toLong()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                seekListener?.onThumbLineBarSeek(time)
                playerListener?.updateDuration(time)
            }
            // Cancel seeks nothing but still moves the cursor.
            MotionEvent.ACTION_UP -> seekListener?.onThumbLineBarSeekFinish(time)
        }
        moveCursor(time, duration)
        return true
    }

    companion object {
        private const val UPDATE_INTERVAL = 100L
    }
}
