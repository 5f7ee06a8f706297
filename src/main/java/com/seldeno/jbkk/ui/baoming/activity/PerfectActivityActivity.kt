/*
 * Screen for filling in an activity's description and up to nine photos, then uploading the images
 * and submitting the activity. initViews reads a ReleaseActivityBean from the intent and fills the
 * form when editing. photoList backs the photo grid, and a "un_load" entry in it is shown as the
 * add tile. Picker results come back through onActivityResult. On submit, the real paths and
 * masterImgPath are uploaded on a background thread, and requestReleaseActivity then sends the
 * uploaded paths. isUploading blocks repeated taps while this runs.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import app.AppManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.oss.OSSService
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ReleaseActivityBean
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.course.adapter.SubmitPhotoAdapter
import com.seldeno.jbkk.ui.mine.activity.MyActivityActivity
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.DisallowInterceptTouchListener
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.helper.ImagePickerHelper
import foundation.util.ArrayUtils
import foundation.widget.SimpleTextWatcher
import foundation.widget.popview.BottomView
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.activity_perfect_activity.*

import kotlin.concurrent.thread

/**
 * 说明：完善活动信息或修改内容
 */
class PerfectActivityActivity : BaseActivity() {
    private lateinit var submitPhotoAdapter: SubmitPhotoAdapter
    private lateinit var releaseActivityBean: ReleaseActivityBean
    private var desc: String = ""
    private var isUploading = false // 是否正在上传
    /**
     * Starts with only the placeholder so an empty grid still shows the add tile; the placeholder
     * stays last and is present only while there are fewer than getPhotoMaxSize entries.
     */
    private val photoList: MutableList<String> = ArrayList<String>().apply {
        add("un_load")
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_perfect_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发布活动")
        showBack()
        initViews()
    }

