/*
 * Records video in segments through the recorder SDK, shows the camera preview and passes the
 * control bar's actions to the recorder. init adds the child views and configures the recorder.
 * startPreview and stopPreview run the camera and orientation tracking, and onDestroy releases
 * them. Control-bar callbacks start, stop, delete or finish clips. The recorder's progress and
 * completion callbacks update the timeline and the duration text, enable the next step once the
 * total reaches the minimum, and finish on their own at the maximum. A taken photo is previewed
 * and saved only when confirmed.
 */
package com.calneren.record.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.aliyun.recorder.AliyunIRecorder
import com.aliyun.recorder.AliyunRecorderCreator
import com.aliyun.recorder.RecordCallback
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType
import com.aliyun.querrorcode.AliyunErrorCode
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.calneren.record.RecordStatus
import com.calneren.record.VideoRatioMode
import com.calneren.record.VideoRecordConfig
import com.calneren.record.VideoResolutionMode
import com.calneren.record.event.OrientationDetector
import com.calneren.record.event.RecordScaleDetector
import com.calneren.record.listener.RecordActionListener
import com.calneren.record.listener.RecordControlListener
import com.calneren.record.util.formatDuration
import com.calneren.record.util.getOutputDir
import com.calneren.record.util.getPhotoDir
import com.calneren.record.widget.record.RecordControlView
import com.calneren.record.widget.record.RecordFocusView
import com.calneren.record.widget.record.RecordPhotoPreviewView
import com.calneren.record.widget.record.RecordTimelineView
import java.io.File

/**
 * 录制视图：预览、对焦、时间轴、操作栏与拍照预览。
 * 分段录制，总时长达到 VideoRecordConfig.minDuration 后才能下一步，达到 maxDuration 即停止并合成
 */
class VideoRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RecordControlListener, RecordCallback {

    private val previewView = SurfaceView(context)
    private val focusView = RecordFocusView(context)
    private val timelineView = RecordTimelineView(context)
    private val controlView = RecordControlView(context)
    private val photoPreviewView = RecordPhotoPreviewView(context)
    private val recorder: AliyunIRecorder = AliyunRecorderCreator.getRecorderInstance(context)

    private var actionListener: RecordActionListener? = null
    private var ratioMode = VideoRecordConfig.ratioMode
    /**
     * True after a first delete tap has marked the last clip, so the next tap deletes it; cleared
     * when recording starts.
     */
    private var lastPartSelected = false
    /**
     * The device angle rounded to the nearest quarter turn, applied to each clip when it starts.
     */
    private var recordRotation = 0

    private val orientationDetector = OrientationDetector(context) { angle ->
        if (angle != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // Rounds to the nearest multiple of 90 and wraps 360 to 0: 44 gives 0, 46 gives 90,
            // and 350 gives 360 and so 0.
            recordRotation = (angle + 45) / 90 * 90 % 360
        }
    }

