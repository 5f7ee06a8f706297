/*
 * Collects a contest entry (title, description, an optional video with a cover image, and photos)
 * and submits it once the inputs meet the server's rules. requestTaskRules loads a
 * ProductRuleModel first, then either builds the form directly or, when a taskId was passed, loads
 * a saved ProductBufferModel and applies it after initView. All input lives in one
 * ContestSubmitConfig, which the text watchers, the pickers in onActivityResult and the delete
 * buttons write to, and which goNext, uploadFiles and onBackPressed read. Submission validates,
 * uploads every file through OSSService on a worker thread, then posts the returned paths with
 * requestTaskSubmit. The photo list keeps an "un_load" entry as the upload tile while it holds
 * fewer photos than the maximum.
 */
package com.seldeno.jbkk.ui.home.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.PictureSelector
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.oss.OSSService
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ProductBufferModel
import com.seldeno.jbkk.modle.ProductRuleModel
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.adapter.SubmitPhotoAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.DisallowInterceptTouchListener
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.widget.ConfirmDialog
import com.seldeno.jbkk.widget.HintDialog
import com.seldeno.jbkk.widget.TipDialog
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.helper.ImagePickerHelper
import foundation.util.ArrayUtils
import foundation.util.FileUtils
import foundation.util.JSONUtils
import foundation.widget.SimpleTextWatcher
import foundation.widget.imageview.RoundCornerImageView
import foundation.widget.popview.BottomView
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlin.concurrent.thread

/**
 * The form only appears after the rules request succeeds; until then taskRule is null and the size
 * getters fall back to fixed defaults.
 */
class ContestSubmitActivity : BaseActivity() {

