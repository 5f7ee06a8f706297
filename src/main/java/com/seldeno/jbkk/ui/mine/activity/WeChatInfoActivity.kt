/*
 * Lets the user set a WeChat ID and a QR code image. The current values are fetched first and
 * decide whether an empty cover picker or the existing image is shown. A picked image comes back
 * through onActivityResult as a local compressed path in weChatQRCode. On confirm, a local path is
 * uploaded to OSS on a background thread, and the resulting remote URL is sent with the ID to the
 * server. On success the user info is reloaded, and a task dialog is shown if the response carries
 * one.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.oss.OSSService
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.modle.SignInSuccessBean
import com.seldeno.jbkk.modle.UserModel
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.SignInDialogHelper

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.helper.ImagePickerHelper
import foundation.notification.NotificationCenter
import foundation.util.ArrayUtils
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_we_chat_info.*

import kotlin.concurrent.thread

class WeChatInfoActivity : BaseActivity() {
    /**
     * Either the remote URL loaded from the server or a local path from the picker; empty means no
     * image has been chosen.
     */
    private var weChatQRCode = ""


    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_we_chat_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        title = "上传微信信息"
        requestUserData()
    }

    private fun requestUserData() {
        showSwiftLoading()
        UserRequestHelper.getInstance().getUserInfo { api ->
            hideLoading()
            if (isDestroy) return@getUserInfo
            if (ApiHelper.filterError(api)) {
                val userModel = UserModel()
                userModel.initUserInfo(api.responseData.toString())
                initView(userModel)
            }

        }
    }

    private fun initView(userInfo: UserModel) {
        // With neither an ID nor a picture stored, the cover picker is shown instead of the image
        // view.
        if (userInfo.weChatId.isEmpty() && userInfo.weChatPic.isEmpty()) {
            tvTip.visibility = View.VISIBLE
            coverLayout.visibility = View.VISIBLE
            ivDisplay.visibility = View.GONE
            coverLayout.setOnClickListener {
                ImagePickerHelper.getInstance().uploadVoucher(mActivity, 1)
            }
            val layoutParams = coverLayout.layoutParams
            // Cover is a square a third of the screen width less 30dp: at 1080 px width and 3x
            // density, (1080 - 90) / 3 = 330 px.
            val displayWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) / 3
            layoutParams.height = displayWidth
            layoutParams.width = displayWidth
        } else {
            tvTip.visibility = View.GONE
            coverLayout.visibility = View.GONE
            ivDisplay.visibility = View.VISIBLE
            if (userInfo.weChatId.isNotEmpty()) {
                etInput.setText(userInfo.weChatId)
            }
            ivDisplay.setOnClickListener {
                ImagePickerHelper.getInstance().uploadVoucher(mActivity, 1)
            }
            if (userInfo.weChatPic.isNotEmpty()) {
                weChatQRCode = userInfo.weChatPic
                GlideHelper.loadImage(
                    mContext,
                    ivDisplay,
                    weChatQRCode,
                    R.color.color_e3e3e3
                )
            }
        }

        // initView runs again after each successful save through requestUserData, so listeners are
        // reassigned each time.
        tvConfirm.setOnClickListener {
            uploadWeChatInfo()
        }
    }

    private fun uploadWeChatInfo() {
        if (etInput.text.isNullOrBlank()) {
            ToastManager.manager.show("请输入您的微信号~")
            return
        }
        if (weChatQRCode.isEmpty()) {
            ToastManager.manager.show("请选择您的微信二维码图片~")
            return
        }
        showSwiftLoading()
        // An image that is already a remote URL, i.e. unchanged from the server, is sent directly
        // with no upload.
        if (CommonUtils.isRemoteUrl(weChatQRCode)) {
            requestData(weChatQRCode)
        } else {
            // The OSS upload runs on a new thread, and its callback leads to requestData.
            thread(start = true) {
                val localList = arrayListOf(OSSUploadInfo(null, "local", weChatQRCode))
                val remoteList = arrayListOf<OSSUploadInfo>()
                OSSService.getInstance().uploadFiles(localList, remoteList) { list, done, total, result ->
                    if (result) {
                        // One file is uploaded, so the first entry of the returned list holds its
                        // remote path.
                        val remoteUrl = list[0].filePath
                        requestData(remoteUrl)
                    } else {
                        runOnUiThread { hideLoading() }
                        ToastManager.manager.show("图片上传失败，请稍后重试!")
                    }
                }

            }
        }
    }

    private fun requestData(wxPicUrl: String) {
        val userId = AppContext.getInstance().getAppPref().getUserId()
        val wxId = etInput.text.trim().toString()
        MineRequestHelper.getInstance().requestWeChatInfo(
            userId,
            wxId,
            wxPicUrl
        ) { api ->
            if (isDestroy) return@requestWeChatInfo
            hideLoading()
            if (ApiHelper.filterError(api)) {
                ToastManager.manager.show(api.msg)
                requestUserData()
                // A SignInSuccessBean in the response means a task was completed: the task list is
                // told to refresh and the completion dialog is shown.
                val successBean = JSONUtils.getObject(api.responseData, SignInSuccessBean::class.java)
                if (successBean != null) {
                    NotificationCenter.defaultCenter.postNotification("refres_task_list")
                    SignInDialogHelper.showCompleteTaskDialog(
                        mContext,
                        successBean.msg,
                        successBean.msg4,
                        successBean.msg3
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful PictureSelector choose request with data is handled.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val selectList = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
            if (selectList.isNullOrEmpty()) return
            // The compressed path is stored, so the next confirm uploads this local file.
            weChatQRCode = selectList[0].compressPath
            // The preview goes into ivDisplay when an image was already shown, otherwise into the
            // cover's ivCover.
            GlideHelper.loadImage(
                mContext,
                if (ivDisplay.visibility == View.VISIBLE) ivDisplay else ivCover,
                weChatQRCode,
                R.mipmap.default_course
            )
        }
    }
}
