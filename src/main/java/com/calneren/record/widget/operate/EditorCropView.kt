/*
 * Crop panel for the video editor: the user picks a start and end time on a slice seek bar laid
 * over a strip of eight thumbnails taken from the video. Call init first; it stores the path and
 * duration, wires the seek-bar and scroll listeners, sizes both strips and starts the thumbnail
 * requests. Seek-bar callbacks turn thumb percentages into startTime and endTime and ask
 * actionListener to seek, pause or replay. onPlayProgress moves the frame marker and sends
 * playback back to startTime once endTime is reached. The drag callbacks and onPlayProgress share
 * the isSeekStart flag.
 */
package com.calneren.record.widget.operate

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.calneren.record.R
import com.calneren.record.VideoCropConfig
import com.calneren.record.bean.OperateTag
import com.calneren.record.util.setOnTapListener
import com.calneren.record.widget.slice.OnScrollCallBack
import com.calneren.record.widget.slice.VideoSliceSeekBar
import com.calneren.record.widget.slice.VideoTrimAdapter
import kotlinx.android.synthetic.main.editor_crop_layout.view.*
import java.lang.ref.SoftReference

class EditorCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): EditorOperateView(context, attrs, defStyleAttr) {

    private var filePath = ""
    private var duration = 0L
    /**
     * The selected range in milliseconds; init, resetSeekBarTime and the seek-bar listener all
     * write it.
     */
    var startTime = 0L
    var endTime = 0L

    var actionListener: CropActionListener? = null

    /**
     * True while the user drags a thumb, so onPlayProgress leaves the frame marker and playback
     * alone until onSeekEnd clears it.
     */
    private var isSeekStart = false

    private val thumbAdapter by lazy {
        VideoTrimAdapter(context, mutableListOf())
    }

