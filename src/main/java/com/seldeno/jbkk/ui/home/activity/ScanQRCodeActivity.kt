/*
 * Scans QR codes either live from the camera through zbarView or from a picture picked in the
 * album, and sends every decoded text to onScanQRCodeSuccess. The camera runs only once CAMERA
 * permission is granted. onCreate asks for it through a consent dialog, onStart restarts the
 * preview, onStop stops it and onDestroy releases the view. A picked image comes back in
 * onActivityResult, is loaded as a bitmap, decoded on a worker thread and handed back on the main
 * thread. A non-null result vibrates, opens a route page and finishes the activity, while a null
 * result shows a hint dialog.
 */
package com.seldeno.jbkk.ui.home.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Vibrator
import android.view.View

import androidx.core.content.ContextCompat

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.ConfirmDialog
import com.seldeno.jbkk.widget.HintDialog

import foundation.base.activity.BaseActivity
import foundation.helper.ImagePickerHelper
import foundation.util.ArrayUtils
import foundation.util.EncodeUtils

import kotlinx.android.synthetic.main.activity_scan_qrcode_layout.*

import kotlin.concurrent.thread

/**
 * Implements QRCodeView.Delegate so the scanner view reports decode results and camera errors here
 * once initView has registered it.
 */
@SuppressLint("NonConstantResourceId")
class ScanQRCodeActivity : BaseActivity(), QRCodeView.Delegate {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_scan_qrcode_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showBack()
        setTitle("二维码")
        setRightTitle("相册")
        initView()
        // initView must run first so the delegate is set before scanning can start.
        requestCameraPermission()
    }

    /**
     * Opens the image picker. onActivityResult acts only on a result under
     * PictureConfig.CHOOSE_REQUEST with RESULT_OK.
     */
    override fun goNext() {
        super.goNext()
        ImagePickerHelper.getInstance().takePicture(this, false, false)
    }

    private fun initView() {
        zbarView.setDelegate(this)
    }

    /**
     * With CAMERA already granted the preview starts at once. Otherwise a dialog that back and
     * outside touches cannot close explains the use before any system request. Declining there
     * finishes the activity.
     */
    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }else{
            XPopup.Builder(mContext)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(ConfirmDialog(mContext).apply {
                    title = "提示"
                    content =
                        "机变酷卡需要访问获取相机权限，用于扫一扫功能，如果您不同意调用该权限，将导致该功能无法正常使用，但不影响本应用的其他功能。您可随时前往“设置”->“权限管理”，选择关闭权限。"
                    positive = "允许"
                    negative = "不允许"
                    // The runtime request is made only after the user agrees. onGranted starts the
                    // camera, and onDenied, including denied forever, shows the settings dialog
                    // whose button closes this screen.
                    positiveClick = {
                        PermissionUtils.permission(
                            "CAMERA",
                        )
                            .callback(object : PermissionUtils.FullCallback {
                                @SuppressLint("Override")
                                override fun onGranted(granted: List<String>) {
                                    LogUtils.d("scan qrCode requestCameraPermission")
                                    startCamera()
                                }

                                override fun onDenied(
                                    deniedForever: List<String>,
                                    denied: List<String>
                                ) {
                                    CommonUtils.showCameraPermissionDialog(mContext){ dialog, _ ->
                                        dialog.dismiss()
                                        finish()
                                    }

                                }
                            })
                            .request()
                    }
                    negativeClick = {
                        finish()
                    }
                })
                .show()
        }
    }

    /**
     * Guarded because onStart calls it on every start, even before the user has answered the
     * permission request. In that case it does nothing, and the grant callback starts the camera
     * later.
     */
    fun startCamera() {
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            zbarView.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
            zbarView.startSpotAndShowRect() // 显示扫描框，并开始识别
        }
    }

    /**
     * Gives a 200 ms buzz on a successful scan. It is skipped on devices without a vibrator, and
     * any exception is only printed, so the scan still goes on.
     */
    private fun vibrate() {
        val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.let { vib ->
            //判断是否有振动器
            if (vib.hasVibrator()) {
                try {
                    vib.vibrate(200)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Restarts the preview on return to the foreground, because onStop turned the camera off.
     */
    override fun onStart() {
        super.onStart()
        startCamera()
    }

    override fun onStop() {
        zbarView.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        zbarView.onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first image of the copied selection is decoded. An empty or null list does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val images = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
            LogUtils.d("onActivityResult images:$images")
            if (images?.isNotEmpty() == true) {
                GlideHelper.loadImageAsBitmap(this,
                    images[0].path,
                    object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Decoding runs off the main thread, and the result is posted back
                            // because the handler shows dialogs and starts activities. The
                            // destroyed check runs before decoding and again before handling.
                            thread {
                                if (!isDestroy) {
                                    val result = QRCodeDecoder.syncDecodeQRCode(resource)
                                    runOnUiThread {
                                        if (!isDestroy && !isFinishing) {
                                            onScanQRCodeSuccess(result)
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    override fun onScanQRCodeSuccess(result: String?) {
        LogUtils.d("onScanQRCodeSuccess result = $result")
        result?.let {// 处理分享出去的网页链接连接
            vibrate()
            if (it.contains("jbkklink")) {
                try {
                    val transformLink = EncodeUtils.urlDecode(it)
                    val startIndex = transformLink.indexOf("jbkk://page")
                    JumpActivityManager.getInstance()
                        .startRoutePage(this, transformLink.substring(startIndex))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showLong("error:${e.message}")
                    JumpActivityManager.getInstance().startRoutePage(this, it)
                }
            } else {
                JumpActivityManager.getInstance().startRoutePage(this, it)
            }
            // Closes the scanner after routing, whichever branch ran. The null case below keeps
            // the screen open for another try.
            finish()
        } ?: HintDialog.show(this, "提示", "未发现二维码", "确定", null)
    }

    /**
     * Left empty, so dark surroundings change nothing on screen.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    /**
     * The screen stays open behind this hint when the camera cannot be opened.
     */
    override fun onScanQRCodeOpenCameraError() {
        HintDialog.show(this, "提示", "打开相机出错，请稍后重试", "确定", null)
    }

}
