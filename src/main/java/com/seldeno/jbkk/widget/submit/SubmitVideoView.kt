/*
 * Lets a user attach one video to a form field, either recorded in-app or picked from the gallery,
 * and keeps its path, duration and cover image in this view's fields. Tapping the thumbnail checks
 * permissions, then shows a chooser sheet: record or pick when empty, and play, re-pick or choose
 * a cover once a video is set. Each launched screen reports back through onActivityResult, keyed
 * by requestCode plus fixed offsets; a gallery pick goes through the editor before it is accepted.
 * applyVideoLayout and clearVideoLayout are the only places that set both the fields and the
 * thumbnail together. The stored path and cover are then handed out as form JSON and as a list of
 * files to upload.
 */
package com.seldeno.jbkk.widget.submit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.modle.FormParamsBean
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.ConfirmDialog
import com.seldeno.jbkk.main.JumpActivityManager
import com.calneren.record.VideoEditorActivity
import com.calneren.record.VideoRecordActivity
import com.calneren.record.bean.VideoInfo
import com.calneren.record.util.getVideoDuration

import foundation.ToastManager
import foundation.helper.ImagePickerHelper
import foundation.util.AppUtils
import foundation.util.ArrayUtils
import foundation.util.FileUtils
import foundation.widget.popview.BottomView

import kotlinx.android.synthetic.main.submit_video_layout.view.*

