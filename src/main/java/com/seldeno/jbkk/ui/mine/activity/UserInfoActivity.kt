/*
 * Shows the stored user profile and lets the user edit avatar, nickname, gender and signature,
 * then sends the edits to the server. onCreate loads the stored profile into changedUserInfo and
 * renders it with initUserInfo. Each edit path (name dialog, gender sheet, avatar upload,
 * signature screen result) writes into changedUserInfo, sets hasUpdate and re-renders. goNext and
 * the save choice in goBack both send changedUserInfo through UserRequestHelper.upDataInfo with
 * the shared callback, which closes the screen on success. On start it also asks the server for
 * profile-completion info and may show a task dialog.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.common.RequestCodeConstant
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.api.oss.OSSService
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SignInSuccessBean
import com.seldeno.jbkk.modle.UserModel
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.SignInDialogHelper
import com.seldeno.jbkk.widget.ConfirmDialog
import com.seldeno.jbkk.widget.TipDialog
import com.makeramen.roundedimageview.RoundedImageView

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.callback.ICallback1
import foundation.helper.DialogHelper
import foundation.helper.ImagePickerHelper
import foundation.notification.NotificationCenter
import foundation.util.ArrayUtils
import foundation.util.DeviceUtils
import foundation.util.JSONUtils
import foundation.util.StringUtil
import foundation.widget.popview.BottomView

import java.util.ArrayList

import kotlin.concurrent.thread

import org.droidparts.util.ui.ViewUtils

/**
 * Screen state lives in changedUserInfo and hasUpdate; views are only rewritten through
 * initUserInfo, so every edit must update the model first and then call it.
 */
class UserInfoActivity : BaseActivity() {

    /**
     * Set to a new UserModel in onCreate and never reassigned here, so the null checks in goNext
     * and goBack pass once onCreate has run.
     */
    private var userModel: UserModel? = null

    /**
     * Holds the edits that goNext and the save path send. It is assigned the same reference as
     * userInfo, so edits also change that object.
     */
    lateinit var changedUserInfo: UserModel
    private lateinit var userInfo: UserModel
    /**
     * True once any edit has been made. goBack uses it to choose between leaving directly and
     * asking whether to save.
     */
    private var hasUpdate = false

    /**
     * One limit shared by the input filter in changeName and the checks in changeName and goNext,
     * so changing it changes all three.
     */
    private val maxNickNameLength = 12