    private val scaleDetector = ScaleGestureDetector(context, object : RecordScaleDetector() {
        override fun onScale(scaleFactor: Float) {
            recorder.setZoom(scaleFactor)
        }
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            focusView.showFocusView(e.x, e.y)
            // Focus takes the tap as a fraction of the view's size: a tap at (540, 960) on a 1080
            // by 1920 view gives (0.5, 0.5).
            recorder.setFocus(e.x / width, e.y / height)
            return true
        }
    })

    fun init(isTakePhoto: Boolean, listener: RecordActionListener) {
        actionListener = listener
        // Children are added bottom to top, so the photo preview covers everything and the camera
        // preview lies underneath.
        addView(previewView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(focusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(timelineView, LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(4f)).apply {
            setMargins(SizeUtils.dp2px(15f), SizeUtils.dp2px(10f), SizeUtils.dp2px(15f), 0)
        })
        controlView.init(isTakePhoto, this)
        addView(controlView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(photoPreviewView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        timelineView.visibility = if (isTakePhoto) View.GONE else View.VISIBLE
        timelineView.setDurationArg(VideoRecordConfig.minDuration, VideoRecordConfig.maxDuration)
        controlView.setNextStepEnable(false)

        recorder.setDisplayView(previewView)
        recorder.setRecordCallback(this)
        recorder.setMaxDuration(VideoRecordConfig.maxDuration)
        recorder.setCamera(VideoRecordConfig.cameraType)
        // Beauty level 0 when beauty is switched off in the config.
        recorder.setBeautyLevel(if (VideoRecordConfig.beautyStatus) VideoRecordConfig.beautyLevel else 0)
        // Runs after the preview view is added, because applyRatio casts that view's layout
        // params.
        applyRatio()
    }

    fun startPreview() {
        recorder.startPreview()
        orientationDetector.enable()
    }

    fun stopPreview() {
        controlView.pauseAction()
        recorder.stopPreview()
        orientationDetector.disable()
    }

    fun onDestroy() {
        controlView.onDestroy()
        recorder.destroy()
    }

    fun setRecordMute(mute: Boolean) {
        recorder.setMute(mute)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        // Always true, so the view keeps getting the rest of each gesture for pinch zoom and tap
        // focus.
        return true
    }

    /**
     * Output size: the configured resolution's width, and a height from the chosen ratio.
     */
    private fun applyRatio() {
        // As an expression over the enum, this when must cover each resolution mode.
        val width = when (VideoRecordConfig.resolutionMode) {
            VideoResolutionMode.RESOLUTION_1080P -> 1080
            VideoResolutionMode.RESOLUTION_720P -> 720
            VideoResolutionMode.RESOLUTION_540P -> 540
            VideoResolutionMode.RESOLUTION_480P -> 480
            VideoResolutionMode.RESOLUTION_360P -> 360
        }
        // Height follows the ratio with integer division: at 720 wide, 9:16 gives 1280, 3:4 gives
        // 960 and 1:1 gives 720.
        val height = when (ratioMode) {
            VideoRatioMode.RATIO_MODE_9_16 -> width * 16 / 9
            VideoRatioMode.RATIO_MODE_3_4 -> width * 4 / 3
            VideoRatioMode.RATIO_MODE_1_1 -> width
        }
        recorder.setVideoParam(
            AliyunVideoParam.Builder()
                .videoCodec(VideoRecordConfig.videoCodec)
                .videoQuality(VideoRecordConfig.videoQuality)
                .bitrate(VideoRecordConfig.videoBitrate)
                .gop(VideoRecordConfig.gop)
                .outputWidth(width)
                .outputHeight(height)
                .build()
        )
        // The preview keeps the output's aspect at full screen width: a 1080-pixel screen with 720
        // by 1280 output gets a 1920-pixel-high preview.
        val screenWidth = ScreenUtils.getScreenWidth()
        previewView.layoutParams = (previewView.layoutParams as LayoutParams).apply {
            this.height = screenWidth * height / width
        }
    }

    private fun updateDuration(total: Long) {
        controlView.setRecordDuration(formatDuration(total))
        // Next is enabled only once the total reaches the minimum; an equal total counts.
        controlView.setNextStepEnable(total >= VideoRecordConfig.minDuration)
    }

    //======================================================================================================
    // 操作栏
    //======================================================================================================

    override fun onSwitchRatio(ratioMode: VideoRatioMode) {
        // Stores the new ratio so onFinish reports it, then resizes both the output and the
        // preview.
        this.ratioMode = ratioMode
        applyRatio()
    }

    override fun onRateSelect(rate: Float) {
        recorder.setRate(rate)
    }

    override fun onSwitchCamera() {
        recorder.setCamera(controlView.cameraType)
        // The front camera always gets the flash off; the back camera takes the control bar's
        // flash choice.
        recorder.setLight(if (controlView.cameraType == CameraType.FRONT) FlashType.OFF else controlView.getFlashType())
    }

    override fun onSwitchLight(flashType: FlashType) {
        recorder.setLight(flashType)
    }

    /**
     * The first tap marks the last clip on the timeline, the second deletes it.
     */
    override fun onDeleteClick() {
        // First tap: mark the last clip, and arm deletion only if something has been recorded, so
        // with nothing recorded a tap never reaches the delete branch.
        if (!lastPartSelected) {
            timelineView.selectLast()
            lastPartSelected = recorder.duration > 0
            return
        }
        lastPartSelected = false
        timelineView.deleteLast()
        recorder.deleteLastPart()
        updateDuration(recorder.duration)
        // Back to paused if clips remain, else to the ready state.
        controlView.setRecordStatus(if (recorder.duration > 0) RecordStatus.RECORD_PAUSE else RecordStatus.READY)
    }

    override fun onBackClick() {
        actionListener?.onBack(recorder.duration)
    }

    override fun onTakePhoto() {
        recorder.takePicture()
    }

    override fun onStartRecord() {
        // Nothing starts once the total has reached the maximum.
        if (recorder.duration >= VideoRecordConfig.maxDuration) return
        lastPartSelected = false
        // The rotation is fixed for the clip when it starts.
        recorder.setRotation(recordRotation)
        recorder.startRecording()
        controlView.setRecordStatus(RecordStatus.RECORDING)
    }

    override fun onStopRecord() {
        recorder.stopRecording()
    }

    override fun onNextClick() {
        // A timestamped file name in the output folder keeps each finished video separate.
        recorder.setOutputPath(getOutputDir() + File.separator + System.currentTimeMillis() + "_record.mp4")
        recorder.finishRecording()
    }

    //======================================================================================================
    // 录制回调
    //======================================================================================================

    override fun onProgress(clipDuration: Long) {
        // Adds the running clip's length to the recorder's duration, so the duration text and the
        // next-step state move while recording.
        val total = recorder.duration + clipDuration
        timelineView.updateRecordDuration(clipDuration.toInt())
        updateDuration(total)
    }

    override fun onComplete(validClip: Boolean, clipDuration: Long) {
        // A valid clip is kept on the timeline; otherwise the running clip's bar is reset to zero
        // length.
        if (validClip) {
            timelineView.clipComplete()
        } else {
            timelineView.updateRecordDuration(0)
        }
        val total = recorder.duration
        updateDuration(total)
        // Reaching the maximum ends recording and merges the clips through onNextClick, whose
        // result arrives in onFinish.
        if (total >= VideoRecordConfig.maxDuration) {
            controlView.setRecordStatus(RecordStatus.RECORDED_MAX)
            onNextClick()
        } else {
            controlView.setRecordStatus(if (total > 0) RecordStatus.RECORD_PAUSE else RecordStatus.READY)
        }
    }

    override fun onFinish(outputPath: String) {
        actionListener?.onComplete(outputPath, recorder.duration, ratioMode)
    }

    override fun onPictureBack(bitmap: Bitmap) {
        photoPreviewView.showPreview(bitmap) { action ->
            photoPreviewView.hidePreview()
            // Only action 1 saves the photo; any other action just closes the preview.
            if (action == 1) {
                val photoPath = getPhotoDir() + File.separator + System.currentTimeMillis() + ".jpg"
                // Saved as JPEG under a timestamped name; on success the media scanner is told of
                // the file before the listener gets its path.
                if (ImageUtils.save(bitmap, photoPath, Bitmap.CompressFormat.JPEG)) {
                    FileUtils.notifySystemToScan(photoPath)
                    actionListener?.onTakePhotoComplete(photoPath)
                } else {
                    ToastUtils.showShort("照片保存失败")
                }
            }
        }
    }

    override fun onError(errorCode: Int) {
        ToastUtils.showShort("录制失败：${AliyunErrorCode.getErrorCodeMessage(errorCode)}")
    }
}
