/*
 * A form field for collecting photos from the camera or the album into a grid, and for reporting
 * them for validation, submission and upload. photoList holds the chosen paths, which may be local
 * or remote, plus a trailing "un_load" entry while the count is below maxCount. The adapter
 * renders that list. Tapping the trailing entry opens a source picker, and tapping a photo opens a
 * large-image viewer. Picker and camera results come back through onActivityResult, which routes
 * them by request code into applyPhotoLayout. The form getters all read getSelectedPhotoList,
 * which leaves out the trailing entry.
 */
package com.seldeno.jbkk.widget.submit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.FormParamsBean
import com.seldeno.jbkk.ui.course.adapter.SubmitPhotoAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.ConfirmDialog
import com.calneren.record.VideoRecordActivity
import foundation.ToastManager
import foundation.helper.ImagePickerHelper
import foundation.util.AppUtils
import foundation.util.ArrayUtils
import foundation.widget.popview.BottomView
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration
import org.json.JSONArray

class SubmitPhotoView(context: Context, formParam: FormParamsBean) : SubmitBaseView(context, formParam) {

    /**
     * Five columns on tablets and three otherwise; the same value feeds both the layout manager
     * and the spacing decoration, so the two agree on column count.
     */
    private val spanCount = if (AppUtils.isTablet()) 5 else 3

    /**
     * Collects a trace of activity results and added paths; in this class it is only ever appended
     * to.
     */
    private val logcat = StringBuilder()

    // "un_load" marks the add-photo slot at the end of the list
    internal val photoList = mutableListOf("un_load")

    init {
        LayoutInflater.from(context).inflate(R.layout.submit_photo_layout, this, true)
    }