class SubmitVideoView(context: Context, formParam: FormParamsBean) :
    SubmitBaseView(context, formParam) {

    // Column count used to size the thumbnail as one cell of a grid with 15dp gutters, so it lines
    // up with sibling form views.
    private val spanCount = if (AppUtils.isTablet()) 5 else 3

    /**视频本地路径 网络地址*/
    private var videoPath: String = ""

    /**视频时长*/
    private var videoDuration: Long = 0

    /**视频封面 网络地址 本地地址*/
    private var videoCover: String = ""

    // JSON keys used both when reading saved form data in handleFormParam and when writing it in
    // getFormRequestData, so the two formats match.
    companion object {
        const val fileKey: String = "file"
        const val coverKey: String = "cover"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.submit_video_layout, this, true)
        videoPath = ""
        videoCover = ""
    }

    // Resets the layout first, so a rebind never shows the previous video, then sets the label,
    // tap handlers and any saved video.
    override fun handleFormParam(formParam: FormParamsBean) {
        clearVideoLayout()
        // The tip is appended in bold and coloured only when both its text and its colour are
        // present; otherwise only the title is shown.
        if (formParam.addTips == null || TextUtils.isEmpty(formParam.addTips.dec) || TextUtils.isEmpty(
                formParam.addTips.color
            )
        ) {
            tvVideoLabel.text = formParam.title
        } else {
            tvVideoLabel.text = SpanUtils()
                .append(formParam.title)
                .append(" ${formParam.addTips.dec}")
                .setForegroundColor(
                    ColorUtils.string2Int(formParam.addTips.color)
                ).setBold()
                .create()
        }
        ivVideoDel.setOnTapListener {
            clearVideoLayout()
        }
        ivVideoCover.setOnTapListener {
            // All three permissions must already be granted before a sheet opens; otherwise the
            // explanation dialog is shown instead, and granting there doesn't open the sheet, so
            // the user taps again.
            if (PermissionUtils.isGranted(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                if (videoPath.isEmpty()) {
                    showBottomView()
                } else {
                    showPlayBottomView()
                }
            } else {
                requestCameraPermission()
            }
        }
        formParam.data?.let {
            // This return leaves handleFormParam itself, not just the let block; nothing follows
            // it, so the effect is the same.
            if (it.isEmpty()) return
            // Malformed JSON is logged and ignored, leaving the cleared empty layout in place.
            try {
                val videoFile = JsonUtils.getString(formParam.data, fileKey, "")
                val videoCover = JsonUtils.getString(formParam.data, coverKey, "")
                LogUtils.d("handleFormParam videoFile = $videoFile -- videoCover = $videoCover")
                if (videoFile.isNotEmpty()) applyVideoLayout(videoFile, videoCover)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }


    // The dialog can only be closed through its buttons. Tapping allow starts the system request
    // for the camera, microphone and storage groups, and both callbacks only log or do nothing.
    private fun requestCameraPermission() {
        XPopup.Builder(context).dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                ConfirmDialog(this.context).apply {
                    setTitle("提示")
                    setContent("机变酷卡需要访问获取相机权限、麦克风权限、存储权限，用于访问相册中的视频或录制视频来上传作品相关视频，如果您不同意调用该权限，将导致该功能无法正常使用，但不影响本应用的其他功能。您可随时前往“设置”->“权限管理”，选择关闭权限。")
                    setPositive("允许")
                    setNegative("不允许")
                    setPositiveClick {
                        PermissionUtils.permission(
                            "CAMERA",
                            "MICROPHONE",
                            "STORAGE",
                        ).callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(granted: List<String?>) {
                                LogUtils.d("scan qrCode requestCameraPermission")
                            }

                            override fun onDenied(
                                deniedForever: List<String?>,
                                denied: List<String?>,
                            ) {

                            }
                        }).request()
                    }
                    setNegativeClick {

                    }
                }
            ).show()
    }

    // Returns null when no video is set. Otherwise it maps the field name to a JSON object holding
    // file and, if present, cover.
    override fun getFormRequestData(): Map<String, String>? {
        return if (videoPath.isEmpty()) {
            null
        } else {
            val name = formParam.name
            val data = mutableMapOf<String, String>()
            if (videoPath.isNotEmpty()) data[fileKey] = videoPath
            if (videoCover.isNotEmpty()) data[coverKey] = videoCover
            mutableMapOf(name to GsonUtils.toJson(data))
        }
    }

    // The video is always the first entry and the cover is added second only if set. Each entry is
    // tagged remote or local by its URL, so already uploaded files can be told apart from new
    // ones.
    override fun getFormFileUploadData(): List<OSSUploadInfo>? {
        return if (videoPath.isEmpty()) {
            null
        } else {
            val uploadFiles =
                mutableListOf<OSSUploadInfo>(
                    OSSUploadInfo(
                        "${formParam.name}-${UploadType.VIDEO_FILE.key}",
                        if (CommonUtils.isRemoteUrl(videoPath)) "remote" else "local",
                        videoPath
                    )
                )
            if (videoCover.isNotEmpty()) {
                uploadFiles.add(
                    OSSUploadInfo(
                        "${formParam.name}-${UploadType.VIDEO_COVER.key}",
                        if (CommonUtils.isRemoteUrl(videoCover)) "remote" else "local",
                        videoCover
                    )
                )
            }
            uploadFiles
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Gallery result: the first selected item is checked against the duration limits, given in
        // seconds while LocalMedia uses milliseconds, and then sent to the editor. The editor
        // reports back under videoRecordRequestCode, the same code as in-app recording.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && intent != null) {
            val selectList: List<LocalMedia> =
                ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(intent))
            val item: LocalMedia = selectList[0]
            if (item.duration < videoMinDuration * 1000) {
                ToastManager.manager.show("上传的视频不得小于${getVideoDurationText(videoMinDuration)}")
                return
            }
            // Allows one extra second of slack: with maxTime 60, a 61000 ms clip passes and a
            // 61001 ms clip is rejected.
            if (item.duration > (videoMaxDuration + 1) * 1000) {
                ToastManager.manager.show("上传的视频不得大于${getVideoDurationText(videoMaxDuration)}")
                return
            }
            VideoEditorActivity.startVideoEditorActivity(
                context,
                VideoInfo(item.path, item.duration),
                formParam.needWatermark,
                false,
                videoRecordRequestCode
            )
        }
        // Result from recording or editing. The file size is checked only when maxSize is
        // positive; maxSize 50 rejects files over 52428800 bytes.
        if (requestCode == videoRecordRequestCode && resultCode == Activity.RESULT_OK && intent != null) {
            val videoPath = intent.getStringExtra("videoPath").toString()
            val videoThumbnail =
                intent.getStringExtra("videoThumbnail").toString()
            LogUtils.d("SubmitVideoView", "onActivityResult video = $videoPath, thumbnail = $videoThumbnail")
            if(videoMaxSize > 0){
                if(FileUtils.getFileSize(videoPath) > videoMaxSize * 1024 * 1024){
                    ToastManager.manager.show("上传的视频不得超过${videoMaxSize}M")
                    return
                }
            }
            applyVideoLayout(videoPath, videoThumbnail)
        }
        // Cover picker result: keeps the current video and replaces only the cover; a blank result
        // leaves everything unchanged.
        if (requestCode == videoCoverRequestCode && resultCode == Activity.RESULT_OK && intent != null) {
            val videoCover = intent.getStringExtra("videoCover")
            if (videoCover.isNullOrBlank()) return
            applyVideoLayout(videoPath, videoCover)
        }
    }

    // Chooser for an empty field. Recording gets the min and max in milliseconds, and the gallery
    // result returns under requestCode, which onActivityResult checks first.
    private fun showBottomView() {
        val bottomView = BottomView(this.context, R.style.BottomScheme, R.layout.layout_select_photo)
        bottomView.setAnimation(R.style.AnimationBottomFade)
        //跳转拍照
        bottomView.getView().findViewById<TextView>(R.id.take_photo).text = "拍摄"
        bottomView.getView().findViewById<View>(R.id.take_photo).setOnTapListener {
            bottomView.dismissBottomView()
            VideoRecordActivity.startVideoRecord(
                context,
                videoMinDuration * 1000,
                videoMaxDuration * 1000,
                formParam.needWatermark,
                videoRecordRequestCode
            )
        }
        //打开相册
        bottomView.getView().findViewById<View>(R.id.take_photo_album).setOnTapListener {
            bottomView.dismissBottomView()
            // Assumes the view's context is an Activity, which the cast requires to start the
            // picker.
            ImagePickerHelper.getInstance().selectVideo(context as Activity, requestCode)
        }

        //取消
        bottomView.getView().findViewById<View>(R.id.tv_cancle).setOnTapListener {
            bottomView.dismissBottomView()
        }
        bottomView.showBottomView(true)
    }

    // Chooser for a field that has a video. The cover option appears only for local files, since
    // the cover screen needs a local path and the duration read in applyVideoLayout.
    private fun showPlayBottomView() {
        val bottomView = BottomView(this.context, R.style.BottomScheme, R.layout.layout_select_photo)
        bottomView.setAnimation(R.style.AnimationBottomFade)
        //播放视频
        bottomView.getView().findViewById<TextView>(R.id.take_photo).text = "播放视频"
        bottomView.getView().findViewById<View>(R.id.take_photo).setOnTapListener {
            bottomView.dismissBottomView()
            JumpActivityManager.getInstance().toVideoPlayerActivity(context, videoPath);
        }
        //打开相册
        bottomView.getView().findViewById<View>(R.id.take_photo_album).setOnTapListener {
            bottomView.dismissBottomView()
            ImagePickerHelper.getInstance().selectVideo(context as Activity, requestCode)
        }
        if(!CommonUtils.isRemoteUrl(videoPath)){
            bottomView.getView().findViewById<View>(R.id.take_photo_cover).visibility = View.VISIBLE
            bottomView.getView().findViewById<View>(R.id.take_photo_cover).setOnTapListener {
                bottomView.dismissBottomView()
                VideoEditorActivity.startVideoCoverActivity(
                    context,
                    VideoInfo(videoPath, videoDuration),
                    videoCoverRequestCode
                )
            }
        }
        //取消
        bottomView.getView().findViewById<View>(R.id.tv_cancle).setOnTapListener {
            bottomView.dismissBottomView()
        }
        bottomView.showBottomView(true)
    }

    // Central setter for a chosen video. It stores the path, shows the delete icon and play badge
    // and enlarges the thumbnail to a 3:4 portrait cell. It then shows the given cover, or makes
    // one from a video frame when none is given.
    private fun applyVideoLayout(path: String, cover: String = "") {
        videoPath = path
        // Duration is read from the file only for local paths; a remote URL keeps whatever value
        // the field already holds.
        videoDuration = if(CommonUtils.isRemoteUrl(videoPath)) videoDuration else getVideoDuration(videoPath)
        ivVideoDel.visibility = View.VISIBLE
        tvVideoTip.visibility = if(CommonUtils.isRemoteUrl(videoPath)) View.GONE else View.VISIBLE
        ivVideoAction.setImageResource(R.mipmap.icon_submit_video_play)
        val layoutParams = ivVideoCover.layoutParams
        // Example: a 1080px screen at 3x density gives 15dp = 45px; with 3 columns, (1080 - 45*4)
        // / 3 = 300px wide and 400px high.
        layoutParams.width =
            (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(15f) * (spanCount + 1)) / spanCount
        layoutParams.height = layoutParams.width * 4 / 3
        ivVideoCover.layoutParams = layoutParams
        if (cover.isEmpty()) {
            // With no cover, Glide decodes a frame of the video as a bitmap, DownloadSaveImg
            // writes it to a file, and that file becomes the cover to upload. If no file path
            // comes back, the thumbnail falls back to loading the video path itself.
            Glide.with(context).asBitmap().load(videoPath).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    DownloadSaveImg.getInstance().downloadImg(
                        context,
                        resource,
                        false,
                        false
                    ) { filepath ->
                        if (null != filepath && filepath.isNotEmpty()) {
                            videoCover = filepath
                        }
                        GlideHelper.loadImage(
                            context,
                            ivVideoCover,
                            if (videoCover.isEmpty()) videoPath else videoCover,
                            R.mipmap.default_course_169
                        )
                    }
                }

            })
        } else {
            videoCover = cover
            GlideHelper.loadImage(
                context, ivVideoCover,
                if (videoCover.isEmpty()) videoPath else videoCover,
                R.mipmap.default_course_169
            )
        }
    }

    // Empties the stored path and cover, so both form getters return null, and shows the upload
    // icon in a square cell of the same width as the filled state.
    private fun clearVideoLayout() {
        videoPath = ""
        videoCover = ""
        ivVideoDel.visibility = View.GONE
        tvVideoTip.visibility = View.GONE
        ivVideoAction.setImageResource(R.mipmap.icon_upload_video)
        val layoutParams = ivVideoCover.layoutParams
        layoutParams.width =
            (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(15f) * (spanCount + 1)) / spanCount
        layoutParams.height = layoutParams.width
        ivVideoCover.layoutParams = layoutParams
        GlideHelper.loadImage(
            context,
            ivVideoCover,
            "",
            R.drawable.sharp_corner_solid_f8f8f8
        )
    }

    // Size limit in megabytes and duration limits in seconds, read from the form definition each
    // time they are used.
    private val videoMaxSize: Int
        get() = formParam.maxSize

    private val videoMinDuration: Int
        get() = formParam.minTime

    private val videoMaxDuration: Int
        get() = formParam.maxTime

    // Request codes for record or edit and for cover picking are offsets from the base
    // requestCode, so each result branch in onActivityResult can tell them apart.
    private val videoRecordRequestCode: Int
        get() = requestCode + 100

    private val videoCoverRequestCode: Int
        get() = requestCode + 300

    // Durations over 60 seconds are formatted by CommonUtils.formatSecond with a minute unit; 60
    // or less are shown as plain seconds, for example 30 becomes "30" plus the seconds unit.
    private fun getVideoDurationText(duration: Int): String {
        return if (duration > 60) {
            "${CommonUtils.formatSecond(duration.toLong())}分钟"
        } else {
            "${duration}秒"
        }
    }
}