    override fun onCreateContentView(): View =
        inflateContentView(R.layout.activity_user_info)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("个人资料")
        setRightTitle("完成")
        userModel = UserModel()
        userInfo = AppContext.getInstance().appPref.userInfo
        // Both names refer to one object, so no separate copy of the original profile is kept.
        changedUserInfo = userInfo
        initView()
        initUserInfo(userInfo)
        // Runs after the views are filled, so a completion dialog appears over an already rendered
        // profile.
        requestCompleteInfo()
    }

    override fun goNext() {
        super.goNext()
        if (userModel != null) {
            // Checks the stored nickname length again before sending. For example, a 13-character
            // nickname is rejected with a toast and nothing is sent, while 12 characters pass.
            if (changedUserInfo.nickName.length > maxNickNameLength) {
                ToastManager.manager.show("昵称已超出长度")
                return
            }
            val requestHelper = UserRequestHelper.getInstance()
            val avatar = changedUserInfo.userAvatar
            val phone = ""
            val nickName = changedUserInfo.nickName
            val signature = changedUserInfo.bio
            val gender = changedUserInfo.userGender
            // All fields are sent together, so unchanged values are resent as they are in
            // changedUserInfo.
            requestHelper.upDataInfo(
                avatar,
                phone,
                nickName,
                signature,
                gender,
                callback
            )
        }
    }

    override fun goBack() {
        // With no edits, back behaves like the base class. Otherwise a dialog offers to save or to
        // discard.
        if (!hasUpdate) {
            super.goBack()
            return
        }
        TipDialog.show(this, "您要放弃修改的内容吗？", "保存", "放弃",
            { dialog, which ->
                if (userModel != null) {
                    val requestHelper = UserRequestHelper.getInstance()
                    val avatar = changedUserInfo.userAvatar
                    val phone = ""
                    val nickName = changedUserInfo.nickName
                    val signature = changedUserInfo.bio
                    val gender = changedUserInfo.userGender
                    // Sends the same fields as goNext, and the callback finishes the screen only
                    // if the server reports success.
                    requestHelper.upDataInfo(
                        avatar,
                        phone,
                        nickName,
                        signature,
                        gender,
                        callback
                    )
                }
            },
            { dialog, which ->
                super.goBack()
            })
    }

    /**
     * Shared by goNext and the save path in goBack. It hides the loading indicator first and
     * ignores the result if the activity is already destroyed, so finish is not called on a dead
     * screen.
     */
    private val callback = ICallback1<BaseRestApi> { baseRestApi ->
        hideLoading()
        if (isDestroy) return@ICallback1
        // Only a result that passes ApiHelper.filterError shows the success toast and closes the
        // screen; any other result leaves the user on the screen with the edits kept.
        if (ApiHelper.filterError(baseRestApi)) {
            ToastManager.manager.show("修改成功")
            finish()
        }
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.avatarLayout).apply {
            setOnClickListener { changeAvatar() }
        }
        findViewById<LinearLayout>(R.id.nameLayout).apply {
            setOnClickListener { changeName() }
        }
        findViewById<LinearLayout>(R.id.phoneLayout).apply {
            // This row has an empty click handler, so tapping it does nothing.
            setOnClickListener { }
        }
        findViewById<LinearLayout>(R.id.wxInfoLayout).apply {
            setOnClickListener {
                JumpActivityManager.getInstance().startActivity(this@UserInfoActivity, WeChatInfoActivity::class.java)
            }
        }
        findViewById<LinearLayout>(R.id.genderLayout).apply {
            setOnClickListener { changeGender() }
        }
        findViewById<LinearLayout>(R.id.signatureLayout).apply {
            // REQUEST_CODE_MODIFY is the request code that onActivityResult matches to read the new signature
            // back.
            setOnClickListener { JumpActivityManager.getInstance().toModifySignatureActivity(this@UserInfoActivity, changedUserInfo.bio, RequestCodeConstant.REQUEST_CODE_MODIFY) }
        }
    }

    /**
     * Renders any UserModel into the rows, falling back to placeholder text for empty values. It
     * is called again after each edit with changedUserInfo.
     */
    fun initUserInfo(userInfo: UserModel) {
        GlideHelper.loadImage(this, findViewById<RoundedImageView>(R.id.ivAvatar), userInfo.userAvatar, R.mipmap.defualt_user_head)
        findViewById<TextView>(R.id.tvName).text = if (userInfo.nickName.isEmpty()) "暂无" else userInfo.nickName
        findViewById<TextView>(R.id.tvPhone).text = if (userInfo.userPhoneNum.isEmpty()) "" else userInfo.userPhoneNum
        findViewById<TextView>(R.id.tvWxInfo).text = if (userInfo.weChatId.isEmpty()) "无" else userInfo.weChatId
        // Gender 1 shows 男; any other value, including 0 set by changeGender, shows 女.
        findViewById<TextView>(R.id.tvGender).text = if (userInfo.userGender == 1) "男" else "女"
        findViewById<TextView>(R.id.tvSignature).text = if (userInfo.bio.isEmpty()) "无" else userInfo.bio
    }

    private fun changeAvatar() {
        // The chooser opens only if all three permissions are granted. Otherwise the explanation
        // dialog is shown instead.
        val havePermission = PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (havePermission) {
            val bottomView = BottomView(mContext, R.style.BottomScheme, R.layout.layout_select_photo)
            bottomView.setAnimation(R.style.AnimationBottomFade)
            bottomView.view.findViewById<View>(R.id.take_photo).setOnClickListener {
                bottomView.dismissBottomView()
                ImagePickerHelper.getInstance().takeImage(this, true)
            }
            bottomView.view.findViewById<View>(R.id.take_photo_album).setOnClickListener {
                bottomView.dismissBottomView()
                ImagePickerHelper.getInstance().takePicture(this, true, true)
            }
            bottomView.view.findViewById<View>(R.id.tv_cancle).setOnClickListener {
                bottomView.dismissBottomView()
            }
            bottomView.showBottomView(true)
        } else {
            // Granting the permissions there only logs a message, so the user has to tap the
            // avatar row again to open the chooser.
            requestCameraPermission()
        }
    }

    private fun requestCameraPermission() {
        XPopup.Builder(mContext)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(ConfirmDialog(mContext).apply {
                setTitle("提示")
                setContent("机变酷卡需要访问获取相机权限、存储权限，用于头像上传功能，如果您不同意调用该权限，将导致该功能无法正常使用，但不影响本应用的其他功能。您可随时前往“设置”->“权限管理”，选择关闭权限。")
                setPositive("允许")
                setNegative("不允许")
                setPositiveClick {
                    // The denied callback shows a dialog whose button only dismisses it.
                    PermissionUtils.permission("CAMERA", "STORAGE").callback(object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: MutableList<String>) {
                            LogUtils.d("scan qrCode requestCameraPermission")
                        }

                        override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                            CommonUtils.showCameraPermissionDialog(mContext) { dialog, which -> dialog.dismiss() }
                        }
                    }).request()
                }
                setNegativeClick { }
            }).show()
    }

    private fun changeName() {
        val view = View.inflate(this, R.layout.input_dialog, null)
        val dialog = DialogHelper.getViewDialog(this, view)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title_input)
        tvTitle.text = "修改昵称"
        val etName = view.findViewById<EditText>(R.id.ed_content_input)
        // The filter stops typing past the limit, and the trimmed check below rejects anything
        // longer as well.
        etName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxNickNameLength))
        etName.hint = "请输入昵称"
        ViewUtils.findViewById<View>(view, R.id.txt_cancle).setOnClickListener { dialog.cancel() }
        view.findViewById<View>(R.id.txt_ok).setOnClickListener { v: View ->
            if (StringUtil.isNotEmpty(StringUtil.getStringTrim(etName.text.toString()))) {
                if (StringUtil.getStringTrim(etName.text.toString()).length > maxNickNameLength) {
                    ToastManager.manager.show("昵称已超出长度")
                    return@setOnClickListener
                }
                // The flag is set only after the input passes both checks; cancelling the dialog
                // leaves hasUpdate unchanged.
                hasUpdate = true
                val content = StringUtil.getStringTrim(etName.text.toString())
                changedUserInfo.nickName = content
                initUserInfo(changedUserInfo)
                dialog.dismiss()
            } else {
                ToastManager.manager.show("昵称不能为空")
            }
        }
        dialog.show()
        // The width is a fraction of the screen width. For example, a 1080-pixel screen with a 0.8
        // fraction gives 864. It is applied after show.
        val width = (DeviceUtils.getScreenWidth(this) * CommonUtils.getDialogWidthPercent()).toInt()
        DialogHelper.setDialogWindowAttr(dialog, this, width)
    }

    private fun changeGender() {
        val bottomView = BottomView(mContext, R.style.BottomScheme, R.layout.layout_select_sex)
        bottomView.setAnimation(R.style.AnimationBottomFade)
        bottomView.showBottomView(true)
        // The first item sets gender to 1 and the second to 0. Cancel closes the sheet without
        // setting hasUpdate.
        bottomView.view.findViewById<View>(R.id.txt_item1).setOnClickListener {
            hasUpdate = true
            bottomView.dismissBottomView()
            changedUserInfo.userGender = 1
            initUserInfo(changedUserInfo)
        }
        bottomView.view.findViewById<View>(R.id.txt_item2).setOnClickListener {
            hasUpdate = true
            bottomView.dismissBottomView()
            changedUserInfo.userGender = 0
            initUserInfo(changedUserInfo)
        }
        bottomView.view.findViewById<View>(R.id.tv_cancle).setOnClickListener {
            bottomView.dismissBottomView()
        }
    }

    private fun uploadAvatar(coverPath: String) {
        // hasUpdate is set before the upload starts, so goBack asks about saving even if the
        // upload has not finished.
        hasUpdate = true
        thread {
            // A single local file is uploaded, so the completed list is read at index 0 for the
            // new avatar path.
            val uploadInfoList = mutableListOf(OSSUploadInfo(null, "local", coverPath))
            OSSService.getInstance().uploadFiles(uploadInfoList, ArrayList()) { list, uploadedCount, totalCount, isCompleted ->
                if (isCompleted) {
                    val uploadInfo = list[0]
                    // Only the model and views change here; the new avatar path reaches the server
                    // through goNext or the save path in goBack.
                    changedUserInfo.userAvatar = uploadInfo.filePath
                    initUserInfo(changedUserInfo)
                } else {
                    ToastManager.manager.show("图片上传失败，请稍后重试!")
                }
            }
        }
    }

    private fun requestCompleteInfo() {
        // The result is dropped if the activity was destroyed while the request ran.
        UserRequestHelper.getInstance().getCompleteInfo { result ->
            if (isDestroy) return@getCompleteInfo
            if (ApiHelper.filterError(result)) {
                // The dialog is shown only when the response parses to a SignInSuccessBean. A
                // failed parse or an error result shows nothing.
                val bean = JSONUtils.getObject(result.responseData, SignInSuccessBean::class.java)
                if (bean != null) {
                    // Posts the notification before showing the dialog, passing msg, msg4 and msg3
                    // in that order.
                    NotificationCenter.defaultCenter.postNotification("refres_task_list")
                    SignInDialogHelper.showCompleteTaskDialog(
                        mContext,
                        bean.msg,
                        bean.msg4,
                        bean.msg3
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Picker results are matched by request code 188 together with RESULT_OK. Only the first
        // selected item is used, and its compressed path is uploaded.
        if (resultCode == RESULT_OK && requestCode == 188) {
            val selectedImgList: List<LocalMedia>? = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
            LogUtils.d("onActivityResult images:$selectedImgList")
            // A null or empty selection leaves the avatar unchanged.
            if (selectedImgList != null && selectedImgList.size > 0) {
                val media: LocalMedia = selectedImgList[0]
                val imgPath = media.compressPath
                uploadAvatar(imgPath)
            }
        } else if (requestCode == RequestCodeConstant.REQUEST_CODE_MODIFY) {
            // A cancelled result or a result without data leaves the signature unchanged and does
            // not set hasUpdate.
            if (resultCode == RESULT_OK && data != null) {
                hasUpdate = true
                val signature = data.getStringExtra("signature")
                changedUserInfo.bio = "$signature"
                initUserInfo(changedUserInfo)
            }
        }
    }
}