    /**
     * When addTips has both text and a color, the title stays plain and the tip is appended in
     * that color and in bold, because SpanUtils styles the most recent append.
     */
    override fun handleFormParam(formParam: FormParamsBean) {
        if (formParam.addTips != null && !TextUtils.isEmpty(formParam.addTips.dec) && !TextUtils.isEmpty(formParam.addTips.color)) {
            findViewById<TextView>(R.id.tvPhotoLabel).text = SpanUtils()
                .append(formParam.title)
                .append(" ${formParam.addTips.dec}")
                .setForegroundColor(ColorUtils.string2Int(formParam.addTips.color))
                .setBold()
                .create()
        } else {
            findViewById<TextView>(R.id.tvPhotoLabel).text = formParam.title
        }
        findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = GridLayoutManager(context, spanCount)
        findViewById<RecyclerView>(R.id.rvPhoto).addItemDecoration(GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(15F), false))
        // The adapter is given photoList itself, so later edits to the list appear after a notify
        // or setNewData call.
        findViewById<RecyclerView>(R.id.rvPhoto).adapter = SubmitPhotoAdapter(photoList).apply {

            // Shared by whole-item taps and by taps on the ivUpload child, so both behave the same
            // way.
            fun action(adapter: SubmitPhotoAdapter, position: Int) {
                if (adapter.data[position] == "un_load") {
                    BottomView(
                        context,
                        R.style.BottomScheme,
                        R.layout.layout_select_photo
                    ).apply {
                        setAnimation(R.style.AnimationBottomFade)
                        view.findViewById<View>(R.id.take_photo).setOnTapListener {
                            dismissBottomView()
                            VideoRecordActivity.startPhotoTake(
                                context, getPhotoTakeRequestCode()
                            )
                        }
                        view.findViewById<View>(R.id.take_photo_album).setOnTapListener {
                            dismissBottomView()
                            // The +1 accounts for the "un_load" entry, which is in the list
                            // whenever this slot is tapped; for example, with maxCount 9 and 3
                            // photos the size is 4, so 9 - 4 + 1 = 6 more may be picked.
                            ImagePickerHelper.getInstance().uploadVoucher(
                                context as Activity, getPhotoMaxSize() - photoList.size + 1, requestCode
                            )
                        }
                        view.findViewById<View>(R.id.tv_cancle).setOnTapListener {
                            dismissBottomView()
                        }
                        showBottomView(true)
                    }
                } else {
                    // The position is passed through unchanged, because the "un_load" entry is
                    // always last, so a photo's index matches its index in the filtered list.
                    val list = ArrayList<String>(getSelectedPhotoList())
                    JumpActivityManager.getInstance().toLargeImageActivity(context, list, position)
                }
            }

            setOnItemClickListener { adapter, _, position ->
                action(adapter as SubmitPhotoAdapter, position)
            }
            // Child taps are gated on camera and storage permissions; without them the explanation
            // dialog is shown instead. Whole-item taps above are not gated.
            setOnItemChildClickListener { adapter, view, position ->
                if (PermissionUtils.isGranted(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    when (view.id) {
                        R.id.ivUpload -> {
                            action(adapter as SubmitPhotoAdapter, position)
                        }
                        R.id.ivDelete -> {
                            // Deleting the "un_load" entry itself is ignored.
                            if (adapter.data[position] != "un_load") {
                                photoList.removeAt(position)
                                // Restores the add slot once there is room again; for example,
                                // with maxCount 3 and three photos (no slot), deleting one leaves
                                // size 2, so "un_load" is added back.
                                if (photoList.size < getPhotoMaxSize() && !photoList.contains("un_load")) {
                                    photoList.add("un_load")
                                }
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    requestCameraPermission()
                }
            }
        }
        // Saved data is parsed as a JSON array of path strings and replaces the initial list; the
        // add slot is appended only while under maxCount.
        if (!formParam.data.isNullOrEmpty()) {
            try {
                val array = JSONArray(formParam.data)
                photoList.clear()
                for (i in 0 until array.length()) {
                    photoList.add(array.getString(i))
                }
                if (photoList.size < getPhotoMaxSize()) {
                    photoList.add("un_load")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a confirm dialog that cannot be dismissed by the back key or an outside tap. Only the
     * positive button requests the CAMERA and STORAGE groups, and the result is only logged, so
     * the user has to tap again after granting.
     */
    private fun requestCameraPermission() {
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(ConfirmDialog(context).apply {
                setTitle("提示")
                setContent("机变酷卡需要申请相机权限、存储权限，用于拍照、访问相册上传作品图片，如果您不同意调用该权限，将导致该功能无法正常使用，但不影响本应用的其他功能。您可随时前往“设置”->“权限管理”，选择关闭权限。")
                setPositive("允许")
                setNegative("不允许")
                setPositiveClick {
                    PermissionUtils.permission("CAMERA", "STORAGE")
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(granted: MutableList<String>) {
                                LogUtils.d("scan qrCode requestCameraPermission")
                            }

                            override fun onDenied(
                                deniedForever: MutableList<String>,
                                denied: MutableList<String>
                            ) {
                            }
                        }).request()
                }
                setNegativeClick {

                }
            }).show()
    }

    /**
     * Only real photos count toward minCount; the toast states the required minimum.
     */
    override fun checkFormRequestData(): Boolean {
        return if (getSelectedPhotoList().size < formParam.minCount) {
            ToastManager.manager.show("图片至少上传${formParam.minCount}张")
            return false
        } else true
    }

    /**
     * Returns null when there are no photos, so the field adds nothing to the request; otherwise
     * it maps the field name to a JSON array of the paths.
     */
    override fun getFormRequestData(): MutableMap<String, String>? {
        return if (getSelectedPhotoList().isEmpty()) {
            null
        } else {
            mutableMapOf(
                formParam.name to GsonUtils.toJson(getSelectedPhotoList())
            )
        }
    }

    /**
     * Each path becomes one upload entry keyed by name plus the PHOTO type key, and is tagged
     * "remote" or "local" so already-hosted URLs can be told apart from files on the device.
     */
    override fun getFormFileUploadData(): MutableList<OSSUploadInfo>? {
        return if (getSelectedPhotoList().isEmpty()) {
            null
        } else {
            getSelectedPhotoList().map {
                OSSUploadInfo(
                    "${formParam.name}-${UploadType.PHOTO.key}",
                    if (CommonUtils.isRemoteUrl(it)) "remote" else "local",
                    it
                )
            }.toMutableList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        logcat.append(
            "\n1. ${context.packageName} -- onActivityResult -- requestCode = ${requestCode} -- resultCode = ${resultCode} -- intent = ${intent}"
        )
        // Album results arrive on requestCode and camera results on requestCode + 100; both
        // branches require RESULT_OK and a non-null intent.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && intent != null) {
            LogUtils.d("SubmitPhotoView onActivityResult result = ${PictureSelector.obtainMultipleResult(intent).map { it.compressPath }.toList()}")
            logcat.append(
                "\n2. ${context.packageName} -- onActivityResult -- photo_album -- data = ${PictureSelector.obtainMultipleResult(intent).map { it.compressPath }.toList()}"
            )
            // Only each item's compressPath is used later, so items whose compressPath is blank
            // are dropped.
            applyPhotoLayout(ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(intent)))

        }
        if (requestCode == getPhotoTakeRequestCode() && resultCode == Activity.RESULT_OK && intent != null) {
            // The camera screen returns its file in the "photoPath" extra; wrapping it in a
            // LocalMedia lets it follow the same path as album results.
            val photoPath = intent.getStringExtra("photoPath")
            val item = LocalMedia()
            item.compressPath = photoPath
            applyPhotoLayout(mutableListOf(item))
        }

    }

    /**
     * The "un_load" entry is removed first so that size counts only photos. Items beyond maxCount
     * are skipped; for example, with maxCount 9, 7 photos and 4 picked, only the first 2 are added
     * and no slot is re-added.
     */
    private fun applyPhotoLayout(images: List<LocalMedia>) {
        photoList.remove("un_load")
        images.forEach {
            if (photoList.size >= getPhotoMaxSize()) {
                return@forEach
            }
            val compressPath = it.compressPath
            if (!compressPath.isNullOrBlank()) {
                logcat.append("\n3. ${context.packageName} -- applyPhotoLayout -- compressPath = ${it.compressPath} -- size = ${FileUtils.getSize(it.compressPath)}")
                photoList.add(it.compressPath)
            }
        }
        if (photoList.size < getPhotoMaxSize()) {
            photoList.add("un_load")
        }
        (findViewById<RecyclerView>(R.id.rvPhoto).adapter as? SubmitPhotoAdapter)?.setNewData(photoList)
        logcat.append("\n4. ${context.packageName} -- applyPhotoLayout -- photoList = ${photoList}")
    }

    fun onFinish() {
    }

    internal fun getPhotoMaxSize(): Int {
        return formParam.maxCount
    }

    internal fun getPhotoTakeRequestCode(): Int {
        // Offsets the album request code by 100 so onActivityResult can tell camera results apart.
        return this.requestCode + 100
    }

    private fun getSelectedPhotoList(): List<String> {
        // Strips the "un_load" entry, so every caller sees only real photo paths.
        return photoList.filter { it != "un_load" }
    }
}
