/*
 * Builds a submission form from server-described fields, checks it, uploads any photo and video
 * files through OSSService and then posts the collected values. On creation the activity fetches
 * the form description and turns each entry into a SubmitBaseView subclass inside paramContainer,
 * and it forwards activity results to those views. Tapping the right title runs goNext, which
 * collects text values and upload items from every field. photoUpload then uploads photos,
 * videoUpload uploads videos behind a progress dialog, transform merges the uploaded paths into
 * the request map, and requestSubmit sends that map as JSON. The isUploading flag is set when
 * uploading starts and cleared on failure or on the server reply, and it blocks a second
 * submission in between.
 */
package com.seldeno.jbkk.ui.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.AppManager
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.api.oss.OSSService
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.FormParamsBean
import com.seldeno.jbkk.modle.SignInSuccessBean
import com.seldeno.jbkk.modle.SubmitFormParams
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.SignInDialogHelper
import com.seldeno.jbkk.widget.ProgressDialog
import com.seldeno.jbkk.widget.submit.FormType
import com.seldeno.jbkk.widget.submit.SubmitAreaView
import com.seldeno.jbkk.widget.submit.SubmitBaseView
import com.seldeno.jbkk.widget.submit.SubmitInputView
import com.seldeno.jbkk.widget.submit.SubmitPhotoView
import com.seldeno.jbkk.widget.submit.SubmitSelectView
import com.seldeno.jbkk.widget.submit.SubmitTagView
import com.seldeno.jbkk.widget.submit.SubmitTipView
import com.seldeno.jbkk.widget.submit.SubmitVideoView
import com.seldeno.jbkk.widget.submit.UploadType
import com.seldeno.jbkk.widget.submit.VideoRequestBean
import com.calneren.record.util.clearVideoCache
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.notification.NotificationCenter
import foundation.util.JSONUtils
import foundation.util.event.EventCenter
import kotlin.concurrent.thread

class GlobalSubmitActivity : BaseActivity() {


    /**
     * Read once, on first use. If the "type" extra is absent, Kotlin's toString on the null result
     * gives the text "null", and that text is what is sent to the server and compared with the
     * SubmitType keys.
     */
    private val submitType: String by lazy { intent.getStringExtra("type").toString() }


    /**
     * Default page title. getFormParams replaces it with a non-blank server title, and
     * requestSubmit reuses it in its loading text.
     */
    private var formTitle: String = "上传作品"
    /**
     * Form flags the server lists as rejected. goNext refuses a submission in which more than one
     * filled field carries one of these flags.
     */
    private var rejectFormParts: List<String> = arrayListOf()

    /**
     * Set in photoUpload before any upload starts. It is cleared on an upload failure, or when the
     * submit reply reaches a live activity; while it is true, goNext returns at once.
     */
    var isUploading = false // 用于标识图片或视频是否正在上传


    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_global_submit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle(formTitle)
        setRightTitle("发布")

