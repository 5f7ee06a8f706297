/*
 * Collects a report about a product (a reason text, optional author and product fields, and up to
 * six photos from the camera or the gallery) and sends it. photoList holds the chosen local paths
 * plus a trailing "un_load" marker whenever fewer than six are present, and every add or delete
 * rebuilds that marker. Text edits and photo changes both call updateSubmitStatus to enable or
 * disable the submit button. With photos, submitReport uploads them on a background thread and
 * then passes the results to requestProductReport; without photos it calls requestProductReport
 * directly with an empty list.
 */
package com.seldeno.jbkk.ui.course.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.AppManager

import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.adapter.SubmitPhotoAdapter
import com.seldeno.jbkk.utils.DisallowInterceptTouchListener
import com.seldeno.jbkk.utils.UiHelper
import com.calneren.record.VideoRecordActivity

import foundation.base.activity.BaseActivity
import foundation.helper.ImagePickerHelper
import foundation.util.ArrayUtils
import foundation.widget.SimpleTextWatcher
import foundation.widget.popview.BottomView
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import com.seldeno.jbkk.api.oss.OSSService
import foundation.ToastManager

import kotlin.concurrent.thread

class ReportSubmitActivity : BaseActivity() {

    /**
     * The string template turns a missing extra into the text "null" rather than a Kotlin null, so
     * productId is never null.
     */
    private val productId by lazy { "${intent.getStringExtra("productId")}" }

    private val reportOption by lazy { "${intent.getStringExtra("reportOption")}" }

    private val isPlagiarize by lazy { intent.getBooleanExtra("isPlagiarize", false) }

    // "un_load" marks the slot that opens the photo picker
    private val photoList = mutableListOf("un_load")

    private val photoMaxSize = 6

    /**
     * Counts only real photo paths. For example, [a, b, "un_load"] gives 2.
     */
    private val selectedPhotoSize: Int
        get() = photoList.filter { it != "un_load" }.size

    private lateinit var submitPhotoAdapter: SubmitPhotoAdapter

    /**
     * Set once in initView. When true, submitting requires at least one photo as well as text.
     */
    private var isNeedPhoto: Boolean = false

