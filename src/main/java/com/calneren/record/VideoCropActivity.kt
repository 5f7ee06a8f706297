/*
 * Plays a chosen video on a TextureView and lets the user mark a start and end range with a
 * two-thumb slice seek bar above a strip of eight thumbnails, then passes that range to
 * VideoEditorActivity. init wires the texture listener and calls initView, which sizes the views,
 * reads the duration and requests thumbnails. When the texture becomes available the player is
 * given its surface and source, and onDataSize fills in endTime and starts playback. A Handler
 * loop polls the player position every 100 ms to draw frame progress and jump back to startTime at
 * endTime. startTime and endTime are shared by the seek bar listener, the playback loop and
 * onCropComplete.
 */
package com.calneren.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.aliyun.crop.AliyunCropCreator
import com.aliyun.crop.supply.AliyunICrop
import com.aliyun.crop.supply.CropCallback
import com.aliyun.svideo.player.AliyunISVideoPlayer
import com.aliyun.svideo.player.AliyunSVideoPlayerCreator
import com.aliyun.svideo.player.PlayerCallback
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.calneren.record.bean.VideoInfo
import com.calneren.record.util.getDurationText
import com.calneren.record.util.requestPermission
import com.calneren.record.util.setOnTapListener
import com.calneren.record.widget.slice.OnScrollCallBack
import com.calneren.record.widget.slice.VideoSliceSeekBar
import com.calneren.record.widget.slice.VideoTrimAdapter
import kotlinx.android.synthetic.main.activity_crop.*
import java.lang.ref.SoftReference
import kotlin.math.max
import kotlin.math.min

class VideoCropActivity : VideoBaseActivity(), Handler.Callback {

    private val cropTask: AliyunICrop by lazy {
        AliyunCropCreator.createCropInstance(this)
    }
    private val playerTask: AliyunISVideoPlayer by lazy {
        AliyunSVideoPlayerCreator.createPlayer().apply {
            init(this@VideoCropActivity)
        }
    }

    private val thumbnailFetcher: AliyunIThumbnailFetcher by lazy {
        AliyunThumbnailFetcherFactory.createThumbnailFetcher()
    }
    private val mVideoInfo: VideoInfo by lazy {
        // The !! makes the first access throw if the launching intent carries no VideoInfo under
        // EXTRA_VIDEO_INFO.
        intent.getParcelableExtra<VideoInfo>(EXTRA_VIDEO_INFO)!!
    }
    private var mSurface: Surface? = null
    /**
     * Starts as STATE_PLAY; tap handling, onPause and onSeekEnd branch on this value to choose
     * between pause, resume and a restart from startTime.
     */
    private var playState = STATE_PLAY
    /**
     * The activity itself is the Handler.Callback, so messages posted here run in handleMessage on
     * the main thread.
     */
    private val playHandler by lazy {
        Handler(this)
    }
    private val thumbAdapter: VideoTrimAdapter by lazy {
        VideoTrimAdapter(this, ArrayList())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_crop
    }

    override fun init() {
        cropTask.setCropCallback(cropCallback)
        // The listener is set before initView so the player is set up whenever the texture becomes
        // available.
        displayView.surfaceTextureListener = textureListener
        initView()
    }

