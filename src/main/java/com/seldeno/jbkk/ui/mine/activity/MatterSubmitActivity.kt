/*
 * Runs the screen where a user uploads a piece of material: text, photos or one video, and a
 * category. On start it loads the posting rules, then the category list, and only then builds the
 * form in initView. goNext checks the form. checkResource then adds a watermark to any video and
 * collects the files, and uploadFiles sends them to OSS on a worker thread. requestTaskSubmit
 * posts the resulting URLs and opens the result page. photoList (with its "un_load" placeholder),
 * videoPath, videoCover, videoOption and isUploading are shared by all these steps.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.oss.OSSService
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.MatterSortModel
import com.seldeno.jbkk.modle.ProductRuleModel
import com.seldeno.jbkk.modle.config.SubmitVideoOption
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.adapter.SubmitPhotoAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.DisallowInterceptTouchListener
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.upload.FFmpegHelper
import com.seldeno.jbkk.widget.HintDialog
import com.seldeno.jbkk.widget.ProgressDialog
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.youth.banner.WeakHandler

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.helper.ImagePickerHelper
import foundation.util.ArrayUtils
import foundation.util.FileUtils
import foundation.util.JSONUtils
import foundation.widget.popview.BottomView
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import java.io.PrintWriter
import java.io.StringWriter

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_matter_submit.*

/**
 * 我的页面跳转提交 - 素材
 */
class MatterSubmitActivity : BaseActivity() {

    // Rules from the server, null until requestMatterRules succeeds; goNext does nothing while it
    // is null, and the limit getters fall back to 9 photos, 50, 300 and mustSingle true.
    private var taskRule: ProductRuleModel? = null
    // Id of the chosen category, set from the category sheet and sent with the submission; a blank
    // value blocks goNext.
    private var matterSort: String? = null

    private lateinit var submitPhotoAdapter: SubmitPhotoAdapter
    // The "un_load" entry is the add-photo tile. Delete and pick handling keep at most one of it,
    // always last, and only while the photo count is below getPhotoMaxSize.
    private var photoList: MutableList<String> = mutableListOf("un_load")
    // Local path of the picked video; null or blank means no video is attached.
    private var videoPath: String? = null
    // Local file saved from the video's first loaded frame, uploaded as the cover without a
    // watermark.
    private var videoCover: String? = null

    // Holds the video path, frame width and height and cover for FFmpegHelper.addWatermark; it is
    // filled in applyVideoLayout and reset in clearVideoLayout.
    private val videoOption = SubmitVideoOption()