    /**
     * Single holder of the form state. The photo adapter is built on its photoList object, so
     * changes to that list show up after a notify or setNewData call.
     */
    private val contestConfig = ContestSubmitConfig()
    /**
     * Both ids come from the launching intent and become empty strings when absent. A non-empty
     * taskId makes the screen load a draft and is also passed through to the submit call.
     */
    private var contestId = ""
    private var taskId = ""
    private var taskRule: ProductRuleModel? = null
    /**
     * Assigned only in initView, so applyBuffer and the photo branch of onActivityResult need
     * initView to have run first; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var submitPhotoAdapter: SubmitPhotoAdapter

    /**
     * Set when an upload starts and cleared on upload failure or when the submit response arrives,
     * so repeated publish taps during an upload do nothing.
     */
    var isUploading = false

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_contest_submit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("上传作品")
        setRightTitle("发布")
        contestId = intent.getStringExtra("contestId") ?: ""
        taskId = intent.getStringExtra("taskId") ?: ""
        requestTaskRules()
    }

    override fun goNext() {
        super.goNext()
        // Without loaded rules there is nothing to validate against, so publishing is ignored.
        taskRule ?: return
        // Checks run in a fixed order and the first failure shows a toast and stops: title,
        // description (only if the rule's text flag is set), video (only if its video flag is
        // set), then the photo count.
        if (contestConfig.title.isBlank()) {
            ToastManager.manager.show("请输入作品名称~")
            findViewById<EditText>(R.id.etTitle).requestFocus()
            return
        }
        if (contestConfig.intro.isBlank() && taskRule!!.text) {
            ToastManager.manager.show("请输入学习心得~")
            findViewById<EditText>(R.id.etIntro).requestFocus()
            return
        }
        if (TextUtils.isEmpty(contestConfig.videoPath) && taskRule!!.video) {
            ToastManager.manager.show("请上传视频")
            return
        }
        // Counts real photos only, never the "un_load" tile. With image.min 3 and two photos
        // chosen, the toast names 3; with image.min 1 the shorter message is used instead.
        if (contestConfig.getSelectedPhotoSize() < taskRule!!.image.min) {
            val toastMsg =
                if (taskRule!!.image.min == 1) "请上传照片" else "图片至少上传" + taskRule!!.image.min + "张"
            ToastManager.manager.show(toastMsg)
            return
        }
        // Sits after validation, so a second tap during an upload still passes the checks but
        // starts no second upload.
        if (isUploading) return

        uploadFiles()
    }

    override fun onBackPressed() {
        // Leaves without asking only when nothing has been entered. The upload tile does not
        // count as a photo.
        if (contestConfig.emptyData()) {
            super.goBack()
        } else {
            // The positive button closes the activity. null is passed for the other handler.
            TipDialog.show(this, "是否放弃上传作品?", { dialog, _ ->
                dialog.dismiss()
                finish()
            }, null)
        }
    }

    /**
     * Entry point of the loading chain, and also what the retry button in showError calls. The
     * loading indicator stays up until initView or showError hides it, including across
     * requestTaskInfo.
     */
    private fun requestTaskRules() {
        showLoading()
        CourseRequestHelper.getInstance().requestProductRules("match", contestId, taskId) { api ->
            if (isDestroy) return@requestProductRules
            if (ApiHelper.filterError(api)) {
                val rule = JSONUtils.fromJson(
                    api.responseData.toString(),
                    ProductRuleModel::class.java
                )
                // A response body that cannot be parsed into a rule is treated the same as a
                // network error.
                if (rule == null) {
                    showError()
                    return@requestProductRules
                }
                // When the rule reports overLimitCount, its error_text is shown and the activity
                // closes once the dialog is dismissed. taskRule stays null and the form is never
                // built.
                if (rule.overLimitCount()) {
                    hideLoading()
                    HintDialog.show(this, "提示", rule.error_text, "确定") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    return@requestProductRules
                }
                taskRule = rule
                // With a task id, initView is postponed until the draft has loaded. Without one,
                // an empty form is built at once.
                if (taskId.isNotEmpty()) {
                    requestTaskInfo()
                } else {
                    initView()
                }
            } else {
                showError()
            }
        }
    }

    private fun requestTaskInfo() {
        // Loads the saved draft for taskId. On success initView runs before applyBuffer: the
        // adapter must exist, and the text watchers must be attached so that filling the EditTexts
        // also copies the text into contestConfig.
        CourseRequestHelper.getInstance().requestProductBuffer("match", taskId) { api ->
            if (isDestroy) return@requestProductBuffer
            if (ApiHelper.filterError(api)) {
                val productBuffer =
                    JSONUtils.getObject(api.responseData, ProductBufferModel::class.java)
                if (productBuffer == null) {
                    showError()
                    return@requestProductBuffer
                }
                initView()
                applyBuffer(productBuffer)
            } else {
                showError()
            }
        }
    }

    /**
     * Hides the form and shows the network error layout. Its retry restarts the whole chain from
     * the rules request, not just the step that failed.
     */
    private fun showError() {
        hideLoading()
        findViewById<NestedScrollView>(R.id.submitLayout).visibility = View.GONE
        ErrorLayoutHelper.getInstance()
            .updateError(
                findViewById<LinearLayout>(R.id.error_layout),
                ErrorEnum.netError, "重试"
            ) {
                requestTaskRules()
            }
    }

    /**
     * Shows the form and clears the error layout before the rule check, so a null rule leaves an
     * empty, visible form.
     */
    private fun initView() {
        hideLoading()
        findViewById<NestedScrollView>(R.id.submitLayout).visibility = View.VISIBLE
        ErrorLayoutHelper.getInstance()
            .updateError(findViewById<LinearLayout>(R.id.error_layout), ErrorEnum.none)

        taskRule ?: return

        //标题
        findViewById<TextView>(R.id.tvTitleLabel).text =
            UiHelper.getInstance().createSubmitLabel("作品名称")
        findViewById<TextView>(R.id.tvIntroLabel).text =
            UiHelper.getInstance().createSubmitLabel("作品描述")
        findViewById<TextView>(R.id.tvVideoLabel).text =
            UiHelper.getInstance().createSubmitLabel("上传视频")
        findViewById<TextView>(R.id.tvPhotoLabel).text =
            UiHelper.getInstance().createSubmitLabel("上传图片")

        // Initial counters use the current text length against the rule's limits. Later updates
        // come from the watchers below.
        findViewById<TextView>(R.id.tvTitleCount).text =
            UiHelper.getInstance().createIntroCount(
                findViewById<EditText>(R.id.etTitle).text.length,
                taskRule!!.title_size
            )
        findViewById<TextView>(R.id.tvIntroCount).text =
            UiHelper.getInstance().createIntroCount(
                findViewById<EditText>(R.id.etIntro).text.length,
                taskRule!!.content_size
            )

        findViewById<TextView>(R.id.tvVideoTip).text = UiHelper.getInstance()
            .createContestVideoTip(taskRule!!.video_lang)
        findViewById<TextView>(R.id.tvPhotoTip).text =
            UiHelper.getInstance().createContestPhotoTip(
                taskRule!!.image.min,
                getPhotoMaxSize(),
                taskRule!!.image_size
            )

        findViewById<EditText>(R.id.etTitle).apply {
            // LengthFilter rejects input beyond title_size, so the stored title and its counter
            // never exceed that limit.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(taskRule!!.title_size))
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // Every edit copies the text into contestConfig.title, which goNext and
                    // emptyData read. setText in applyBuffer goes through this path too.
                    contestConfig.title = findViewById<EditText>(R.id.etTitle).text.toString()
                    this@ContestSubmitActivity.findViewById<TextView>(R.id.tvTitleCount).text =
                        UiHelper.getInstance().createIntroCount(
                            findViewById<EditText>(R.id.etTitle).text.length,
                            taskRule!!.title_size
                        )
                }
            })
        }

        findViewById<EditText>(R.id.etIntro).apply {
            // The rule's textArea replaces the layout hint only when it is non-null.
            hint = taskRule!!.textArea ?: hint
            setOnTouchListener(DisallowInterceptTouchListener())
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(taskRule!!.content_size))
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // Same mirroring as the title: contestConfig.intro always holds the current
                    // text, capped by content_size.
                    contestConfig.intro = findViewById<EditText>(R.id.etIntro).text.toString()
                    this@ContestSubmitActivity.findViewById<TextView>(R.id.tvIntroCount).text =
                        UiHelper.getInstance().createIntroCount(
                            findViewById<EditText>(R.id.etIntro).text.length,
                            taskRule!!.content_size
                        )
                }
            })
        }

        //视频
        val videoLayoutWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30F)
        // The container spans the screen width minus 30 dp, at an aspect ratio of 3.45. For
        // example, on a 1080 px wide screen at density 3, the width is 1080 − 90 = 990 and the
        // height is (990 / 3.45).toInt() = 286.
        val videoLayoutHeight = (videoLayoutWidth / 3.45F).toInt()
        findViewById<RelativeLayout>(R.id.videoContainer).layoutParams.apply {
            width = videoLayoutWidth
            height = videoLayoutHeight
        }
        // The cover is 20 dp shorter than the container and 1.7875 times as wide as it is tall.
        // Continuing the example: height 286 − 60 = 226, width (226 × 1.7875).toInt() = 403.
        val coverLayoutWidth =
            ((videoLayoutHeight - SizeUtils.dp2px(20F)) * 1.7875F).toInt()
        val coverLayoutHeight = videoLayoutHeight - SizeUtils.dp2px(20F)

        findViewById<RoundCornerImageView>(R.id.ivVideoCover).layoutParams.apply {
            width = coverLayoutWidth
            height = coverLayoutHeight
        }
        findViewById<ImageView>(R.id.ivVideoAction).setOnClickListener {
            // Without camera and storage permission, the tap only opens the explanation dialog.
            // Granting there does not continue the action, so the user taps again.
            if (PermissionUtils.isGranted(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // An empty videoPath opens the video picker, whose result arrives in
                // onActivityResult with request code 2. Otherwise the chosen video is played.
                if (contestConfig.videoPath.isEmpty()) {
                    ImagePickerHelper.getInstance().selectVideo(mActivity)
                } else {
                    JumpActivityManager.getInstance()
                        .toVideoPlayerActivity(this, contestConfig.videoPath);
                }
            } else {
                requestCameraPermission()
            }
        }
        findViewById<ImageView>(R.id.ivVideoDel).setOnClickListener {
            clearVideoLayout()
        }

        //照片
        val photoList = contestConfig.photoList
        // The adapter receives the same list object that contestConfig holds, so every mutation
        // below must be followed by notifyDataSetChanged or setNewData for the grid to change.
        submitPhotoAdapter = SubmitPhotoAdapter(photoList).apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.ivUpload -> {
                        if (PermissionUtils.isGranted(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            // Only the "un_load" tile opens the source sheet; taps on real photos
                            // in this branch do nothing.
                            if (submitPhotoAdapter.data[position] == "un_load") {
                                BottomView(mContext, R.style.BottomScheme, R.layout.layout_select_photo).apply {
                                    setAnimation(R.style.AnimationBottomFade)
                                    this.view.findViewById<View>(R.id.take_photo).setOnClickListener {
                                        dismissBottomView()
                                        ImagePickerHelper.getInstance().takeImage(mActivity, false)
                                    }
                                    this.view.findViewById<View>(R.id.take_photo_album)
                                        .setOnClickListener {
                                            dismissBottomView()
                                            // The album limit is the free slot count. The +1
                                            // offsets the "un_load" tile still in the list: with a
                                            // maximum of 9 and 4 photos plus the tile (size 5), 9
                                            // − 5 + 1 = 5 more can be picked.
                                            ImagePickerHelper.getInstance().uploadVoucher(
                                                mActivity,
                                                getPhotoMaxSize() - contestConfig.photoList.size + 1
                                            )
                                        }
                                    this.view.findViewById<View>(R.id.tv_cancle).setOnClickListener {
                                        dismissBottomView()
                                    }
                                    showBottomView(true)
                                }
                            }
                        } else {
                            requestCameraPermission()
                        }
                    }
                    R.id.ivDelete -> {
                        // The tile itself cannot be deleted.
                        if (submitPhotoAdapter.data[position] != "un_load") {
                            contestConfig.photoList.removeAt(position)
                            // After a deletion, the tile returns if the list dropped below the
                            // maximum and lacks one. With a maximum of 3, [a, b, c] becomes [a, c]
                            // after deleting b, then [a, c, "un_load"].
                            if (contestConfig.photoList.size < getPhotoMaxSize()) {
                                if (!contestConfig.photoList.contains("un_load")) {
                                    contestConfig.photoList.add("un_load")
                                }
                            }
                            submitPhotoAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        // Three columns with 15 dp spacing. The decoration is added each time initView runs.
        findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvPhoto).addItemDecoration(
            GridSpaceItemDecoration(
                3, SizeUtils.dp2px(
                    15F
                ), false
            )
        )
        findViewById<RecyclerView>(R.id.rvPhoto).adapter = submitPhotoAdapter
    }

    private fun requestCameraPermission() {
        // The dialog can only be closed with its buttons. "不允许" does nothing, so the feature stays
        // unavailable until permission is granted later.
        XPopup.Builder(mContext).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(
            ConfirmDialog(mContext).apply {
                setTitle("提示")
                setContent("机变酷卡需要访问获取相机权限、存储权限，用于图片、视频上传功能，如果您不同意调用该权限，将导致该功能无法正常使用，但不影响本应用的其他功能。您可随时前往“设置”->“权限管理”，选择关闭权限。")
                setPositive("允许")
                setNegative("不允许")
                // Requests the CAMERA and STORAGE groups through PermissionUtils. A grant only
                // logs; a denial shows CommonUtils.showCameraPermissionDialog, whose button just
                // closes it.
                setPositiveClick { PermissionUtils.permission("CAMERA", "STORAGE")
                    .callback(object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: MutableList<String>) {
                            LogUtils.d("scan qrCode requestCameraPermission")
                        }

                        override fun onDenied(
                            permissionsDeniedForever: MutableList<String>,
                            permissionsDenied: MutableList<String>
                        ) {
                            CommonUtils.showCameraPermissionDialog(
                                mContext
                            ) { dialog, _ -> dialog.dismiss() }
                        }
                    })
                    .request() }
                setNegativeClick { }
            }).show()
    }

    /**
     * Needs initView to have run, because it uses submitPhotoAdapter and relies on the watchers to
     * copy the setText values into contestConfig.
     */
    private fun applyBuffer(productBuffer: ProductBufferModel) {
        findViewById<EditText>(R.id.etTitle).setText(productBuffer.title)
        findViewById<EditText>(R.id.etIntro).setText(productBuffer.intro)

        // The draft's photos replace the list. The tile is added only below the maximum, and a
        // draft holding more photos than the maximum keeps all of them.
        contestConfig.photoList.clear()
        contestConfig.photoList.addAll(productBuffer.photos)
        if (contestConfig.photoList.size < getPhotoMaxSize()) {
            contestConfig.photoList.add("un_load")
        }
        submitPhotoAdapter.setNewData(contestConfig.photoList)

        // Restores a draft video. A stored cover is loaded as is; without one, applyVideoLayout
        // derives a new cover from the video path.
        if (!productBuffer.videofile.isNullOrEmpty()) {
            contestConfig.videoPath = productBuffer.videofile
            contestConfig.videoCover = productBuffer.video_cover
            findViewById<ImageView>(R.id.ivVideoAction).setImageResource(R.mipmap.icon_submit_video_play)
            findViewById<ImageView>(R.id.ivVideoDel).visibility = View.VISIBLE
            if (contestConfig.videoCover.isEmpty()) {
                applyVideoLayout(contestConfig.videoPath)
            } else {
                GlideHelper.loadImage(
                    mContext,
                    findViewById<RoundCornerImageView>(R.id.ivVideoCover),
                    contestConfig.videoCover,
                    R.mipmap.default_course
                )
            }
        }
    }

    private fun uploadFiles() {
        // Marks the upload as running before any work starts. Only the failure callback or the
        // submit response clears the flag.
        isUploading = true
        showLoading("上传图片中...", false, true)
        val list: MutableList<OSSUploadInfo> = ArrayList()
        // Builds the upload list in a fixed order: photos in grid order with the tile skipped,
        // then the video, then the cover. Paths CommonUtils.isRemoteUrl accepts are tagged
        // "remote", all others "local", so draft files already on the server can be told apart
        // from new local files.
        for (path in contestConfig.photoList) {
            if (path != "un_load") {
                list.add(OSSUploadInfo("Image", if (CommonUtils.isRemoteUrl(path)) "remote" else "local", path))
            }
        }
        if (contestConfig.videoPath.isNotBlank()) {
            list.add(OSSUploadInfo("Video", if (CommonUtils.isRemoteUrl(contestConfig.videoPath)) "remote" else "local", contestConfig.videoPath))
        }
        if (contestConfig.videoCover.isNotBlank()) {
            list.add(OSSUploadInfo("VideoCover", if (CommonUtils.isRemoteUrl(contestConfig.videoCover)) "remote" else "local", contestConfig.videoCover))
        }
        // The upload runs off the main thread; newList is handed to OSSService as the list to
        // fill.
        thread {
            val newList: MutableList<OSSUploadInfo> = ArrayList()
            OSSService.getInstance().uploadFiles(
                list,
                newList
            ) { nList, cursor, totalPhotos, isSuccess ->
                if (isSuccess) {
                    // Submission happens only when the callback reports success and the result
                    // list has reached totalPhotos, so it is triggered once, after every item is
                    // done.
                    if (nList.size == totalPhotos) {
                        requestTaskSubmit(nList)
                    }
                } else {
                    // Any failed item resets the flag and the loader, leaving the form as it was
                    // for another attempt.
                    hideLoading()
                    isUploading = false
                    ToastManager.manager.show("图片上传失败，请稍后重试!")
                }
            }
        }
    }

    /**
     * Receives the uploaded items and sorts them by tag. Images are joined with commas; if several
     * Video or VideoCover items exist, the last one wins.
     */
    fun requestTaskSubmit(ossUploadInfoList: List<OSSUploadInfo>) {
        val title = contestConfig.title.trim()
        val intro = contestConfig.intro.trim()
        val photoPath = StringBuilder()
        var videoPath: String? = null
        var videoCover: String? = null
        for (ossUploadInfo in ossUploadInfoList) {
            if (ossUploadInfo.tag == "Image") {
                photoPath.append(ossUploadInfo.filePath).append(",")
            } else if (ossUploadInfo.tag == "Video") {
                videoPath = ossUploadInfo.filePath
            } else if (ossUploadInfo.tag == "VideoCover") {
                videoCover = ossUploadInfo.filePath
            }
        }

        // The trailing comma is cut off the joined photo paths: Image a and Image b give "a,b".
        // With no images an empty string is sent, and a missing video or cover is sent as null.
        CourseRequestHelper.getInstance().submitContestTask(
            contestId,
            title,
            intro,
            if (photoPath.isEmpty()) "" else photoPath.toString().substring(0, photoPath.length - 1),
            videoPath,
            videoCover,
            taskId
        ) { api ->
            hideLoading()
            // The loader is hidden before the destroyed check, so it is dismissed even when the
            // rest is skipped.
            if (isDestroy) return@submitContestTask
            isUploading = false
            // On success, the share screen opens for the logged-in user with the task_id from the
            // response, and this screen closes. On failure the user stays here with the flag
            // cleared.
            if (ApiHelper.filterError(api)) {
                JumpActivityManager.getInstance().toPosterShareActivity(
                    this,
                    PosterEntity(CommonUtils.getLoginedUserId(), JSONUtils.getString(api.responseData, "task_id"), true)
                )
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //视频
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            val selectList = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
            val path = selectList[0].path
            // The limit is given in megabytes and compared in bytes: the default 50 gives 50 ×
            // 1024 × 1024 = 52,428,800.
            if (FileUtils.getFileSize(path) > getVideoMaxSize() * 1024 * 1024) {
                ToastManager.manager.show("上传的视频不得超过" + getVideoMaxSize() + "M")
                return
            }
            // The duration is compared in milliseconds against the limit in seconds: the default
            // 180 allows up to 180,000.
            if (selectList[0].duration > getVideoMaxDuration() * 1000) {
                ToastManager.manager.show("上传的视频不得超过" + getVideoMaxDurationText())
                return
            }
            applyVideoLayout(path)
        }

        //图片
        if (requestCode == 188 && resultCode == RESULT_OK && data != null) {
            val cloneList = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
            contestConfig.photoList.remove("un_load")
            for (item in cloneList) {
                // Photos beyond the maximum are dropped. With a maximum of 9, seven photos and
                // four new picks, two are added and two discarded, and no tile is re-added.
                if (contestConfig.photoList.size < getPhotoMaxSize()) {
                    contestConfig.photoList.add(item.compressPath)
                }
            }
            //未满最大张数时追加上传入口
            if (contestConfig.photoList.size < getPhotoMaxSize()) {
                contestConfig.photoList.add("un_load")
            }
            submitPhotoAdapter.setNewData(contestConfig.photoList)
        }
    }

    /**
     * Sets the video and switches the controls into play and delete mode at once. The cover
     * follows asynchronously, once Glide delivers a bitmap for the path.
     */
    private fun applyVideoLayout(video: String) {
        contestConfig.videoPath = video
        findViewById<ImageView>(R.id.ivVideoAction)
            .setImageResource(R.mipmap.icon_submit_video_play)
        findViewById<ImageView>(R.id.ivVideoDel).visibility = View.VISIBLE
        GlideHelper.loadImageAsBitmap(mContext, contestConfig.videoPath, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // The bitmap is saved locally. A non-empty saved path becomes videoCover and is
                // later uploaded as the VideoCover item; otherwise the view is loaded from the
                // video path itself and videoCover keeps its previous value.
                DownloadSaveImg.getInstance().downloadImg(mContext, resource, false, false) {
                    if (!it.isNullOrEmpty()) {
                        contestConfig.videoCover = it
                    }
                    GlideHelper.loadImage(
                        mContext,
                        findViewById<RoundCornerImageView>(R.id.ivVideoCover),
                        if (it.isNullOrEmpty()) contestConfig.videoPath else contestConfig.videoCover
                    )
                }
            }
        })
    }

    /**
     * Clearing both fields makes uploadFiles skip them and lets emptyData report true again.
     */
    private fun clearVideoLayout() {
        contestConfig.videoPath = ""
        contestConfig.videoCover = ""
        findViewById<ImageView>(R.id.ivVideoAction).setImageResource(R.mipmap.icon_upload_video)
        findViewById<ImageView>(R.id.ivVideoDel).visibility = View.GONE
        // Loads the cover view with an empty path and a transparent placeholder.
        GlideHelper.loadImage(
            mContext,
            findViewById<RoundCornerImageView>(R.id.ivVideoCover),
            "",
            android.R.color.transparent
        )
    }

    /**
     * Limits come from the loaded rule; the fallback values apply only while taskRule is null.
     */
    private fun getVideoMaxSize(): Int {
        return if (taskRule != null) taskRule!!.video_size else 50
    }

    private fun getVideoMaxDuration(): Long {
        return if (taskRule != null) taskRule!!.video_lang else 180
    }

    /**
     * Durations above 60 seconds are formatted by CommonUtils.formatSecond with a minutes unit; 60
     * or less prints plain seconds, so 45 gives "45秒" and 60 gives "60秒".
     */
    private fun getVideoMaxDurationText(): String {
        val second = getVideoMaxDuration()
        return if (second > 60) CommonUtils.formatSecond(second)
            .toString() + "分钟" else "$second" + "秒"
    }

    private fun getPhotoMaxSize(): Int {
        return if (taskRule != null) taskRule!!.image.max else 9
    }

    companion object {

        /**
         * Form state shared across the screen. photoList starts with the "un_load" tile, so a new
         * form shows the upload slot before any photo is picked.
         */
        data class ContestSubmitConfig(
            var title: String = "",
            var intro: String = "",
            var videoPath: String = "",
            var videoCover: String = "",
            val photoList: MutableList<String> = mutableListOf("un_load")
        ) {
            /**
             * The number of real photos, excluding the tile. goNext checks it against the rule's
             * minimum.
             */
            fun getSelectedPhotoSize(): Int {
                return photoList
                    .filterNot { it == "un_load" }
                    .toList().size
            }

            /**
             * True only when no text, video or photo has been entered. videoCover is not checked,
             * since it is only set together with a video.
             */
            fun emptyData(): Boolean {
                return title.isBlank() && intro.isBlank()
                        && videoPath.isBlank() && getSelectedPhotoSize() == 0
            }
        }
    }
}