    private fun initViews() {
        releaseActivityBean =
            intent.getSerializableExtra("releaseActivityBean") as ReleaseActivityBean
        // An empty id means a new activity; the bean is cached under activity_cache_key and that
        // cache is removed after a successful submit.
        if (TextUtils.isEmpty(releaseActivityBean.id)) {
            // 将填写内容记录到缓存中
            SPUtils.getInstance()
                .put("activity_cache_key", GsonUtils.toJson(releaseActivityBean))
        } else {
            // 从活动列表过来，准备修改
            etDesc.setText(releaseActivityBean.description)
            // The placeholder is removed first so existing images come first and it can be
            // re-added at the end; with 9 images the list stays at 9 and no add tile appears, with
            // 3 images it becomes 3 plus the placeholder.
            photoList.remove("un_load")
            releaseActivityBean.images.forEach {
                photoList.add(it)
            }
            if (photoList.size < getPhotoMaxSize()) {
                photoList.add("un_load")
            }
        }
        etDesc.setOnTouchListener(DisallowInterceptTouchListener())
        etDesc.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Shows the current length against a limit of 1000.
                tvDesc.text = UiHelper.getInstance().createIntroCount(etDesc.text.length, 1000)
            }
        })
        initPhotoLayout()
        btnComplete.setOnTapListener {
            // Either a non-blank description or one real photo is enough; the placeholder is not
            // counted.
            if (etDesc.text.isNullOrBlank() && getSelectedPhotoSize() == 0) {
                ToastManager.manager.show("请填写活动描述或上传图片!")
                etDesc.requestFocus()
                return@setOnTapListener
            }
            // The flag is set in submitPhotoAdapter's submit path and cleared on upload failure or
            // on the server response, so taps in between are ignored.
            if (isUploading) {
                return@setOnTapListener
            }
            submitProduct()
        }
    }

    private fun initPhotoLayout() {
        submitPhotoAdapter = SubmitPhotoAdapter(photoList)
        submitPhotoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivUpload -> {
                    // Only the placeholder tile opens the chooser; tapping a real photo does
                    // nothing here.
                    if (submitPhotoAdapter.data[position] == "un_load") {
                        val selectPhoto =
                            BottomView(
                                mContext,
                                R.style.BottomScheme,
                                R.layout.layout_select_photo
                            )
                        selectPhoto.setAnimation(R.style.AnimationBottomFade)
                        selectPhoto.view.findViewById<View>(R.id.take_photo).setOnClickListener {
                            selectPhoto.dismissBottomView()
                            ImagePickerHelper.getInstance().takeImage(mActivity, false)
                        }
                        selectPhoto.view.findViewById<View>(R.id.take_photo_album)
                            .setOnClickListener {
                                // Worked example: 4 photos plus the placeholder give size 5, so
                                // the album allows 9 - 5 + 1 = 5 more picks.
                                selectPhoto.dismissBottomView()
                                // 因为要多加一个默认图，所以总长度要+1 = 总长度-list大小+1
                                ImagePickerHelper.getInstance()
                                    .uploadVoucher(
                                        mActivity,
                                        getPhotoMaxSize() - photoList.size + 1
                                    )
                            }
                        selectPhoto.view.findViewById<View>(R.id.tv_cancle).setOnClickListener {
                            selectPhoto.dismissBottomView()
                        }
                        selectPhoto.showBottomView(true)
                    }
                }
                R.id.ivDelete -> {
                    if (submitPhotoAdapter.data[position] != "un_load") {
                        // Positions match photoList because the adapter was built over this same
                        // list.
                        photoList.removeAt(position)
                        // Deleting from a full grid of 9 leaves 8 entries without a placeholder,
                        // so the add tile is restored here.
                        if (photoList.size < getPhotoMaxSize() && !photoList.contains(
                                "un_load"
                            )
                        ) {
                            photoList.add("un_load")
                        }
                        submitPhotoAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // Three-column grid with 15dp spacing between cells.
        rvPhoto.layoutManager = GridLayoutManager(this, 3)
        rvPhoto.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                SizeUtils.dp2px(15f),
                false
            )
        )
        rvPhoto.adapter = submitPhotoAdapter
    }

    private fun submitProduct() {
        isUploading = true
        showLoading("上传图片中...", false, true)
        val uploadInfoList = ArrayList<OSSUploadInfo>()
        photoList.forEach {
            if (it != "un_load") {
                // Paths that CommonUtils reports as remote URLs, such as images loaded for
                // editing, are tagged "remote"; all others are tagged "local".
                val fileType = if (CommonUtils.isRemoteUrl(it)) {
                    "remote"
                } else {
                    "local"
                }
                uploadInfoList.add(OSSUploadInfo("Image", fileType, it))
            }
        }
        // The master image is tagged "masterImgPath" so requestReleaseActivity can keep it apart
        // from the gallery images.
        val masterImgPath = releaseActivityBean.masterImgPath
        if (!masterImgPath.isNullOrEmpty()) {
            val fileType = if (CommonUtils.isRemoteUrl(masterImgPath)) {
                "remote"
            } else {
                "local"
            }
            uploadInfoList.add(OSSUploadInfo("masterImgPath", fileType, masterImgPath))
        }
        // The upload runs on a new thread and reports through the callback.
        thread {
            OSSService.getInstance().uploadFiles(
                uploadInfoList,
                ArrayList()
            ) { resultList, _, totalSize, success ->
                if (success) {
                    // Submission goes ahead only when the result count equals totalSize;
                    // successful callbacks with fewer results are ignored.
                    if (resultList.size == totalSize) {
                        requestReleaseActivity(resultList)
                    }
                } else {
                    // On failure the flag is cleared so the user can tap again to retry.
                    hideLoading()
                    isUploading = false
                    ToastManager.manager.show("图片上传失败，请稍后重试!")
                }
            }
        }
    }

    /**
     * 提交活动信息到服务器
     */
    internal fun requestReleaseActivity(uploadList: List<OSSUploadInfo>) {
        // The description is read and trimmed at submit time, not while typing.
        desc = etDesc.text.trim().toString()
        val stringBuilder = StringBuilder()
        var imageList = StringBuilder()
        // Gallery paths are joined with a trailing comma; the master image path goes into
        // stringBuilder on its own.
        uploadList.forEach {
            when (it.tag) {
                "Image" -> {
                    imageList.append(it.filePath).append(",")
                }
                "masterImgPath" -> {
                    stringBuilder.append(it.filePath)
                }
            }
        }
        // With no gallery images an empty string is sent.
        if (imageList.isNullOrEmpty()) {
            imageList = StringBuilder()
        } else {
            // Drops the trailing comma, for example "a,b," becomes "a,b".
            val end = imageList.length - 1
            imageList = StringBuilder(imageList.substring(0, end))
        }
        CircleRequestHelper.getInstance()
            .requestReleaseActivity(
                releaseActivityBean,
                stringBuilder.toString(),
                desc,
                imageList.toString()
            ) { api ->
                if (!isDestroy) {
                    // State is reset only if the screen is not destroyed; the remaining steps run
                    // only when filterError passes.
                    isUploading = false
                    hideLoading()
                    if (ApiHelper.filterError(api)) {
                        // A new activity clears its cached form, while an edit closes
                        // MyActivityActivity.
                        if (TextUtils.isEmpty(releaseActivityBean.id)) {
                            SPUtils.getInstance().remove("activity_cache_key")
                        } else {
                            // 从活动列表过来，准备修改
                            AppManager.getAppManager()
                                .finishActivity(MyActivityActivity::class.java)
                        }
                        // Opens the success screen, then reports RESULT_OK to the caller and
                        // closes this screen.
                        JumpActivityManager.getInstance().toReleaseSuccessActivity(this)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Picker results arrive under request code 188, and only OK results with data are
            // used.
            188 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker result is cloned before use.
                    val selectList = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
                            as ArrayList<LocalMedia>
                    // The placeholder is removed first, then compressed paths are appended until
                    // the cap; extra picks are dropped. For example, 7 photos plus 3 picks adds
                    // only 2 and leaves no add tile.
                    photoList.remove("un_load")
                    selectList.forEach {
                        if (photoList.size < getPhotoMaxSize()) {
                            photoList.add(it.compressPath)
                        }
                    }
                    if (photoList.size < getPhotoMaxSize()) {
                        photoList.add("un_load")
                    }
                    // The adapter is reset with the same list instance that the delete handler
                    // changes.
                    submitPhotoAdapter.setNewData(photoList)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 获取已有真实图片数量
     */
    private fun getSelectedPhotoSize(): Int {
        // Counts real photos only, excluding the placeholder.
        return photoList.filter { it != "un_load" }.size
    }

    private fun getPhotoMaxSize(): Int {
        // This cap of 9 is used by every size check on photoList.
        return 9
    }
}