    private val thumbnailFetcher by lazy {
        AliyunThumbnailFetcherFactory.createThumbnailFetcher()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.editor_crop_layout, this, true)
        tvOperate.text = "裁剪"
        ivOperate.setImageResource(R.mipmap.icon_operate_crop)
        ivClose.setOnTapListener {
            operateListener?.onCloseClick(getOperateTag())
        }
        ivConfirm.setOnTapListener {
            operateListener?.onConfirmClick(getOperateTag())
        }
    }

    override fun getOperateTag() = OperateTag.CROP

    /**
     * Returning null means addThumbLineBar never attaches a thumb line bar to this panel.
     */
    override fun getThumbLineBarContainer(): FrameLayout? {
        return null
    }

    fun init(filePath: String, duration: Long) {
        this.filePath = filePath
        this.duration = duration
        startTime = 0L
        endTime = duration

        // Duration is in milliseconds and is shown as seconds with two decimals, so 12340 is shown
        // as 12.34.
        tvDuration.text = "%.2f".format(duration.toFloat() / 1000)   // 显示截图最终时间
        thumbImageList.setOnScrollCallBack(onScrollCallBack)
        thumbImageList.adapter = thumbAdapter

        // Posting defers the seek bar's init until the view's message queue runs it, after the
        // current layout work.
        sliceSeekBar.post {
            sliceSeekBar.init()
        }
        sliceSeekBar.setSeekBarChangeListener(seekBarListener)
        // The minimum thumb gap is a percentage of the clip. A 3000 ms minimum on a 60000 ms clip
        // gives 3000/60000*100 + 1 = 6.
        sliceSeekBar.progressMinDiff =
                (VideoCropConfig.minDuration / duration.toFloat() * 100 + 1).toInt()

        // Both strips get one eighth of the screen width less 40dp, which matches the eight
        // thumbnails.
        val seekBarHeight = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40f)) / 8
        thumbImageList?.layoutParams?.height = seekBarHeight
        thumbImageList.requestLayout()
        sliceSeekBar?.layoutParams?.height = seekBarHeight
        sliceSeekBar.requestLayout()

        requestThumbItemTime()
    }

    fun onPlayProgress(currentPlayPos: Long) {
        LogUtils.d("onPlayProgress currentPlayPos = $currentPlayPos, endTime = $endTime")
        if (isSeekStart) {
            return
        }
        // Before endTime the marker shows playback as a fraction of the whole clip. Reaching
        // endTime restarts from startTime, so only the chosen range loops.
        if (currentPlayPos < endTime) {
            sliceSeekBar.showFrameProgress(true)
            sliceSeekBar.setFrameProgress(currentPlayPos.toFloat() / duration)
        } else {
            actionListener?.replayVideo(startTime)
        }
    }

    fun resetSeekBarTime(cropStartTime: Long, cropEndTime: Long) {
        startTime = cropStartTime
        endTime = cropEndTime
        tvDuration.text = "%.2f".format((endTime - startTime).toFloat() / 1000)
        // Thumb positions are percentages of duration, plus one and then truncated. A start of
        // 15000 in a 60000 ms clip gives 25 + 1 = 26.
        sliceSeekBar.leftProgress = (startTime.toFloat() / duration * 100 + 1).toInt()
        sliceSeekBar.rightProgress = (endTime.toFloat() / duration * 100 + 1).toInt()
        sliceSeekBar.invalidate()
    }

    /** Releases the thumbnail fetcher; called once, when the editor is destroyed. */
    fun release() {
        thumbnailFetcher.release()
    }

    private fun requestThumbItemTime() {
        // Each thumbnail is requested as a square one eighth of the screen wide.
        val targetWidth: Int = ScreenUtils.getAppScreenWidth() / 8
        //设置原始视频时间裁剪位置
        thumbnailFetcher.addVideoSource(filePath, 0, Long.MAX_VALUE, 0L)
        thumbnailFetcher.setParameters(targetWidth, targetWidth, AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 8)

        val timeInterval = thumbnailFetcher.totalDuration / 8 // 根据总时长和图片数量计算获取图片间隔
        for (p in 1..8) {
            requestFetchThumbnail(timeInterval, p, 8)
        }
    }

    private fun requestFetchThumbnail(interval: Long, position: Int, count: Int) {
        // Samples the middle of the slot. With a 1000 ms interval, position 3 asks for 2000 + 500
        // = 2500.
        val times = longArrayOf(interval * (position - 1) + interval / 2)
        LogUtils.d("VideoCropActivity", "requestFetchThumbnail times : ${times[0]}, position = $position")
        thumbnailFetcher.requestThumbnailImage(times, object : AliyunIThumbnailFetcher.OnThumbnailCompletion {

            var vecIndex = 1

            override fun onThumbnailReady(frameBitmap: Bitmap?, l: Long) {
                // A null or recycled frame counts as a failure. The next slot is requested instead
                // while it is within 1..count, so the last slot's failure ends the retries.
                if (frameBitmap == null || frameBitmap.isRecycled) {
                    // 取图失败时改取相邻位置
                    when(position) {
                        0 -> vecIndex = 1
                        (count + 1) -> vecIndex = -1
                    }
                    var newPosition = position + vecIndex
                    LogUtils.d("VideoCropActivity", "onThumbnailReady failure position = $position, newPosition = $newPosition")
                    if (newPosition <= count) {
                        requestFetchThumbnail(interval, newPosition, count)
                    }
                } else {
                    LogUtils.d("VideoCropActivity", "onThumbnailReady put position = $position, l = ${l / 1000}")
                    // The bitmap is held softly, so the garbage collector may reclaim it under
                    // memory pressure.
                    val softFrameBitmap = SoftReference(frameBitmap)
                    thumbAdapter.addData(softFrameBitmap)
                }
            }

            // Errors are only logged, and that slot gets no thumbnail and no retry.
            override fun onError(errorCode: Int) {
                LogUtils.d("VideoCropActivity", "requestThumbnailImage error msg: $errorCode")
            }
        })
    }

    /**
     * Turns thumb drags into crop times and playback commands.
     */
    private val seekBarListener = object : VideoSliceSeekBar.SeekBarChangeListener {

        private var isNoneArea = false

        override fun seekBarValueChanged(leftThumb: Float, rightThumb: Float, which: Int) {
            var seekTime = 0L
            when(which) {
                // A which of 1 means the right thumb and sets endTime; 0 means the left thumb and
                // sets startTime. For example, rightThumb 50 on a 60000 ms clip gives 30000.
                1 -> {
                    endTime = (rightThumb * duration / 100 ).toLong()
                    seekTime = endTime
                }
                0 -> {
                    startTime = (leftThumb * duration / 100).toLong()
                    seekTime = startTime
                }
            }
            // After onNoneArea, a single update shows the configured minimum length instead of the
            // range, and then the flag is cleared.
            if (isNoneArea) {
                isNoneArea = false
                tvDuration.text = "%.2f".format(VideoCropConfig.minDuration.toFloat() / 1000)
            } else {
                tvDuration.text = "%.2f".format((endTime - startTime).toFloat() / 1000)
            }
            actionListener?.seek(seekTime)
        }

        override fun onNoneArea() {
            isNoneArea = true
        }

        // Dragging pauses playback and hides the frame marker. onSeekEnd clears the flag and
        // replays from the new startTime.
        override fun onSeekStart() {
            isSeekStart = true
            actionListener?.pauseVideo()
            sliceSeekBar.showFrameProgress(false)
            sliceSeekBar.invalidate()
        }

        override fun onSeekEnd() {
            isSeekStart = false
            actionListener?.replayVideo(startTime)
        }
    }

    /**
     * Scroll distances of the thumbnail list are only logged.
     */
    private val onScrollCallBack = object : OnScrollCallBack {
        override fun onScrollDistance(count: Long?, distanceX: Int) {
            LogUtils.d("VideoCropActivity", "onScrollDistance count = $count, distanceX = $distanceX")
        }
    }
}