    // Set true in uploadFiles; reset only on upload failure or when the submit response arrives,
    // so taps in between are ignored.
    private var isUploading = false

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_matter_submit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("上传素材")
        setRightTitle("发布")
        // Starts the chain: rules, then categories, then initView; the loading view stays until
        // one of them ends it.
        requestMatterRules()
    }

    override fun goNext() {
        super.goNext()
        if (taskRule == null) {
            return
        }
        //1 验证文字
        val content = etIntro.text.toString()
        // Checks run in a fixed order (text, media, mix of media, category, busy flag), and the
        // first failure shows its toast and stops.
        if (content.trim().isBlank()) {
            ToastManager.manager.show("请输入您要上传的素材内容~")
            etIntro.requestFocus()
            return
        }
        //2 验证图片和视频
        val photoSize = getSelectedPhotoSize()
        // Local copy so the null checks below apply to a stable value.
        val videoPath = videoPath
        // For example, 0 photos and a null videoPath is rejected here; 2 photos alone pass.
        if (photoSize <= 0 && videoPath.isNullOrEmpty()) {
            ToastManager.manager.show("请上传图片或视频~")
            return
        }
        // Photos and a video together are rejected only when the rule requires a single type.
        if (photoSize > 0 && !videoPath.isNullOrEmpty() && mustSingle()) {
            ToastManager.manager.show("图片和视频每次只能上传一类，请分开上传")
            return
        }
        //3 分类验证
        val matterSort = matterSort
        if (matterSort.isNullOrBlank()) {
            ToastManager.manager.show("请选择素材分类~")
            return
        }
        //4 提交接口
        if (isUploading) {
            return
        }
        // Before watermarking, the form is fully valid and no upload is running.
        checkResource()
    }

    private fun requestMatterRules() {
        showLoading()
        CourseRequestHelper.getInstance()
            .requestProductRules("deposit", "", "") {
                // The response can arrive after the screen is destroyed; returning early avoids
                // touching dead views.
                if (isDestroy) {
                    return@requestProductRules
                }
                if (ApiHelper.filterError(it)) {
                    val rule =
                        JSONUtils.fromJson(it.responseData.toString(), ProductRuleModel::class.java)
                    if (rule == null) {
                        showError()
                    } else {
                        // When the posting limit is reached, the form is never built; the dialog's
                        // button closes the screen.
                        if (rule.overLimitCount()) {
                            //已到发布上线
                            hideLoading()
                            HintDialog.show(this, "提示", rule.error_text, "确定") { dialog, _ ->
                                dialog.dismiss()
                                finish()
                            }
                        } else {
                            // The rule is stored before categories are requested, so initView and
                            // the limit getters read the real limits.
                            taskRule = rule
                            //开始查询素材分类
                            requestMatterSort()
                        }
                    }
                } else {
                    showError()
                }
            }
    }

    private fun requestMatterSort() {
        CourseRequestHelper.getInstance().requestMatterSort {
            if (isDestroy) {
                return@requestMatterSort
            }
            if (ApiHelper.filterError(it)) {
                val data = JSONUtils.getObjectList(it.responseData, "data", MatterSortModel::class.java)
                initView(data)
            } else {
                showError()
            }
        }
    }

    // Hides the form and shows the network error view; retry restarts from the rules request, not
    // only the failed step.
    private fun showError() {
        hideLoading()
        val error = findViewById<NestedScrollView>(R.id.submitLayout)
        error.visibility = View.GONE
        ErrorLayoutHelper.getInstance().updateError(error_layout, ErrorEnum.netError, "重试") {
            requestMatterRules()
        }
    }

    /**
     * 初始化界面
     */
    private fun initView(data: ArrayList<MatterSortModel>) {
        hideLoading()
        val submitLayout = findViewById<NestedScrollView>(R.id.submitLayout)
        submitLayout.visibility = View.VISIBLE
        ErrorLayoutHelper.getInstance().updateError(error_layout, ErrorEnum.none)

        //1 文字内容
        etIntro.hint = taskRule?.textArea ?: etIntro.hint
        etIntro.setOnTouchListener(DisallowInterceptTouchListener())
        //2 照片布局
        submitPhotoAdapter = SubmitPhotoAdapter(photoList).also { mAdapter ->
            mAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.ivUpload -> {
                        // Only the placeholder tile opens the picker; tapping an existing photo
                        // does nothing.
                        if (submitPhotoAdapter.data[position] == "un_load") {
                            val uploadPhoto = BottomView(mContext, R.style.BottomScheme, R.layout.layout_select_photo)
                            uploadPhoto.setAnimation(R.style.AnimationBottomFade)
                            uploadPhoto.view.findViewById<View>(R.id.take_photo).setOnClickListener {
                                uploadPhoto.dismissBottomView()
                                ImagePickerHelper.getInstance().takeImage(mActivity, false)
                            }
                            uploadPhoto.view.findViewById<View>(R.id.take_photo_album).setOnClickListener {
                                uploadPhoto.dismissBottomView()
                                //取消一个值，因为里面有加号
                                ImagePickerHelper.getInstance().uploadVoucher(mActivity, getPhotoMaxSize() - photoList.size + 1)
                            }
                            uploadPhoto.view.findViewById<View>(R.id.tv_cancle).setOnClickListener { uploadPhoto.dismissBottomView() }
                            uploadPhoto.showBottomView(true)
                        }
                    }
                    R.id.ivDelete -> {
                        // The placeholder cannot be deleted.
                        if (submitPhotoAdapter.data[position] == "un_load") {
                            return@setOnItemChildClickListener
                        }
                        photoList.removeAt(position)
                        // Removing one of 9 full photos leaves 8, below max and with no
                        // placeholder, so the add tile comes back at the end.
                        if (photoList.size < getPhotoMaxSize() && !photoList.contains("un_load")) {
                            photoList.add("un_load")
                        }
                        submitPhotoAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // Three columns with 15dp gaps.
        rvPhoto.layoutManager = GridLayoutManager(this, 3)
        rvPhoto.addItemDecoration(GridSpaceItemDecoration(3, SizeUtils.dp2px(15f), false))
        rvPhoto.adapter = submitPhotoAdapter

        //3 视频布局
        val videoWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)
        val params = videoContainer.layoutParams
        params.width = videoWidth
        params.height = (videoWidth / 1.77f).toInt()
        ivVideoAction.setOnClickListener {
            val videoPath = videoPath
            // With no video this opens the video picker (result code 2); otherwise it plays the
            // picked file.
            if (videoPath.isNullOrBlank()) {
                //选择视频
                ImagePickerHelper.getInstance().selectVideo(mActivity)
            } else {
                //播放视频
                JumpActivityManager.getInstance().toVideoPlayerActivity(this, this.videoPath)
            }
        }
        ivVideoDel.setOnClickListener { clearVideoLayout() }
        //4 作品分类
        sortLayout.setOnClickListener {
            // The sheet and its adapter are rebuilt on each tap from the category list passed into
            // initView.
            val photo = BottomView(mContext, R.style.BottomScheme, R.layout.layout_submit_select)
            photo.setAnimation(R.style.AnimationBottomFade)
            val rvSelect = photo.view.findViewById<RecyclerView>(R.id.rvSelect)
            rvSelect.layoutManager = LinearLayoutManager(mContext)
            val adapter = object : BaseQuickAdapter<MatterSortModel, BaseViewHolder>(R.layout.item_submit_select, data) {
                override fun convert(helper: BaseViewHolder, item: MatterSortModel) {
                    helper.setText(R.id.tvName, item.name)
                }
            }
            adapter.setOnItemClickListener { _, _, position ->
                val sortModel = data[position]
                photo.dismissBottomView()
                // The id goes into matterSort for submission, and the name is only shown.
                matterSort = sortModel.id
                tvSort.text = sortModel.name
            }
            rvSelect.adapter = adapter
            photo.view.findViewById<View>(R.id.tv_cancel).setOnClickListener { photo.dismissBottomView() }
            photo.showBottomView(true)
        }
        //5 说明文案
        tvTip.text = UiHelper.getInstance().generateMatterTipText(
            getPhotoMaxSize(),
            1,
            getPhotoMaxFileSize(),
            getVideoMaxFileSize(),
            15,
            taskRule?.score ?: 200 //默认200
        )
    }

    /**
     * 在最后，先校验是否需要加水印
     */
    private fun checkResource() {
        // Each photo and the watermarked video become OSSUploadInfo entries, tagged "Image",
        // "Video" or "VideoCover"; requestTaskSubmit reads the result list by these tags.
        val uploadList = arrayListOf<OSSUploadInfo>()
        //1 图片陈述内容
        for (photoPath in photoList) {
            // Skips the add-tile placeholder.
            if (photoPath == "un_load") {
                continue
            }
            // Photos that are already URLs are marked remote, and picked files are marked local.
            val item = OSSUploadInfo("Image", if (CommonUtils.isRemoteUrl(photoPath)) "remote" else "local", photoPath)
            uploadList.add(item)
        }
        //2 视频陈述内容
        val watermark = !videoPath.isNullOrBlank()
        showLog("1 检查是否有视频文件 -- $watermark")
        if (watermark) {
            //加水印
            showLoading("视频添加水印...", false, true)
            val ffmpegHelper = FFmpegHelper()
            showLog("2 开始生成本地水印文件")
            // First an image watermark file is written from the resource, then it is burned into
            // the video; each step reports back through a callback.
            ffmpegHelper.generateWatermarkFile(R.mipmap.mark_matter, "matterMark") { markPath ->
                showLog("3 本地水印文件生成完毕 $markPath")
                if (!markPath.isNullOrEmpty()) {
                    showLog("4 开始添加水印 $videoOption")
                    ffmpegHelper.addWatermark(this, videoOption, markPath) { outPath, addSuccess ->
                        try {
                            showLog("5 添加水印完毕 $outPath -- $addSuccess")
                            // The list change and UI work are posted through handler, because the
                            // watermark callback is not assumed to run on the UI thread.
                            handler.post {
                                when {
                                    // The upload runs only on success with an output path; outPath
                                    // also becomes the path whose progress the dialog follows.
                                    addSuccess && outPath.isNotEmpty() -> {
                                        val item = OSSUploadInfo("Video", "local", outPath)
                                        uploadList.add(item)
                                        if (!videoCover.isNullOrBlank()) {
                                            //添加上传视频封面（不需要添加水印）
                                            val cover = OSSUploadInfo("VideoCover", "local", videoCover)
                                            uploadList.add(cover)
                                        }
                                        hideLoading()
                                        showLog("6 开始准备文件上传 $uploadList")
                                        uploadFiles(uploadList, outPath)
                                    }
                                    else -> {
                                        // Code 1002 means watermarking ran but gave no usable
                                        // output.
                                        errorFromMark(1002)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showLog("addWatermark error msg: ${getStackTrace(e)}")
                        }
                    }
                } else {
                    // Code 1001 means the watermark image file could not be produced.
                    errorFromMark(1001)
                }

            }
        } else {
            //直接上传
            uploadFiles(uploadList, "")
        }
    }


    /**
     * 上传文件
     */
    private fun uploadFiles(uploadInfoList: List<OSSUploadInfo>, videoUploadPath: String) {
        // Set before the thread starts, so goNext rejects a second submit right away.
        isUploading = true
        val progressDialog = ProgressDialog(mContext, "上传文件中...")
        // The listener, the UI choice and the OSS call are all set up on a new thread.
        thread {
            val uploadListener = OSSService.OnUploadListener { resultList, totalSize, successSize, success ->
                if (success) {
                    // The upload counts as complete only when the success count equals the result
                    // list size; earlier calls with success do nothing.
                    if (resultList.size == successSize) {
                        //全部上传完了
                        showLog("7 文件上传完毕 $resultList")
                        // The percent dialog is swapped for a spinner while the submit request
                        // runs.
                        requestTaskSubmit(resultList)
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                            //显示loading
                            showLoading("上传素材...", false, true)
                        }
                    }
                } else {
                    // Any failure closes both indicators and frees isUploading, so the user can
                    // tap submit again.
                    hideLoading()
                    progressDialog.dismiss()
                    isUploading = false
                    ToastManager.manager.show("文件上传失败，请稍后重试!")
                }
            }
            // A percent dialog appears only for a video-only upload; any photo upload shows a
            // plain spinner.
            val progressCallback = if (getSelectedPhotoSize() <= 0 && !videoPath.isNullOrBlank()) {
                //视频文件
                handler.post {
                    hideLoading()
                    progressDialog.show()
                }
                OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                    if (request.uploadFilePath == videoUploadPath) {
                        handler.post {
                            // If the ratio rounds to 0.37, the dialog shows 37.
                            val percent = Math.round(CommonUtils.div(currentSize, totalSize, 2) * 100).toInt()
                            progressDialog.setPercent(percent)
                        }
                    }
                }
            } else {
                handler.post {
                    //只是图片
                    showLoading("上传文件中...", false, true)
                }
                null
            }
            // The second list is passed empty, and the callback is null for photo uploads.
            OSSService.getInstance().uploadFiles(uploadInfoList, arrayListOf(), uploadListener, progressCallback)
        }
    }

    /**
     * 单独的接口提交
     */
    private fun requestTaskSubmit(resultList: List<OSSUploadInfo>) {
        //提交接口
        val content = etIntro.text.toString().trim()
        //图片URL用逗号连接起来
        val imageSb = StringBuilder()
        var videoPathNet = ""
        var videoCoverNet = ""
        for (item in resultList) {
            // Images collect in order; for "Video" and "VideoCover" only the last matching entry
            // is kept.
            when (item.tag) {
                "Image" -> {
                    imageSb.append(item.filePath).append(",")
                }
                "Video" -> {
                    videoPathNet = item.filePath
                }
                "VideoCover" -> {
                    videoCoverNet = item.filePath
                }
            }
        }
        // Drops the trailing comma, so "a,b," is sent as "a,b", and no images gives "".
        val images = if (imageSb.isEmpty()) "" else imageSb.toString().substring(0, imageSb.length - 1)
        showLog("8 开始请求提交接口")
        // Sends the text, joined image URLs, video and cover URLs and category id.
        CourseRequestHelper.getInstance().submitMatterTask(content, images, videoPathNet, videoCoverNet, matterSort) {
            hideLoading()
            if (isDestroy) {
                return@submitMatterTask
            }
            // Reset only while the screen is alive; on error the user stays on the form and may
            // submit again.
            isUploading = false
            if (ApiHelper.filterError(it)) {
                showLog("9 接口请求成功 ${it.responseData}")
                //成功
                JumpActivityManager.getInstance().toProductSubmitResultActivity(
                    this,
                    "",
                    JSONUtils.getString(it.responseData, "sucessMessage"),
                    "返回素材库"
                )
                // On success the result page opens and this screen closes.
                finish()
            }
        }
    }


    /**
     * 图片和视频公用此错误处理
     */
    fun errorFromMark(errorType: Int) {
        hideLoading()
        ToastManager.manager.show("资源文件添加水印出错，errorCode：$errorType")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is the video pick.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            //视频
            data?.let {
                val localMedia = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(it))
                // Only the first picked item is used.
                val video = localMedia[0].path
                // The limit is in MB; for example, 300 allows up to 300 × 1024 × 1024 = 314572800
                // of the reported file size.
                if (FileUtils.getFileSize(video) > getVideoMaxFileSize() * 1024 * 1024) {
                    ToastManager.manager.show("上传的视频不得超过${getVideoMaxFileSize()}M")
                    return
                }
                applyVideoLayout(video)
            }
        }
        // Request code 188 is the image pick.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            //图片
            data?.let {
                val imgPicks = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(it))
                // The placeholder is removed, photos are added until the max, then it is re-added
                // if room remains. With 7 photos and 3 picked, the list ends with 9 photos and no
                // placeholder.
                photoList.remove("un_load")
                for (localMedia in imgPicks) {
                    if (photoList.size < getPhotoMaxSize()) {
                        photoList.add(localMedia.compressPath)
                    }
                }
                if (photoList.size < getPhotoMaxSize()) {
                    photoList.add("un_load")
                }
                submitPhotoAdapter.setNewData(photoList)
            }
        }
    }

    /**
     * 视频数据适配
     */
    private fun applyVideoLayout(video: String) {
        // Stores the path in both the activity and videoOption, and switches the action icon from
        // pick to play.
        videoPath = video
        videoOption.setVideoPath(video)
        ivVideoAction.setImageResource(R.mipmap.icon_submit_video_play)
        ivVideoDel.visibility = View.VISIBLE
        // The first frame is loaded as a bitmap. Its size feeds the watermark options, and it is
        // saved as the cover file.
        GlideHelper.loadImageAsBitmap(mContext, videoPath, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                videoOption.setVideoWidth(resource.width)
                videoOption.setVideoHeight(resource.height)
                DownloadSaveImg.getInstance().downloadImg(mContext, resource, false, false) { path ->
                    if (!path.isNullOrEmpty()) {
                        videoCover = path
                        //视频的封面图（备用）
                        videoOption.setVideoCover(path)
                    }
                    // If saving fails, the preview loads the video path itself.
                    GlideHelper.loadImage(mContext, ivVideoCover, if (path.isNullOrEmpty()) videoPath else videoCover)
                }
            }
        })

    }

    // Undoes applyVideoLayout and empties the preview; photos are not touched.
    private fun clearVideoLayout() {
        videoPath = null
        videoCover = null
        videoOption.clear()
        ivVideoAction.setImageResource(R.mipmap.icon_upload_video)
        ivVideoDel.visibility = View.GONE
        GlideHelper.loadImage(this, ivVideoCover, "", android.R.color.transparent)
    }

    // ============================================================================================
    private fun getPhotoMaxSize(): Int {
        // Limits come from the rule, with 9 photos, 50 and 300 as fallbacks.
        return taskRule?.image?.max ?: 9
    }

    private fun getPhotoMaxFileSize(): Int {
        return taskRule?.image_size ?: 50
    }

    private fun getVideoMaxFileSize(): Int {
        return taskRule?.video_size ?: 300
    }

    private fun getSelectedPhotoSize(): Int {
        // Counts real photos, without the placeholder.
        return photoList.count { it != "un_load" }
    }

    private fun mustSingle(): Boolean {
        // With no rule, photos and video may not be mixed.
        return taskRule?.mustSingle() ?: true
    }

    // Created when the activity is constructed, so the callbacks above can use it even though it
    // is declared last.
    private val handler = WeakHandler()

    /**
     * 增加此方法方便查询日志
     */
    fun showLog(text: String) {
        // Each log line is posted through handler instead of written at once.
        handler.post {
            LogUtils.d("matter submit showLog text = $text")
        }
    }

    // Turns the exception's full printed stack into a string for showLog.
    fun getStackTrace(e: Exception): String {
        val sw = StringWriter()
        PrintWriter(sw).use { e.printStackTrace(it) }
        return sw.toString()
    }
}