    /**
     * Guards submitReport against starting a second upload. It is cleared on upload failure and in
     * the request callback.
     */
    var isUploading = false

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_report_submit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("举报理由")
        initView()
    }

    private fun initView() {
        // One specific reason makes photos optional. Every other reason requires them.
        isNeedPhoto = reportOption != "作业与此教程不对应"
        if (!isNeedPhoto) {
            findViewById<TextView>(R.id.tvHint).text = "请上传图片 (选填)"
        }
        findViewById<ConstraintLayout>(R.id.plagiarizeLayout).visibility = if (isPlagiarize) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.etIntro).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // The counter is redrawn against a limit of 300 characters before the submit state
                // is rechecked.
                findViewById<TextView>(R.id.tvIntroCount).text = UiHelper.getInstance().createIntroCount(findViewById<EditText>(R.id.etIntro).text.length, 300)
                updateSubmitStatus()
            }
        })
        findViewById<EditText>(R.id.etIntro).setOnTouchListener(DisallowInterceptTouchListener())
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { submitReport() }
        initPhotoLayout()
    }

    private fun initPhotoLayout() {
        submitPhotoAdapter = SubmitPhotoAdapter(photoList)
        submitPhotoAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivUpload -> {
                    // Only the marker slot opens the picker. Taps on a real photo's upload view do
                    // nothing.
                    if (submitPhotoAdapter.data[position] == "un_load") {
                        val selectPhoto = BottomView(mContext, R.style.BottomScheme, R.layout.layout_select_photo)
                        selectPhoto.setAnimation(R.style.AnimationBottomFade)
                        selectPhoto.view.findViewById<View>(R.id.take_photo).setOnClickListener {
                            selectPhoto.dismissBottomView()
                            VideoRecordActivity.startPhotoTake(this@ReportSubmitActivity, 909)
                        }
                        selectPhoto.view.findViewById<View>(R.id.take_photo_album).setOnClickListener {
                            selectPhoto.dismissBottomView()
                            // The remaining free slots equal max minus list size plus the marker.
                            // For example, [a, b, "un_load"] gives 6 - 3 + 1 = 4.
                            ImagePickerHelper.getInstance().uploadVoucher(mActivity, photoMaxSize - photoList.size + 1)
                        }
                        selectPhoto.view.findViewById<View>(R.id.tv_cancle).setOnClickListener { selectPhoto.dismissBottomView() }
                        selectPhoto.showBottomView(true)
                    }
                }
                R.id.ivDelete -> {
                    if (submitPhotoAdapter.data[position] != "un_load") {
                        photoList.removeAt(position)
                        // A full list of six has no marker. After one delete it holds five, so the
                        // marker is appended again.
                        if (photoList.size < photoMaxSize && !photoList.contains("un_load")) {
                            photoList.add("un_load")
                        }
                        updateSubmitStatus()
                        submitPhotoAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvPhoto).addItemDecoration(GridSpaceItemDecoration(3, SizeUtils.dp2px(15f), false))
        findViewById<RecyclerView>(R.id.rvPhoto).adapter = submitPhotoAdapter
    }

    private fun updateSubmitStatus() {
        if (isNeedPhoto) {
            // With isNeedPhoto, the button is enabled only when there is both text and at least
            // one photo.
            findViewById<TextView>(R.id.tvSubmit).isEnabled = findViewById<EditText>(R.id.etIntro).text.isNotEmpty() && selectedPhotoSize > 0
        } else {
            findViewById<TextView>(R.id.tvSubmit).isEnabled = findViewById<EditText>(R.id.etIntro).text.isNotEmpty()
        }
    }

    private fun submitReport() {
        val introText = findViewById<EditText>(R.id.etIntro).text
        // Repeats the button's rule so the report is not sent even if the click arrives while the
        // rule fails.
        if (introText.isEmpty() || (selectedPhotoSize <= 0 && isNeedPhoto)) {
            return
        }
        // Reaching here with no photos means photos are optional, so the upload step is skipped.
        if (selectedPhotoSize <= 0) {
            showLoading()
            requestProductReport(emptyList())
            return
        }
        if (isUploading) return
        isUploading = true
        showLoading("上传图片中...", false, true)
        // Only real paths are uploaded. The marker is filtered out.
        val clist = mutableListOf<OSSUploadInfo>()
        for (img in photoList) {
            if (img != "un_load") {
                clist.add(OSSUploadInfo("Image", "local", img))
            }
        }
        thread {
            OSSService.getInstance().uploadFiles(clist, mutableListOf()) { ndata, _, count, isLocal ->
                if (isLocal) {
                    // The isLocal branch submits only after the result list has reached the
                    // expected count.
                    if (ndata.size == count) {
                        requestProductReport(ndata)
                    }
                } else {
                    // Any other callback clears loading and the upload flag so the user can retry.
                    hideLoading()
                    isUploading = false
                    ToastManager.manager.show("图片上传失败，请稍后重试!")
                }
            }
        }
    }

    fun requestProductReport(resultList: List<OSSUploadInfo>) {
        val introText = findViewById<EditText>(R.id.etIntro).text.toString()
        val nikeText = findViewById<EditText>(R.id.etAuthor).text.toString()
        val didText = findViewById<EditText>(R.id.etProduct).text.toString()
        val certificateStr = StringBuilder()
        for (info in resultList) {
            // Joins the uploaded paths with commas. The trailing comma is cut below, so [x, y]
            // becomes "x,y" and an empty list becomes "".
            certificateStr.append(info.filePath).append(",")
        }
        CourseRequestHelper.getInstance().submitProductReport(productId, reportOption, introText, if (certificateStr.isEmpty()) "" else certificateStr.substring(0, certificateStr.length - 1), nikeText, didText) { api ->
            hideLoading()
            // Skips UI work if the activity was destroyed while the request was running.
            if (!isDestroy) {
                isUploading = false
                if (ApiHelper.filterError(api)) {
                    JumpActivityManager.getInstance().toProductSubmitResultActivity(this, "", "举报提交成功，感谢您的支持\n机变酷卡收到你的举报信息会尽快核实处理")
                    // On success, also closes the ReportOptionActivity that led here, so the user
                    // goes on to the result screen.
                    AppManager.getAppManager().finishActivity(ReportOptionActivity::class.java)
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val result = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
            applyPhotoLayout(result)
        } else if (requestCode == 909 && resultCode == Activity.RESULT_OK && data != null) {
            val photoPath = data.getStringExtra("photoPath")
            val photo = LocalMedia().apply { compressPath = photoPath }
            applyPhotoLayout(listOf(photo))
        }
    }

    private fun applyPhotoLayout(images: List<LocalMedia>) {
        // The marker is taken out first so new photos go before it. Photos beyond six are dropped,
        // and the marker is re-added only if there is room.
        photoList.remove("un_load")
        for (image in images) {
            if (photoList.size < photoMaxSize) {
                photoList.add(image.compressPath)
            }
        }
        if (photoList.size < photoMaxSize) {
            photoList.add("un_load")
        }
        updateSubmitStatus()
        // The adapter is given the same list instance that the delete path edits in place.
        submitPhotoAdapter.setNewData(photoList)
    }
}
