/*
 * Runs a single-video editing screen on the Aliyun short-video editor SDK. init imports the file
 * into a project configuration and creates the editor from it. It then sizes the preview surface
 * and sets up the thumbnail timeline, the title bar and a row of filter, paint, crop and cover
 * tools. OperateManager shows and hides each tool panel, and the animation callbacks in
 * operateListener pause playback, attach the paint canvas and, on confirm, commit crop times,
 * paint strokes or the cover position. The next-step button trims the source clip to the committed
 * crop range, optionally stamps a watermark, composes an mp4 and snapshots a thumbnail before
 * passing both paths to EditorActionListener. init must run before any other public method,
 * because mEditor, mVideoInfo and mVideoUri are lateinit.
 */
package com.calneren.record.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aliyun.editor.EditorCallBack
import com.aliyun.querrorcode.AliyunErrorCode
import com.aliyun.qupai.editor.AliyunICanvasController
import com.aliyun.qupai.editor.AliyunIComposeCallBack
import com.aliyun.qupai.editor.AliyunIEditor
import com.aliyun.qupai.editor.impl.AliyunEditorFactory
import com.aliyun.qupai.import_core.AliyunImportCreator
import com.aliyun.svideo.sdk.external.struct.MediaType
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.calneren.record.R
import com.calneren.record.VideoEditorConfig
import com.calneren.record.bean.OperateInfo
import com.calneren.record.bean.OperateTag
import com.calneren.record.bean.VideoInfo
import com.calneren.record.event.OperateManager
import com.calneren.record.listener.EditorActionListener
import com.calneren.record.listener.OperateActionListener
import com.calneren.record.util.EditorSnapshot
import com.calneren.record.util.copyAssetsFile
import com.calneren.record.util.copyAssetsZipFile
import com.calneren.record.util.formatDuration
import com.calneren.record.util.getComposeSaveDir
import com.calneren.record.util.getComposeTempDir
import com.calneren.record.util.getOutputDir
import com.calneren.record.util.getVideoDuration
import com.calneren.record.util.getWaterMarkDir
import com.calneren.record.util.setOnTapListener
import com.calneren.record.widget.operate.CropActionListener
import com.calneren.record.widget.operate.EditorCoverView
import com.calneren.record.widget.operate.EditorCropView
import com.calneren.record.widget.operate.EditorFilterView
import com.calneren.record.widget.operate.EditorPaintView
import com.calneren.record.widget.operate.PaintActionListener
import com.calneren.record.widget.thumblinebar.OverlayThumbLineBar
import com.calneren.record.widget.thumblinebar.ThumbLineBar
import com.calneren.record.widget.thumblinebar.ThumbLineConfig
import com.calneren.record.widget.thumblinebar.ThumbPlayerListener
import kotlinx.android.synthetic.main.video_editor_layout.view.*

import java.io.File

class VideoEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created in init from the project configuration; every player, seek, compose and canvas call
     * goes through it, so nothing may touch it before init.
     */
    private lateinit var mEditor: AliyunIEditor
    private lateinit var mVideoInfo: VideoInfo
    /**
     * File URI of the generated project configuration; the editor is built from it, and its path
     * also feeds the thumbnail fetcher.
     */
    private lateinit var mVideoUri: Uri
    /**
     * When true, the cover panel opens by itself, and back, close and confirm end the screen
     * through cover() instead of closing panels.
     */
    private var mOnlyCover: Boolean = false
    private var mSaveToAlbum: Boolean = false
    private val mThumbLineBar: OverlayThumbLineBar = OverlayThumbLineBar(context)
    private val mThumbnailFetcher: AliyunIThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
    private val mOperateManager: OperateManager = OperateManager()

    /**
     * Tag of the panel currently open, or NONE; updateCurDurationText reads it to choose which
     * crop start the time label is measured from.
     */
    private var mCurOperateTag: OperateTag = OperateTag.NONE
    /**
     * Paint canvas controller, obtained lazily the first time the paint panel finishes opening and
     * reused afterwards; stays null until then, so every use is null-safe.
     */
    private var mCanvasController: AliyunICanvasController? = null

    private val mThumbSnapshot: EditorSnapshot = EditorSnapshot()
    /**
     * Cover position chosen by the user, stored as the editor's stream position divided by 1000 so
     * it shares a scale with the crop times; it stays 0 until a cover is picked.
     */
    private var mVideoThumbDuration: Long = 0
    /**
     * Committed crop range, on the same scale as mVideoInfo.duration; init sets it to 0..duration,
     * and compose skips trimming while it still equals that full range.
     */
    private var cropStartTime: Long = 0
    private var cropEndTime: Long = 0
    private val filterView = EditorFilterView(context)
    private val paintView = EditorPaintView(context)
    private val coverView = EditorCoverView(context)
    private val cropView = EditorCropView(context)

    /**
     * Receives editor events on an SDK thread, which is why every UI update here is posted through
     * ThreadUtils.runOnUiThread.
     */
    private val editorCallback = object : EditorCallBack() {

        // Restarts playback when the stream ends, so the preview loops until paused.
        override fun onEnd(state: Int) {
            ThreadUtils.runOnUiThread { mEditor.replay() }
        }

        override fun onDataReady() {}

        // Integer division drops the remainder, so for example 5999 becomes 5 before it reaches
        // the label and the crop view.
        override fun onPlayProgress(currentPlayTime: Long, currentStreamPlayTime: Long) {
            ThreadUtils.runOnUiThread {
                val curText = currentPlayTime / 1000
                updateCurDurationText(curText)
                cropView.onPlayProgress(curText)
            }
        }

        override fun onTextureRender(srcTextureID: Int, width: Int, height: Int): Int {
            return 0
        }

        override fun onError(errorCode: Int) {}

        // Hands the incoming texture id straight back.
        override fun onCustomRender(srcTextureID: Int, width: Int, height: Int): Int {
            return srcTextureID
        }
    }.apply { mNeedRenderCallback = 2 }

    internal var mCallback: EditorActionListener? = null

    /**
     * One bottom-bar entry per tool; initOperateLayout builds a TextView for each, in this order,
     * and each click is dispatched by its tag.
     */
    private val operateList = listOf(
            OperateInfo("滤镜", R.mipmap.icon_operate_filter, OperateTag.FILTER),
            OperateInfo("涂鸦", R.mipmap.icon_operate_paint, OperateTag.PAINT),
            OperateInfo("裁剪", R.mipmap.icon_operate_crop, OperateTag.CROP),
            OperateInfo("封面", R.mipmap.icon_operate_cover, OperateTag.COVER))

    /**
     * Must be called once, right after construction; the view cannot work until it has been.
     */
    fun init(videoInfo: VideoInfo, onlyCover: Boolean, saveToAlbum: Boolean, callback: EditorActionListener? = null) {
        // The layout must be inflated first, because the synthetic view references used below
        // (playerView, canvasLayout, loadingView and the rest) resolve against it.
        LayoutInflater.from(context).inflate(R.layout.video_editor_layout, this, true)
        mOnlyCover = onlyCover
        mSaveToAlbum = saveToAlbum
        mCallback = callback
        // mVideoInfo is assigned before getProjectJsonPath runs, because generateVideoParam reads
        // its output size; the duration is measured from the file here and overwrites whatever the
        // caller passed.
        mVideoInfo = videoInfo.apply { duration = getVideoDuration(filePath) }
        mVideoUri = Uri.fromFile(File(getProjectJsonPath(videoInfo)))

        // 创建视频编辑实例
        mEditor = AliyunEditorFactory.creatAliyunEditor(mVideoUri, editorCallback)
        mOperateManager.init(this, editorTitleLayout, playerView, canvasLayout, tvPlayerToggle, operateBar, mThumbLineBar, operateListener)

        cropStartTime = 0
        // The committed crop starts as the whole video, which lets compose recognise an untouched
        // clip.
        cropEndTime = mVideoInfo.duration
        initPlayer()
        initThumbLineBar()
        initTitleLayout()
        initOperateLayout()
        // Runs last; it shows the loading view, which stays up until the filter archive has been
        // unpacked.
        copyAssets()
    }

    /**
     * Playback resumes only when no tool panel is open and nothing is loading, so a paused paint
     * or cover session is not restarted behind the panel.
     */
    fun onResume() {
        if (!mOperateManager.hasBottomOperateViewShown() && !loadingView.isShowing) {
            playerResume()
        }
    }

    fun onPause() {
        playerPause()
    }

    /**
     * Releases the editor, thumbnail fetch, crop view and paint canvas, then detaches the operate
     * listener so panel animations no longer call back into this view.
     */
    fun onDestroy() {
        // 触发资源销毁
        mEditor.onDestroy()
        // 停止缩略图获取
        mThumbLineBar.stop()
        // 销毁缩略图纹理等资源
        mThumbnailFetcher.release()
        cropView.release()
        // 回收画笔资源
        mCanvasController?.release()
        mOperateManager.setOperateListener(null)
    }

    /**
     * Returns true when the press was consumed. Checks are ordered: loading blocks back entirely,
     * cover-only mode cancels through cover(false), then an open panel is closed; otherwise the
     * host handles it.
     */
    fun onBackPressed(): Boolean {
        if (loadingView.isShowing) {
            return true
        }
        if (mOnlyCover) {
            cover(false)
            return true
        }
        if (mOperateManager.hasBottomOperateViewShown()) {
            mOperateManager.hideBottomOperateView()
            return true
        }
        return false
    }

    // 从assets中复制特效到本地路径，传递给SDK使用
    private fun copyAssets() {
        showOrHideLoading(true, "资源文件配置中...")
        // 水印处理
        val watermarkFile = getWaterMarkDir() + File.separator + "mark_matter.png"
        copyAssetsFile("mark_matter.png", watermarkFile)
        // copy滤镜资源
        copyAssetsZipFile("video_color_filter.zip") { result ->
            ThreadUtils.runOnUiThread {
                showOrHideLoading(false)
                // Codes -3, -2 and -1 each show their own message; any other result is treated as
                // success and shows nothing.
                val toast = when (result) {
                    -3 -> {
                        "解压后的资源文件无效"
                    }
                    -2 -> {
                        "解压资源文件失败"
                    }
                    -1 -> {
                        "拷贝资源文件失败"
                    }
                    else -> {
                        null
                    }
                }
                if (toast != null) {
                    ToastUtils.showShort(toast)
                }
            }
        }
    }

    // 合成视频
    private fun compose() {
        showOrHideLoading(true, "合成视频中...")
        // The mark is placed with values relative to the preview surface. For a 1080-wide screen
        // and a 720x1280 output the surface is 1080x1920, so the size arguments are 374/1080 ≈
        // 0.346 and 100/1920 ≈ 0.052, and the position arguments are half of the mark plus a 15dp
        // margin, divided by each surface side.
        if (VideoEditorConfig.needWatermark) {
            // 水印处理
            val params = generateSurfaceLayoutParams()
            val markViewWidth = 374
            val markViewHeight = 100
            mEditor.applyWaterMark(getWaterMarkDir() + File.separator + "mark_matter.png",
                    markViewWidth / params.width.toFloat(),
                    markViewHeight / params.height.toFloat(),
                    (markViewWidth + SizeUtils.dp2px(15f)) / params.width.toFloat() / 2f,
                    (markViewHeight + SizeUtils.dp2px(15f)) / params.height.toFloat() / 2f)
        }
        val composeDir = if (mSaveToAlbum) getComposeSaveDir() else getComposeTempDir()
        // The millisecond timestamp prefix keeps each output name distinct; saving to the album
        // only changes the target directory and triggers a media scan on completion.
        val composeOutputPath = composeDir + File.separator + System.currentTimeMillis() + "_compose_output_video.mp4"
        val noNeedEditorVideo = cropStartTime == 0L && cropEndTime == mVideoInfo.duration
        if (!noNeedEditorVideo) {
            // 处理裁剪
            val clips = mEditor.sourcePartManager.allClips
            for (clip in clips) {
                if (clip.source == mVideoInfo.filePath && clip.mediaType == MediaType.ANY_VIDEO_TYPE && clip is AliyunVideoClip) {
                    clip.startTime = cropStartTime
                    clip.endTime = cropEndTime
                }
            }
            // 应用裁剪操作
            mEditor.applySourceChange()
        }


        // 最后调用合成方法
        val code = mEditor.compose(generateVideoParam(), composeOutputPath, object : AliyunIComposeCallBack {

            override fun onComposeProgress(progress: Int) {
                //合成进度
                LogUtils.d("compose onComposeProgress progress = $progress")
            }

            // On success a thumbnail is cut from the composed file, and only then does the
            // listener get both paths; if the snapshot fails, the thumbnail path is an empty
            // string.
            override fun onComposeCompleted() {
                //合成完成，合成过程结束
                ThreadUtils.runOnUiThread {
                    if (mSaveToAlbum) {
                        FileUtils.notifySystemToScan(composeOutputPath)
                    }
                    showOrHideLoading(true, "生成封面中...")
                    saveThumbnail(composeOutputPath) { thumbnailPath ->
                        updateNextStep(true)
                        showOrHideLoading(false)
                        mCallback?.onComplete(composeOutputPath, thumbnailPath)
                    }
                }
            }

            override fun onComposeError(errorCode: Int) {
                //合成失败，详细错误码请参考AliyunErrorCode类
                ThreadUtils.runOnUiThread {
                    updateNextStep(true)
                    showOrHideLoading(false)
                    ToastUtils.showShort("合成失败，请稍后重试 errorCode = $errorCode")
                }
            }

        })
        // code不为0,说明调用合成接口错误
        if (code != 0) {
            updateNextStep(true)
            showOrHideLoading(false)
            ToastUtils.showShort("合成失败，请检查资源文件 errorCode = $code, errorMsg = ${AliyunErrorCode.getErrorCodeMessage(code)}")
        }
    }

    // 生成封面
    private fun cover(create: Boolean) {
        if (create) {
            mVideoThumbDuration = mEditor.currentStreamPosition / 1000
            showOrHideLoading(true, "生成封面中...")
            saveThumbnail(mVideoInfo.filePath) { thumbnailPath ->
                updateNextStep(true)
                showOrHideLoading(false)
                mCallback?.onCoverComplete(thumbnailPath)
            }
        } else {
            mCallback?.onCoverComplete("")
        }

    }

    /**
     * Fixed encoding settings; only the scale mode, codec and quality come from VideoEditorConfig,
     * and the output size comes from the video info, so mVideoInfo must be set before the first
     * call.
     */
    private fun generateVideoParam(): AliyunVideoParam? {
        return AliyunVideoParam.Builder()
                .frameRate(30)
                .gop(250)
                .crf(23)
                .bitrate(4000)
                .scaleMode(VideoEditorConfig.scaleMode)
                .scaleRate(1.0f)
                .videoCodec(VideoEditorConfig.videoCodec)
                .videoQuality(VideoEditorConfig.videoQuality)
                .outputWidth(mVideoInfo.outputVideoWidth)
                .outputHeight(mVideoInfo.outputVideoHeight)
                .build()
    }

    /**
     * Imports one clip spanning startTime to startTime plus the measured duration into a project
     * configuration, releases the importer and returns the configuration path the editor is built
     * from.
     */
    private fun getProjectJsonPath(videoInfo: VideoInfo): String {
        val videoParam = generateVideoParam()
        val importor = AliyunImportCreator.getImportInstance(context)
        importor.setVideoParam(videoParam)
        importor.addMediaClip(AliyunVideoClip.Builder()
                .source(videoInfo.filePath)
                .startTime(videoInfo.startTime)
                .endTime(videoInfo.startTime + videoInfo.duration)
                .build())
        val projectJsonPath = importor.generateProjectConfigure()
        importor.release()
        return projectJsonPath
    }

    // 创建编辑界面
    private fun initPlayer() {
        // 适配播放器窗口的分辨率
        playerView.layoutParams = generateSurfaceLayoutParams()
        canvasLayout.layoutParams = generateSurfaceLayoutParams()

        // On a nonzero result the host is told and setup stops here, so playback never starts and
        // the click and toggle handlers are not installed.
        val initResult = mEditor.init(playerView, context.applicationContext)
        if (initResult != 0) {
            mCallback?.onInitError(initResult)
            return
        }
        mEditor.setVolume(50)

        // 设置画面填充的背景色
        mEditor.setFillBackgroundColor(Color.BLACK)
        // 设置画面显示方式
        mEditor.setDisplayMode(VideoDisplayMode.FILL)
        mEditor.play()

        // A tap on the editor background closes only the filter panel; the other panels stay open.
        setOnClickListener {
            if (mOperateManager.getCurrentOperate()?.getOperateTag() == OperateTag.FILTER) {
                mOperateManager.hideBottomOperateView()
            }
        }

        tvPlayerToggle.setOnTapListener {
            if (mEditor.isPlaying) {
                playerPause()
            } else {
                playerResume()
            }
        }
    }

    /**
     * Ten thumbnails of 32dp are fetched from the same project configuration the editor uses.
     */
    private fun initThumbLineBar() {
        mThumbnailFetcher.fromConfigJson(mVideoUri.path)
        val thumbLineConfig: ThumbLineConfig = ThumbLineConfig.Builder()
                .thumbnailFetcher(mThumbnailFetcher)
                .screenWidth(ScreenUtils.getScreenWidth())
                // 定义缩略图尺寸为32dp
                .thumbPoint(Point(SizeUtils.dp2px(32f), SizeUtils.dp2px(32f)))
                // 缩略图个数
                .thumbnailCount(10).build()

        val thumbPlayerListener = object : ThumbPlayerListener {
            override fun getDuration(): Long {
                return mEditor.streamDuration
            }

            override fun getCurrDuration(): Long {
                return mEditor.currentStreamPosition
            }

            override fun updateDuration(duration: Long) {}
        }

        // Seeking happens both while dragging and on release, and the timeline bar is paused each
        // time; the time label is updated only on release, from the seek position divided by 1000.
        val thumbLineListener = object : ThumbLineBar.OnBarSeekListener {
            override fun onThumbLineBarSeek(duration: Long) {
                // 跳转Seek
                mEditor.seek(duration)
                // 缩略图需要暂停
                mThumbLineBar.pause()
            }

            override fun onThumbLineBarSeekFinish(duration: Long) {
                // 跳转Seek
                mEditor.seek(duration)
                // 缩略图需要暂停
                mThumbLineBar.pause()

                updateCurDurationText(duration / 1000)
            }
        }

        mThumbLineBar.setup(thumbLineConfig, thumbLineListener, thumbPlayerListener)
    }


    // 根据视频大小设置布局
    private fun generateSurfaceLayoutParams(): LayoutParams {
        // 适配播放器窗口的分辨率
        val screenWidth = ScreenUtils.getScreenWidth()
        val videoWidth = mVideoInfo.outputVideoWidth
        val videoHeight = mVideoInfo.outputVideoHeight
        val scale = if (videoWidth >= videoHeight) videoWidth / videoHeight.toFloat() else videoHeight / videoWidth.toFloat()

        val params = LayoutParams(screenWidth, screenWidth * videoHeight / videoWidth)
        params.addRule(CENTER_HORIZONTAL)
        if (scale < 1.5f) { // 3:4
            params.setMargins(0, SizeUtils.dp2px(54f), 0, 0)
        } else if (videoWidth > videoHeight) {
            params.setMargins(0, SizeUtils.dp2px(54f) * 2, 0, 0)
        }
        return params
    }

    private fun playerPause() {
        if (mEditor.isPlaying) {
            mEditor.pause()
        }
        mThumbLineBar.pause()
        updatePlayerToggle()
    }

    /**
     * resume() continues from a pause, while play() starts the editor when it is not in a paused
     * state.
     */
    private fun playerResume() {
        // 播放、暂停、恢复播放的代码，在此简单说明
        if (mEditor.isPaused) {
            mEditor.resume()
        } else {
            mEditor.play()
        }
        mThumbLineBar.resume()
        updatePlayerToggle()
    }

    /**
     * During an open crop panel the label counts from the crop view's live start; otherwise it
     * counts from the committed crop start. For example, a position of 7 with a start of 2 shows
     * the formatted value of 5.
     */
    private fun updateCurDurationText(duration: Long) {
        val startDuration = if (mCurOperateTag == OperateTag.CROP) cropView.startTime else cropStartTime
        tvCurDuration.text = formatDuration(duration - startDuration)
    }

    private fun updatePlayerToggle() {
        if (mEditor.isPlaying) {
            tvPlayerToggle.text = "暂停播放"
            tvPlayerToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_editor_pause, 0, 0, 0)
        } else {
            tvPlayerToggle.text = "播放全片"
            tvPlayerToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_editor_play, 0, 0, 0)
        }
    }

    /**
     * The tip text is set on every call, including hide calls, which clear it through the default
     * empty message; show and hide only act when the view is not already in the requested state.
     */
    private fun showOrHideLoading(showOrHide: Boolean, showMsg: String = "") {
        loadingView.setTipText(showMsg)
        if (showOrHide && !loadingView.isShowing) {
            loadingView.show()
        } else if (!showOrHide && loadingView.isShowing) {
            loadingView.hide()
        }
    }

    private fun initTitleLayout() {
        ivEditorBack.setOnTapListener {
            mCallback?.onBack()
        }
        tvNextStep.setOnTapListener {
            playerPause()
            // The button stays disabled until compose finishes or fails, which prevents a second
            // compose from starting while one is still running.
            updateNextStep(false)
            mOperateManager.hideBottomOperateView()
            compose()
        }
    }

    private fun initOperateLayout() {
        for (operate in operateList) {
            val operateText = TextView(context).apply {
                text = operate.name
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(12f).toFloat())
                setCompoundDrawablesWithIntrinsicBounds(0, operate.resId, 0, 0)
                compoundDrawablePadding = SizeUtils.dp2px(8f)
                setPadding(SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f), 0)
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                setOnClickListener {
                    handleOperateClick(operate.tag)
                }
            }
            operateLayout.addView(operateText)
        }
        // In cover-only mode the cover panel opens on the next frame, after the player view is
        // laid out, instead of immediately during init.
        if (mOnlyCover) {
            playerView.post {
                handleOperateClick(OperateTag.COVER)
            }
        }
    }

    /**
     * Each panel's action listener is installed only on first open, checked by a null listener, so
     * repeat clicks reuse it; the crop view is also initialised only that first time.
     */
    private fun handleOperateClick(operateTag: OperateTag) {
        when (operateTag) {
            OperateTag.FILTER -> {
                if (filterView.actionListener == null) {
                    filterView.setActionListener { filterPath ->
                        //设置颜色滤镜
                        val bean = EffectBean().apply { setPath(filterPath) }
                        mEditor.applyFilter(bean)
                    }
                }
                mOperateManager.showBottomOperateView(filterView)
            }
            OperateTag.CROP -> {
                if (cropView.actionListener == null) {
                    cropView.init(mVideoInfo.filePath, mVideoInfo.duration)
                    cropView.actionListener = object : CropActionListener {
                        override fun seek(pos: Long) {
                            // The crop view works in units 1000 times smaller than the editor's
                            // seek position, so its values are multiplied by 1000 here and in
                            // replayVideo.
                            mEditor.seek(pos * 1000)
                            playerPause()
                        }

                        override fun pauseVideo() {
                            playerPause()
                        }

                        // Seeks to the crop start and resumes without touching the timeline bar,
                        // then refreshes the toggle text.
                        override fun replayVideo(startTime: Long) {
                            mEditor.seek(startTime * 1000)
                            mEditor.resume()
                            updatePlayerToggle()
                        }
                    }
                }
                mOperateManager.showBottomOperateView(cropView)
            }
            OperateTag.PAINT -> {
                if (paintView.actionListener == null) {
                    paintView.setActionListener(object : PaintActionListener {
                        override fun onUndo() {
                            mCanvasController?.undo()
                        }

                        override fun onUpdateSelector() {
                            mCanvasController?.apply {
                                currentSize = paintView.curPaintSize
                                currentColor = paintView.curPaintColor
                            }
                        }
                    })
                }
                mOperateManager.showBottomOperateView(paintView)
            }
            OperateTag.COVER -> {
                mOperateManager.showBottomOperateView(coverView)
            }
            else -> {}
        }
    }

    /**
     * Reacts to panel show and hide animations. isConfirmHide records whether the panel was closed
     * by confirm or by close, and onHideAnimationEnd reads it once and then resets it.
     */
    private val operateListener = object : OperateActionListener() {

        private var isConfirmHide: Boolean = false

        // Hides the next-step button while a panel is open; paint and cover pause the editor
        // directly, and cover also hides the play toggle so the frame stays fixed for picking.
        override fun onShowAnimationStart(operateTag: OperateTag) {
            mCurOperateTag = operateTag
            tvNextStep.visibility = View.GONE
            when (operateTag) {
                OperateTag.PAINT -> {
                    if (mEditor.isPlaying) {
                        mEditor.pause()
                    }
                    updatePlayerToggle()
                }
                OperateTag.COVER -> {
                    if (mEditor.isPlaying) {
                        mEditor.pause()
                    }
                    tvPlayerToggle.visibility = View.GONE
                    updatePlayerToggle()
                }
                else -> {}
            }
        }

        // Confirm commits the pick: cover stores the current position, paint confirms strokes into
        // the video, and crop adopts the crop view's range and replays from its start. Close
        // discards it: paint cancels strokes, and crop restores the crop bar to the committed
        // range.
        override fun onHideAnimationEnd(operateTag: OperateTag) {
            if (isConfirmHide) {
                isConfirmHide = false
                when (operateTag) {
                    OperateTag.COVER -> {
                        mVideoThumbDuration = mEditor.currentStreamPosition / 1000
                    }
                    OperateTag.PAINT -> {
                        mCanvasController?.confirm()
                        mCanvasController?.applyPaintCanvas()
                        mCanvasController?.canvas?.let {
                            canvasLayout.removeView(it)
                        }
                    }
                    OperateTag.CROP -> {
                        cropStartTime = cropView.startTime
                        cropEndTime = cropView.endTime
                        cropView.actionListener?.replayVideo(cropStartTime)
                    }
                    else -> {

                    }
                }
            } else {
                when (operateTag) {
                    OperateTag.PAINT -> {
                        mCanvasController?.cancel()
                        mCanvasController?.applyPaintCanvas()
                        mCanvasController?.canvas?.let {
                            canvasLayout.removeView(it)
                        }
                    }
                    OperateTag.CROP -> {
                        cropView.resetSeekBarTime(cropStartTime, cropEndTime)
                        cropView.actionListener?.replayVideo(cropStartTime)
                    }
                    else -> {
                    }
                }
            }
        }

        // The canvas is created with the canvas layout's param size, then removed and re-added;
        // removing it first keeps it from being added while it still has a parent.
        override fun onShowAnimationEnd(operateTag: OperateTag) {
            if (operateTag == OperateTag.PAINT) {
                if (mCanvasController == null) {
                    mCanvasController = mEditor.obtainCanvasController(context, canvasLayout.layoutParams.width, canvasLayout.layoutParams.height)
                }
                mCanvasController?.apply {
                    currentSize = paintView.curPaintSize
                    currentColor = paintView.curPaintColor
                    removeCanvas()
                    val paintCanvas = canvas
                    canvasLayout.removeView(paintCanvas)
                    canvasLayout.addView(paintCanvas, canvasLayout.width, canvasLayout.height)
                }
            }
        }

        // Clears the current tag before the panel disappears, so the time label goes back to the
        // committed crop start.
        override fun onHideAnimationStart(operateTag: OperateTag) {
            mCurOperateTag = OperateTag.NONE
            tvNextStep.visibility = View.VISIBLE
            if (operateTag == OperateTag.COVER) {
                tvPlayerToggle.visibility = View.VISIBLE
                updatePlayerToggle()
            }
        }

        // In cover-only mode close and confirm end the whole session through cover() and leave the
        // panel open; otherwise they set isConfirmHide and start the hide animation.
        override fun onCloseClick(operateTag: OperateTag) {
            if (operateTag == OperateTag.COVER && mOnlyCover) {
                cover(false)
                return
            }
            isConfirmHide = false
            mOperateManager.hideBottomOperateView()
        }

        override fun onConfirmClick(operateTag: OperateTag) {
            if (operateTag == OperateTag.COVER && mOnlyCover) {
                cover(true)
                return
            }
            isConfirmHide = true
            mOperateManager.hideBottomOperateView()
        }

    }

    /**
     * Enables or disables the next-step button; compose and cover use it to re-enable the button
     * once their work ends.
     */
    internal fun updateNextStep(enabled: Boolean) {
        tvNextStep.isEnabled = enabled
    }

    /**
     * Uses the editor's current video width and height for the snapshot size; callback receives
     * the saved path on success or an empty string on failure, and it is not posted to the UI
     * thread here.
     */
    private fun saveThumbnail(resPath: String, callback: ((String) -> Unit)? = null) {
        // The snapshot time is the pick made relative to the crop start; the field keeps the pick.
        // Picks outside cropStartTime..cropEndTime give 0. For example, with a crop of 2000..8000,
        // a position of 5000 gives 3000, and positions of 1000 or 9000 give 0.
        val thumbnailPath = getOutputDir() + File.separator + System.currentTimeMillis() + "_thumbnail.jpg"
        // 截图时间超出裁剪范围则取0，否则换算为相对裁剪起点的时间
        val thumbTime = if (mVideoThumbDuration > cropEndTime || mVideoThumbDuration < cropStartTime) 0L else mVideoThumbDuration - cropStartTime

        // 获取缩略图
        mThumbSnapshot.saveThumbnailForFetcher(resPath, thumbnailPath,
                mEditor.videoWidth, mEditor.videoHeight,
                thumbTime, object : EditorSnapshot.EditorSnapshotListener {
            override fun onSnapshotSuccess(thumbnailPath: String) {
                callback?.invoke(thumbnailPath)
            }

            override fun onSnapshotFailed(errorCode: Int) {
                callback?.invoke("")
            }
        })
    }

}