        // The cache check runs before the form request, so stale recordings are cleared before any
        // video field is built.
        checkVideoCache()
        val courseId = intent.getStringExtra("courseId")
        val seriesId = intent.getStringExtra("seriesId")
        val taskId = intent.getStringExtra("taskId")
        // Missing ids are passed as empty strings rather than null; requestSubmit reads the extras
        // again the same way.
        getFormParams(submitType, courseId ?: "", seriesId ?: "", taskId ?: "")

    }

    /**
     * 检查短视频缓存
     */
    private fun checkVideoCache() {
        // Holds the millisecond time at which the video cache was last cleared.
        val lastTime = AppContext.getInstance().appPref.videoCacheFlag
        val currentTime = System.currentTimeMillis()
        val diffTime = currentTime - lastTime
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. A flag stored 25 hours ago gives
        // 90,000,000 > 86,400,000, so the cache is cleared and the flag is moved to now. A flag
        // from 23 hours ago leaves both alone.
        if (diffTime > 24 * 60 * 60 * 1000) {
            AppContext.getInstance().appPref.putVideoCacheFlag(currentTime)
            clearVideoCache()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val layout = findViewById<LinearLayout>(R.id.paramContainer)
        // Every SubmitBaseView child receives every result, whatever its request code; children of
        // other types are skipped.
        for (i in 0 until layout.childCount) {
            val view = layout.getChildAt(i)
            if (view is SubmitBaseView) {
                view.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    private fun getFormParams(type: String, courseId: String, seriesId: String, taskId: String) {
        showLoading()
        // When the reply arrives after the activity is destroyed, the callback returns before
        // touching any view and skips hideLoading.
        HomeRequestHelper.getInstance().getFormParams(
            type,
            courseId,
            seriesId,
            taskId
        ) { api: BaseRestApi ->
            if (isDestroy) return@getFormParams
            hideLoading()
            if (ApiHelper.filterError(api)) {
                val formParams =
                    JSONUtils.getObject(api.responseData, SubmitFormParams::class.java)
                // The server title replaces the default only when it is neither null nor blank;
                // setTitle is called again because onCreate already showed the default.
                formParams.formTitle.let {
                    if (it.isNullOrBlank().not()) {
                        formTitle = it
                        setTitle(formTitle)
                    }
                }
                // A null reject list becomes empty, so goNext's contains check never sees null.
                rejectFormParts = formParams.reject ?: arrayListOf()
                formParams.param?.let {
                    if (it.isNotEmpty()) {
                        // Each entry's formType key picks a view class. Entries with an unknown
                        // key map to null and add nothing to the form.
                        var view: SubmitBaseView?
                        it.forEach { data: FormParamsBean ->
                            view = when (data.formType) {
                                FormType.TIP.key -> SubmitTipView(this, data)
                                FormType.TAG_INPUT.key -> SubmitTagView(this, data)
                                FormType.TEXT_INPUT.key -> SubmitInputView(this, data)
                                FormType.TEXT_AREA.key -> SubmitAreaView(this, data)
                                FormType.IMAGE_UPLOAD.key -> SubmitPhotoView(this, data)
                                FormType.VIDEO_UPLOAD.key -> SubmitVideoView(this, data)
                                FormType.SELECT_CLASS.key -> SubmitSelectView(this, data)
                                else -> null
                            }
                            view?.let { v ->
                                findViewById<LinearLayout>(
                                    R.id.paramContainer
                                ).let {layout ->
                                    v.init()
                                    layout.addView(v)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Only photo fields are told that the page is closing; other field types get no call before
     * the normal back handling.
     */
    override fun onBackPressed() {
        val layout = findViewById<LinearLayout>(R.id.paramContainer)
        for (i in 0 until layout.childCount) {
            val view = layout.getChildAt(i)
            if (view is SubmitPhotoView) {
                view.onFinish()
            }
        }
        super.onBackPressed()
    }


    override fun goNext() {
        super.goNext()
        // A second tap during an upload or submit is ignored; super.goNext still runs first.
        if (isUploading) return

        val requestParams = mutableMapOf<String, String>()
        val fileUploadParams = mutableListOf<OSSUploadInfo>()
        // Pairs of formFlag and field title for each filled field whose flag is in
        // rejectFormParts.
        val rejectFormParamTitle = mutableListOf<Pair<String,String>>()

        /**
         * 检查表单填写内容是否完整 包括文本和文件
         */
        val layout = findViewById<LinearLayout>(R.id.paramContainer)
        // Fields are checked top to bottom, and the first invalid one stops the whole submission
        // with nothing uploaded.
        for (i in 0 until layout.childCount) {
            val view = layout.getChildAt(i)
            if (view is SubmitBaseView) {
                val mustNeedData = view.mustNeedData()
                val formRequestData = view.getFormRequestData()
                val formFileUploadData = view.getFormFileUploadData()
                // 如果必填项无数据 就是没有填写完整
                if (mustNeedData && formRequestData.isNullOrEmpty()) {
                    // The field supplies its own message through invalidDataMsg.
                    ToastManager.manager.show(view.invalidDataMsg)
                    return
                } else {
                    // An optional field left empty contributes nothing and skips every check
                    // below.
                    if (!formRequestData.isNullOrEmpty()) {
                        // 检查选项数据是否已经填写完整
                        if (view.checkFormRequestData().not()){
                            // This method shows no toast of its own when the field's own
                            // completeness check fails.
                            return
                        }

                        // 检查打回内容是否在选项中,如果在，记录formFlag和标题
                        if (rejectFormParts.contains(view.formFlag)){
                            rejectFormParamTitle.add(Pair(view.formFlag,view.formTitle))
                        }

                        // A field that has upload items contributes only those items. Its text
                        // data is not copied into requestParams; its values come back later
                        // through transform, keyed by the upload tags.
                        if (formFileUploadData.isNullOrEmpty()) {
                            requestParams.putAll(formRequestData)
                        } else {
                            fileUploadParams.addAll(formFileUploadData)
                        }
                    }
                }
            }
        }

        // 检查是否有打回内容,打回内容只能上传一个
        if (rejectFormParamTitle.size>1){
            // Titles are joined with "、" and the last one with "和". For titles A, B, C: index 0
            // appends A; index 1 is not last, so it appends "、B"; index 2 is last, so it appends
            // "和C". The result is "A、B和C" followed by the notice.
            val tip = StringBuilder()
            rejectFormParamTitle.forEachIndexed { index, data ->
                if (index == rejectFormParamTitle.size - 1 && rejectFormParamTitle.size > 1) {
                    tip.append("和")
                } else if (index != 0) {
                    tip.append("、")
                }
                tip.append(data.second)
            }
            tip.append("每次只能上传一类，请分开上传")
            ToastManager.manager.show(tip.toString())
            return
        }


        // When no field produced any value or file, tapping does nothing.
        if (requestParams.isNotEmpty() || fileUploadParams.isNotEmpty()){
            photoUpload(requestParams, fileUploadParams)
        }
    }

    /**
     * 如果有图片或视频，先上传，上传成功再调用接口，发布课程
     */
    private fun photoUpload(
        requestParams: MutableMap<String, String>,
        fileUploadParams: MutableList<OSSUploadInfo>
    ) {
        // A copy typed Any is needed because transform later stores lists and nested maps next to
        // the plain strings.
        val params = mutableMapOf<String, Any>()
        for ((key, value) in requestParams) {
            params[key] = value
        }

        isUploading = true

        if (fileUploadParams.isNotEmpty()) {
            // The photo loading text is shown even when only videos are present; videoUpload hides
            // it right away.
            showLoading("上传图片中...", false, true)
            val photoList = mutableListOf<OSSUploadInfo>()
            val videoList = mutableListOf<OSSUploadInfo>()
            fileUploadParams.forEach {
                // Items whose tag is not a String are dropped. The photo key is tested first, so a
                // tag containing both a photo key and a video key goes to the photo list.
                val tag = it.tag as? String
                if (tag == null) return@forEach
                when {
                    tag.contains(UploadType.PHOTO.key) -> {
                        photoList.add(it)
                    }
                    tag.contains(UploadType.VIDEO_FILE.key) ||
                    tag.contains(UploadType.VIDEO_COVER.key) -> {
                        videoList.add(it)
                    }
                    else -> {
                        // Tags matching no upload type are only logged and never uploaded.
                        LogUtils.d("GlobalSubmitActivity fileUpload else tag = $tag")
                    }
                }
            }

            // Photos always go first. Videos wait for the photo callback and start only after
            // every photo has succeeded.
            if (photoList.isNotEmpty()) {
                // thread(true) starts the upload at once off the main thread; the listener hops
                // back to the UI thread before touching views or isUploading.
                thread(true) {
                    OSSService.getInstance().uploadFiles(
                        photoList,
                        mutableListOf(),
                        OSSService.OnUploadListener { resultList, _, total, isSuccess ->
                            ViewUtils.runOnUiThread {
                                if (isSuccess) {
                                    // The next step runs only when the returned list covers every
                                    // file. Successful callbacks with fewer results change
                                    // nothing.
                                    if (resultList.size == total) {
                                        // 组装要请求的数据 获取 key - 数组
                                        transform(resultList, params)
                                        if (videoList.isEmpty()) {
                                            requestSubmit(params)
                                        } else {
                                            videoUpload(params, videoList)
                                        }
                                    }
                                } else {
                                    // On failure the loading view is hidden and the flag is
                                    // cleared, so the user can tap publish again.
                                    hideLoading()
                                    isUploading = false
                                    ToastManager.manager.show("图片上传失败，请稍后重试!")
                                }
                            }
                        }
                    )
                }
            } else if (videoList.isNotEmpty()) {
                // With no photos the video upload starts directly on the UI thread, and
                // videoUpload starts its own thread.
                videoUpload(params, videoList)
            }
        } else {
            // Without files the text values are submitted immediately.
            requestSubmit(params)
        }
    }



    /**
     * Created anew by each videoUpload call and released in onDestroy.
     */
    private var progressDialog: ProgressDialog? = null

     private fun videoUpload(requestParams: MutableMap<String, Any>, videoUploadParams: MutableList<OSSUploadInfo>) {
        if (videoUploadParams.isNotEmpty()) {
            // The generic loading view is hidden so that only the percentage dialog is visible.
            hideLoading()
            progressDialog = ProgressDialog(mContext, "上传视频中...")
            thread(true) {
                OSSService.getInstance().uploadFiles(
                    videoUploadParams,
                    mutableListOf(),
                    OSSService.OnUploadListener { resultList, _, total, isSuccess ->
                        ViewUtils.runOnUiThread {
                            if (isSuccess) {
                                if (resultList.size == total) {
                                    // 组装要请求的数据 获取 key - 数组
                                    transform(resultList, requestParams)
                                    // The submit request starts before the dialog closes, and its
                                    // own loading view takes over.
                                    requestSubmit(requestParams)
                                    if (progressDialog?.isShowing == true) {
                                        progressDialog?.dismiss()
                                    }
                                }
                            } else {
                                // No hideLoading is needed here because videoUpload already hid it
                                // before uploading.
                                isUploading = false
                                progressDialog?.dismiss()
                                ToastManager.manager.show("视频上传失败，请稍后重试!")
                            }
                        }
                    },
                    OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                        if (request?.metadata?.contentType?.contains("video") == true) {
                            ViewUtils.runOnUiThread {
                                // The dialog is shown lazily, on the first video progress
                                // callback.
                                if (progressDialog?.isShowing == false) {
                                    progressDialog?.show()
                                }
                                // The result of CommonUtils.div on the current and total sizes is
                                // multiplied by 100, and setPercent receives it rounded to an Int.
                                val progress = CommonUtils.div(currentSize, totalSize, 2) * 100
                                progressDialog?.setPercent(Math.round(progress).toInt())
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Merges uploaded results into params. Photos sharing a request key become one list of paths,
     * and each video becomes a map holding its file and, optionally, its cover. Both photo and
     * video calls write into the same map.
     */
    private fun transform(resultList: List<OSSUploadInfo>, params: MutableMap<String, Any>) {
        val videoRequestBeans = mutableListOf<VideoRequestBean>()
        val requestBeans = mutableListOf<Pair<String, MutableList<String>>>()
        resultList.forEach {
            val tag = it.tag as? String
            if (tag == null) return@forEach

            // The part of the tag before the first "-" is the request key under which the value is
            // stored.
            val split = splitTag(tag)
            when{
                tag.contains(UploadType.PHOTO.key) ->{
                    // An existing group is found by request key. With two photo results keyed "a",
                    // the first creates ("a", [p1]), the second appends, and params["a"] becomes
                    // [p1, p2].
                    val index = requestBeans.indexOfLast { it.first == split.first }
                    // 第一次添加图片数据
                    if (index == -1) {
                        val list = mutableListOf(it.filePath)
                        val pair = Pair(split.first, list)
                        requestBeans.add(pair)
                    } else {
                        // 后续继续添加
                        val pair = requestBeans[index]
                        pair.second.add(it.filePath)
                    }
                }
                tag.contains(UploadType.VIDEO_FILE.key)->{
                    videoRequestBeans.add(VideoRequestBean(split.first,it.filePath))
                }
                tag.contains(UploadType.VIDEO_COVER.key)->{
                    // A cover attaches only to a bean whose video file appeared earlier in
                    // resultList. A cover that comes before its file finds no bean and is dropped.
                    videoRequestBeans.forEach {v->
                        if (v.requestKey == split.first){
                            v.videoCover = it.filePath
                        }
                    }
                }
                else ->{
                    LogUtils.d("GlobalSubmitActivity transform else tag = $tag")
                }
            }


        }
        requestBeans.forEach {
            params[it.first] = it.second
        }
        videoRequestBeans.forEach {
            // Beans that fail VideoRequestBean's hasData check are left out of params entirely.
            if (it.hasData()){
                val key = it.requestKey
                // For key "v", the result is params["v"] = {"file": videoPath, "cover":
                // coverPath}, and "cover" is added only when it is non-empty.
                val value = mutableMapOf("file" to it.videoFile)
                if (it.videoCover.isNullOrEmpty().not()){
                    value["cover"] = it.videoCover!!
                }
                params[key] = value
            }
        }
    }

    /**
     * A tag must contain at least one "-", or split[1] throws IndexOutOfBoundsException. For
     * "a-b-c" only ("a", "b") is kept.
     */
    private fun splitTag(tag:String):Pair<String,String>{
        val split = tag.split("-")
        return Pair(split[0],split[1])
    }


    private fun requestSubmit(requestParams: Map<String, Any>) {
        // The ids are read again from the intent, and the merged map is serialized with Gson as
        // one JSON string.
        showLoading("$formTitle" + "中", false, true)
        HomeRequestHelper.getInstance().requestFormSubmit(
            submitType,
            intent.getStringExtra("courseId") ?: "",
            intent.getStringExtra("seriesId") ?: "",
            intent.getStringExtra("taskId") ?: "",
            GsonUtils.toJson(requestParams)
        ) { api: BaseRestApi ->
            hideLoading()
            // hideLoading runs before the destroyed check, so the loading view is dismissed even
            // if the activity has gone.
            if (isDestroy) return@requestFormSubmit
            // The flag is cleared for both success and error replies, so a rejected submit can be
            // retried from the same form.
            isUploading = false
            if (ApiHelper.filterError(api)) {
                // task_id is read from the reply and used by the branches that open a result or
                // poster page.
                val taskId = JSONUtils.getString(api.responseData, "task_id")
                when (submitType) {
                    // Posts the chapter refresh, opens the result page with an empty id and closes
                    // any open HomeworkDetailActivity.
                    SubmitType.OLD_TASK.key -> {
                        // 刷新章节列表
                        NotificationCenter.defaultCenter.postNotification("refres_zhangJie_list")
                        // 进入提交结果页
                        JumpActivityManager.getInstance().toProductSubmitResultActivity(this, "")
                        // 关闭任务详情页
                        AppManager.getAppManager().finishActivity(HomeworkDetailActivity::class.java)
                    }
                    SubmitType.NEW_TASK.key -> {
                        NotificationCenter.defaultCenter.postNotification("course_submit_success")
                        // 进入提交结果页
                        JumpActivityManager.getInstance()
                            .toProductSubmitResultActivity(this, taskId,JSONUtils.getString(api.responseData,"sucessMessage"),SubmitType.NEW_TASK.key)
                    }
                    // Unlike MATCH, this branch opens the poster page without posting
                    // course_submit_success.
                    SubmitType.ORIGINAL.key -> {
                        // 进入海报分享页
                        JumpActivityManager.getInstance().toPosterShareActivity(
                            this,
                            PosterEntity(
                                CommonUtils.getLoginedUserId(),
                                taskId,
                                true
                            )
                        )

                    }
                    SubmitType.MATCH.key -> {
                        NotificationCenter.defaultCenter.postNotification("course_submit_success")
                        // 进入海报分享页
                        JumpActivityManager.getInstance().toPosterShareActivity(
                            this,
                            PosterEntity(
                                CommonUtils.getLoginedUserId(),
                                taskId,
                                true
                            )
                        )
                    }
                    // Passes an empty id, like OLD_TASK, but adds the server's success message and
                    // the type key.
                    SubmitType.MATERIAL.key->{
                        JumpActivityManager.getInstance().toProductSubmitResultActivity(this,"",JSONUtils.getString(api.responseData,"sucessMessage"),SubmitType.MATERIAL.key)
                    }
                    SubmitType.PREMIUM.key->{
                        EventCenter.send(22,Bundle())
                        JumpActivityManager.getInstance().toProductSubmitResultActivity(this,taskId,JSONUtils.getString(api.responseData,"sucessMessage"),SubmitType.PREMIUM.key)
                    }
                }
                // Runs after every branch, including a submitType that matches none of them.
                requestProduction()
            }
        }
    }

    private fun requestProduction(){
        // 比赛不弹窗
        if (submitType == SubmitType.MATCH.key){
            finish()
        }else{
            // The dialog is shown only for a successful reply that parses to a non-null bean on a
            // live activity.
            HomeRequestHelper.getInstance().requestProduction { api: BaseRestApi ->
                if (!isDestroy && ApiHelper.filterError(api)) {
                    val entity = JSONUtils.getObject(api.responseData, SignInSuccessBean::class.java)
                    entity?.let {
                        SignInDialogHelper.showCompleteTaskDialog(null,it.msg,it.msg4,it.msg3)
                    }
                }
                // The page is finished whatever the reply was.
                finish()
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still open if the activity dies mid-upload.
        progressDialog?.dismiss()
        progressDialog = null
    }


    companion object {
        fun startGlobalSubmitActivity(
            context: Context,
            type: String,
            courseId: String = "",
            seriesId: String = "",
            taskId: String = ""
        ) {
            // A repeated tap within JumpActivityManager's double-click window opens no second
            // page.
            if (JumpActivityManager.getInstance().checkDoubleClick()) return
            val intent = Intent(context, GlobalSubmitActivity::class.java)
            // Every extra is stored as a String, and the ids default to empty strings, matching
            // how onCreate and requestSubmit read them.
            intent.putExtra("type", type)
            intent.putExtra("courseId", courseId)
            intent.putExtra("seriesId", seriesId)
            intent.putExtra("taskId", taskId)
            context.startActivity(intent)
        }
    }

}