    private fun initView() {
        val videoSize = mVideoInfo.videoSize
        val videoWidth = videoSize.first
        val videoHeight = videoSize.second

        // A zero dimension returns before any sizing, which also avoids dividing by zero in the
        // ratio below; listeners, seek bar setup and thumbnails are then skipped as well.
        if (videoWidth == 0 || videoHeight == 0) {
            ToastUtils.showShort("NativeParser parser video width = 0 or height = 0")
            return
        }

        val screenWidth = ScreenUtils.getAppScreenWidth()
        // The display area is always 9:16 at full screen width, e.g. a 1080 px wide screen gives a
        // maxHeight of 1920.
        val maxHeight = (screenWidth * (16.0f / 9)).toInt()

        //显示布局
        val displayLayoutParams = displayLayout.layoutParams
        displayLayoutParams.width = screenWidth
        displayLayoutParams.height = maxHeight
        displayLayout.layoutParams = displayLayoutParams

        //单击事件，暂停，播放
        val simpleOnGestureListener = object :
            GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                when (playState) {
                    STATE_PLAY -> {
                        pauseVideo()
                    }
                    STATE_PAUSE -> {
                        resumeVideo()
                    }
                    STATE_END -> {
                        playVideo()
                    }
                }
                return true
            }
        }
        val gestureDetector = GestureDetector(this, simpleOnGestureListener)
        // Returning true consumes every touch, so taps reach the GestureDetector and the view gets
        // no other touch handling.
        displayLayout.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }

        val textureLayoutParams = displayView.layoutParams

        val bigValue = max(videoWidth, videoHeight)
        val smallValue = min(videoWidth, videoHeight)
        val videoRatio = bigValue.toFloat() / smallValue

        // Example on a 1080 px screen: 1920x1080 becomes 1080x607; portrait 720x1600 (ratio 2.22)
        // becomes 864x1920 so it fits the height; portrait 1080x1440 (ratio 1.33) becomes
        // 1080x1440 at full width.
        if (videoWidth > videoHeight) {  //横屏，按screenWidth填充
            textureLayoutParams.width = screenWidth
            textureLayoutParams.height = screenWidth * videoHeight / videoWidth
        } else {
            if (videoRatio >= 16.0f / 9) { //竖屏 9:16 按maxHeight填充
                textureLayoutParams.height = maxHeight
                textureLayoutParams.width = maxHeight * videoWidth / videoHeight
            } else { //竖屏 非 9:16 按screenWidth填充
                textureLayoutParams.width = screenWidth
                textureLayoutParams.height = screenWidth * videoHeight / videoWidth
            }
        }
        displayView.layoutParams = textureLayoutParams

        // The raw value is divided by 1000 and truncated to Long; handleMessage divides the player
        // position by 1000 too, so both are compared in these units.
        mVideoInfo.duration = (cropTask.getVideoDuration(mVideoInfo.filePath) * 1.0f / 1000).toLong()
        tvDuration.text = String.format("%.2f", mVideoInfo.duration / 1000.0f)

        thumbImageList.setOnScrollCallBack(onScrollCallBack)
        thumbImageList.adapter = thumbAdapter
        sliceSeekBar.setSeekBarChangeListener(seekBarListener)
        // The minimum thumb gap is a percentage of the whole duration plus one, truncated, e.g.
        // minDuration 3000 and duration 60000 give 0.05*100+1 = 6 percent.
        sliceSeekBar.setProgressMinDiff(((VideoCropConfig.minDuration * 1.0f / mVideoInfo.duration) * 100 + 1).toInt())

        // Each thumbnail cell, and the seek bar over it, is one eighth of the screen width less
        // 40dp.
        val height = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40f)) / 8
        thumbImageList?.layoutParams?.height = height
        thumbImageList.requestLayout()
        sliceSeekBar?.layoutParams?.height = height
        sliceSeekBar.requestLayout()

        setOnTapListener(ivClose) {
            finish()
        }
        setOnTapListener(ivConfirm) {
            onCropComplete()
        }

        requestThumbItemTime()
    }

    /**
     * Both are set by the seek bar listener; endTime stays 0 until either the right thumb moves or
     * onDataSize fills it with the full duration.
     */
    private var startTime: Long = 0L
    private var endTime: Long = 0L

    private fun onCropComplete() {
        // Only the upper limit is checked here; the lower limit is enforced by the seek bar's
        // minimum gap.
        if (endTime - startTime > VideoCropConfig.maxDuration) {
            ToastUtils.showShort("视频不得超过${getDurationText(VideoCropConfig.maxDuration/1000L)}")
            return
        }
        // The new VideoInfo carries the selected length and startTime as its offset; the editor's
        // result comes back through onActivityResult with EDITOR_REQUEST_CODE.
        VideoEditorActivity.startVideoEditorActivity(this,
            VideoInfo(mVideoInfo.filePath, endTime - startTime, startTime),
            VideoEditorConfig.needWatermark, false, EDITOR_REQUEST_CODE)
    }

    private val cropCallback = object : CropCallback {
        override fun onProgress(progress: Int) {

        }

        override fun onCancelComplete() {

        }

        override fun onError(errorCode: Int) {

        }

        override fun onComplete(outputSize: Long) {

        }
    }

    private val textureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // The player is stopped before the Surface it draws into is released, and is released
            // itself in onDestroy. STATE_END makes the next tap replay from the start.
            if (!isDestroyed) {
                playerTask.stop()
            }
            mSurface?.release()
            mSurface = null
            playState = STATE_END
            return true
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
            playerTask.setDisplaySize(width, height)
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // Each newly available texture sets up the player and its callback.
            if (mSurface == null) {
                mSurface = Surface(surface)
                playerTask.setPlayerCallback(object : PlayerCallback {
                    override fun onError(errorCode: Int) {

                    }

                    override fun onPlayComplete() {

                    }

                    override fun onDataSize(videoWidth: Int, videoHeight: Int) {
                        // A zero endTime means no range has been chosen yet, so the full duration
                        // is used; an end already picked with the seek bar is kept.
                        if (endTime == 0L) {
                            endTime = mVideoInfo.duration
                        }
                        // playVideo seeks to startTime first, so playback begins at the start of
                        // the current range.
                        playVideo()
                    }
                })
                playerTask.setDisplay(mSurface)
                playerTask.setSource(mVideoInfo.filePath)
            }
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }

    private fun requestThumbItemTime() {
        val height: Int = ScreenUtils.getAppScreenWidth() / 8
        // The source is added from 0 to Long.MAX_VALUE, so thumbnails are taken across the whole
        // file.
        thumbnailFetcher.addVideoSource(mVideoInfo.filePath, 0, Long.MAX_VALUE, 0)
        val thumbnailMaxCount = 8
        thumbnailFetcher.setParameters(
            height, height, AliyunIThumbnailFetcher.CropMode.Mediate,
            VideoDisplayMode.SCALE, thumbnailMaxCount
        )

        // The total duration is split into eight equal intervals, one per thumbnail position.
        val duration: Long = thumbnailFetcher.totalDuration / thumbnailMaxCount
        var i = 1
        // The do-while asks for positions 1 through 8 once each.
        do {
            requestFetchThumbnail(duration, i, thumbnailMaxCount)
        } while (++i <= thumbnailMaxCount)
    }

    private fun requestFetchThumbnail(time: Long, position: Int, thumbnailMaxCount: Int) {
        // Each frame is taken at the middle of its interval, e.g. an 8000 total gives time 1000,
        // and position 3 asks for 2*1000+500 = 2500.
        val thumbnailTime = (time * (position - 1) + time / 2)
        val times = longArrayOf(thumbnailTime)
        LogUtils.d("VideoCropActivity","requestFetchThumbnail times : ${thumbnailTime}, position = ${position}")

        thumbnailFetcher.requestThumbnailImage(times, object : AliyunIThumbnailFetcher.OnThumbnailCompletion {
            override fun onThumbnailReady(frameBitmap: Bitmap?, timestamp: Long) {
                // Each failed frame is re-requested at the next slot while that slot is within
                // 1..8, so a failure at slot 8 ends the retries instead of moving past the last
                // interval. Slot 0 is never produced by requestThumbItemTime.
                if (frameBitmap == null || frameBitmap.isRecycled) {
                    // retry with the next position
                    val newPosition = when (position) {
                        0 -> position + 1
                        thumbnailMaxCount + 1 -> position - 1
                        else -> position + 1
                    }
                    LogUtils.d("VideoCropActivity","onThumbnailReady failure position = ${position}, newPosition = ${newPosition}")
                    if (newPosition <= thumbnailMaxCount) {
                        requestFetchThumbnail(time , newPosition, thumbnailMaxCount)
                    }
                } else {
                    LogUtils.d("VideoCropActivity","onThumbnailReady put position = ${position}, l = ${timestamp /1000}")
                    // Bitmaps are appended in the order the callbacks arrive; the position is not
                    // passed to the adapter.
                    thumbAdapter.addData(SoftReference(frameBitmap))
                }
            }

            override fun onError(errorCode: Int) {
                LogUtils.d("VideoCropActivity","requestThumbnailImage error msg: ${errorCode}")
            }
        })
    }

    private val onScrollCallBack = object : OnScrollCallBack {
        override fun onScrollDistance(firstVisibleItemPosition: Long?, distanceX: Int) {
            LogUtils.d("VideoCropActivity","onScrollDistance count = ${firstVisibleItemPosition}, distanceX = ${distanceX}")
        }
    }

    private val seekBarListener = object : VideoSliceSeekBar.SeekBarChangeListener {
        // Set by onNoneArea and cleared on the next value change, which then shows minDuration
        // instead of the computed range length.
        var isNoneArea = false
        override fun seekBarValueChanged(leftThumb: Float, rightThumb: Float, whichSide: Int) {
            // whichSide 0 moves the left thumb and 1 the right; thumb values are percentages, so
            // duration 60000 with leftThumb 25 gives startTime 15000. Any other side seeks to 0
            // and leaves the range unchanged.
            val time: Long = when (whichSide) {
                0 -> {
                    startTime = (mVideoInfo.duration * leftThumb / 100).toLong()
                    startTime
                }
                1 -> {
                    endTime = (mVideoInfo.duration * rightThumb / 100).toLong()
                    endTime
                }
                else -> 0L
            }

            if (!isNoneArea) {
                tvDuration.text = String.format("%.2f", (endTime - startTime) / 1000.0f)
            } else {
                isNoneArea = false
                tvDuration.text = String.format("%.2f", VideoCropConfig.minDuration/ 1000.0f)
            }
            // The player is seeked to the edge being dragged, so the frame shown matches that
            // thumb.
            playerTask.seek(time)
        }

        override fun onNoneArea() {
            isNoneArea = true
        }
        override fun onSeekStart() {
            // Pausing also removes the pending poll, so the progress loop stops during the drag.
            pauseVideo()
        }

        override fun onSeekEnd() {
            // A drag always ends paused, so playback restarts through playVideo from the new
            // startTime rather than resuming at the dragged position.
            if (playState == STATE_PAUSE) {
                playVideo()
            }
        }
    }

    private fun playVideo() {
        // Seeking to startTime before resuming lets this method serve both for the first start and
        // for looping when the poll reaches endTime.
        playerTask.seek(startTime)
        playerTask.resume()
        playState = STATE_PLAY
        ivPlayAction.visibility = View.GONE
        // Starts the 100 ms polling loop in handleMessage.
        playHandler.sendEmptyMessage(STATE_PLAY)
    }

    private fun pauseVideo() {
        playerTask.pause()
        playState = STATE_PAUSE
        ivPlayAction.visibility = View.VISIBLE
        // Removing the pending poll keeps the loop from updating progress or looping while paused.
        playHandler.removeMessages(STATE_PLAY)
        sliceSeekBar.showFrameProgress(false)
        sliceSeekBar.invalidate()
    }

    private fun resumeVideo() {
        // Unlike playVideo, this continues from the current position without seeking.
        playerTask.resume()
        playState = STATE_PLAY
        ivPlayAction.visibility = View.GONE
        playHandler.sendEmptyMessage(STATE_PLAY)
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground restarts playback from startTime.
        playVideo()
    }

    override fun onPause() {
        super.onPause()
        // Only a playing video is paused, so a STATE_END value set when the surface was destroyed
        // is kept.
        if (playState == STATE_PLAY) {
            pauseVideo()
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            STATE_PLAY -> {
                // Example: a position of 12000000 becomes 12000 and is compared with endTime and
                // duration in the same units.
                val currentPlayPos: Long = playerTask.currentPosition / 1000
                LogUtils.d("VideoCropActivity","handleMessage currentPlayPos = ${currentPlayPos}, " +
                        "endTime = ${endTime}, playState = ${playState}")
                // Before endTime the frame marker is drawn as a fraction of the whole duration and
                // the poll is re-posted; at or past endTime playback loops to startTime. While
                // endTime is still 0 neither branch runs and polling stops.
                if (currentPlayPos < endTime) {
                    sliceSeekBar.showFrameProgress(true)
                    sliceSeekBar.setFrameProgress(currentPlayPos * 1.0F / mVideoInfo.duration)
                    playHandler.sendEmptyMessageDelayed(STATE_PLAY, 100)
                } else if (endTime > 0L) {
                    playVideo()
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        cropTask.dispose()
        playerTask.release()
        thumbnailFetcher.release()
        // Removing pending polls stops the playback loop once the activity is destroyed.
        playHandler.removeMessages(STATE_PLAY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful edit is forwarded to this activity's caller with the editor's data, and the
        // crop screen closes.
        if (requestCode == EDITOR_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {

        private const val EXTRA_VIDEO_INFO = "videoInfo"

        /**
         * STATE_PLAY is also the Handler message code for the polling loop.
         */
        const val STATE_PLAY = 1000
        const val STATE_PAUSE = 1001
        const val STATE_END = 1002

        private const val EDITOR_REQUEST_CODE = 0x1001

        /**
         * The duration limits and watermark flag are stored in the shared VideoCropConfig and
         * VideoEditorConfig objects before launch, and this activity reads them from there rather
         * than from the intent. The launch sits in the lambda passed to requestPermission, and it
         * happens only when context is an Activity, because startActivityForResult needs one.
         */
        fun startVideoCropActivity(
            context: Context,
            videoInfo: VideoInfo,
            minDuration: Int = VideoCropConfig.minDuration,
            maxDuration: Int = VideoCropConfig.maxDuration,
            needWatermark: Boolean = VideoEditorConfig.needWatermark,
            requestCode: Int
        ) {
            context.requestPermission({
                VideoCropConfig.minDuration = minDuration
                VideoCropConfig.maxDuration = maxDuration
                VideoEditorConfig.needWatermark = needWatermark
                (context as? Activity)?.let {
                    val intent = Intent(context, VideoCropActivity::class.java)
                    intent.putExtra(EXTRA_VIDEO_INFO, videoInfo)
                    it.startActivityForResult(intent, requestCode)
                }

            }, "存储" , "STORAGE")
        }

    }

}
