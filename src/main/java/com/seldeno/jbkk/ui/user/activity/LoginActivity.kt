/*
 * Runs the login screen and holds the helpers that BindPhoneActivity shares with it. isCodeLogin
 * switches between password and SMS-code input; updateMode swaps the fields, and updateStatus
 * enables the buttons from the field contents and the timer. Each login path ends in
 * onLoginSuccess, which calls saveLogin and closes the screen; WeChat first reads the profile
 * through UMShareAPI and asks the server whether its unionid already has an account. sendAuthCode
 * and createCountDownTimer make up the send-code flow, and togglePasswordInput flips the password
 * field between masked and plain text.
 */
package com.seldeno.jbkk.ui.user.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.enums.SMSType
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ThirdModle
import com.seldeno.jbkk.modle.UserModel
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.notification.NotificationCenter
import foundation.widget.SimpleTextWatcher

import kotlinx.android.synthetic.main.activity_login_layout.*

/**
 * Log in with an account and password, with a phone and an SMS code, or with WeChat (a WeChat
 * account with no phone bound yet goes on to BindPhoneActivity). On success the token and the user
 * are stored and "login_success" is posted.
 */
class LoginActivity : BaseActivity() {

    // false starts in password mode, and each tap on tvLoginType flips it.
    private var isCodeLogin = false
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_login_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        etPhone.addTextChangedListener(textWatcher)
        etPassword.addTextChangedListener(textWatcher)
        etAuthcode.addTextChangedListener(textWatcher)
        ivClose.setOnClickListener { finish() }
        ivInputAction.setOnClickListener { togglePasswordInput(etPassword, ivInputAction) }
        tvLoginType.setOnClickListener {
            isCodeLogin = !isCodeLogin
            updateMode()
        }
        tvAuthCodeAction.setOnClickListener {
            sendAuthCode(etPhone, SMSType.LOGIN) {
                countDownTimer?.cancel()
                // Same reset as in BindPhoneActivity: the old timer's onFinish nulls
                // countDownTimer before the new one is stored.
                countDownTimer?.onFinish()
                countDownTimer = createCountDownTimer(tvAuthCodeAction) { countDownTimer = null }.start()
            }
        }
        btnLogin.setOnClickListener { login() }
        tvRegister.setOnClickListener {
            // The typed phone is handed to the register screen.
            JumpActivityManager.getInstance().toRegisterActivity(this, etPhone.text.toString())
        }
        tvForgetPwd.setOnClickListener { JumpActivityManager.getInstance().toForgetPwdActivity(this) }
        tvWechatLogin.setOnClickListener { wechatLogin() }
        updateMode()
    }

    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            updateStatus()
        }
    }

    private fun updateMode() {
        etPassword.visibility = if (isCodeLogin) View.GONE else View.VISIBLE
        // The eye icon follows the password field, and the send-code action follows the code
        // field.
        ivInputAction.visibility = etPassword.visibility
        etAuthcode.visibility = if (isCodeLogin) View.VISIBLE else View.GONE
        tvAuthCodeAction.visibility = etAuthcode.visibility
        tvLoginType.text = if (isCodeLogin) "密码登录" else "验证码登录"
        updateStatus()
    }

    private fun updateStatus() {
        tvAuthCodeAction.isEnabled = etPhone.text.isNotEmpty() && countDownTimer == null
        // Login needs a phone plus the input of the current mode; the hidden field is ignored.
        btnLogin.isEnabled = etPhone.text.isNotEmpty() &&
                (if (isCodeLogin) etAuthcode.text.isNotEmpty() else etPassword.text.isNotEmpty())
    }

    private fun login() {
        val account = etPhone.text.toString()
        showLoading()
        if (isCodeLogin) {
            UserRequestHelper.getInstance().loginByCode(account, etAuthcode.text.toString()) {
                hideLoading()
                if (isDestroy || !ApiHelper.filterError(it)) return@loginByCode
                onLoginSuccess(it)
            }
        } else {
            UserRequestHelper.getInstance().login(account, etPassword.text.toString()) {
                hideLoading()
                if (isDestroy) return@login
                // This request shows no toast of its own, so a refusal shows the server's message.
                if (!ApiHelper.filterError(it)) {
                    if (!it.msg.isNullOrEmpty()) ToastManager.manager.show(it.msg)
                    return@login
                }
                onLoginSuccess(it)
            }
        }
    }

    private fun wechatLogin() {
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastManager.manager.show("您还没有安装微信，请先安装微信客户端")
            return
        }
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                // The screen may already be gone when the WeChat profile returns.
                if (isDestroy) return
                val model = ThirdModle()
                model.openid = data["openid"]
                model.unionid = data["unionid"]
                model.nickname = data["nickname"]
                // A missing or non-numeric sex becomes null.
                model.sex = data["sex"]?.toIntOrNull()
                model.headimgurl = data["headimgurl"]
                showLoading()
                // A unionid already bound to an account logs it in; otherwise a phone is bound first.
                model.checkBind(model.unionid) {
                    hideLoading()
                    if (isDestroy || !ApiHelper.filterError(it)) return@checkBind
                    // optString gives "" for a missing token, so a reply without one counts as
                    // unbound.
                    if (it.responseData.optString("token").isEmpty()) {
                        // The profile model goes to BindPhoneActivity, whose success also closes
                        // this screen.
                        JumpActivityManager.getInstance().toBindPhoneActivity(this@LoginActivity, model)
                    } else {
                        onLoginSuccess(it)
                    }
                }
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                ToastManager.manager.show(t.message)
            }
        })
    }

    private fun onLoginSuccess(api: BaseRestApi) {
        saveLogin(api)
        finish()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}

/**
 * Stores the user and token of a login-shaped reply (login, register, phone binding), binds the
 * push token to the user and tells the screens that wait for a login.
 */
internal fun saveLogin(api: BaseRestApi) {
    val userModel = UserModel()
    // The user is parsed from the whole response data, and the stored token is the one the model
    // read from it.
    userModel.initUserInfo(api.responseData.toString())
    AppContext.getInstance().appPref.saveUserInfo(userModel)
    AppContext.getInstance().appPref.saveUserToken(userModel.userToken)
    // Push binding and the notification come after the user and token are stored.
    UserRequestHelper.getInstance().bindPushToken(false)
    NotificationCenter.defaultCenter.postNotification("login_success")
}

/**
 * Sends an SMS code for the event to an 11-digit phone, then runs onSent.
 */
internal fun BaseActivity.sendAuthCode(etPhone: EditText, type: SMSType, onSent: () -> Unit) {
    // Only the length is checked, so any 11 characters pass.
    if (etPhone.text.length != 11) {
        ToastManager.manager.show(R.string.incorrect_phone_tip)
        return
    }
    showLoading()
    UserRequestHelper.getInstance().sendCode(etPhone.text.toString(), type.code) {
        hideLoading()
        // onSent only runs for a successful send on a live screen, so a failed send starts no
        // wait.
        if (isDestroy || !ApiHelper.filterError(it)) return@sendCode
        onSent()
    }
}

/**
 * The 60 s wait before another code may be asked for, shown on the send-code action.
 */
internal fun BaseActivity.createCountDownTimer(tvAction: TextView, onDone: () -> Unit): CountDownTimer {
    // 60000 ms in 990 ms ticks; the label divides rounding down, so +15 lifts readings just under
    // a whole second: 58990 ms shows (58990 + 15) / 1000 = 59.
    return object : CountDownTimer(60000, 990) {
        override fun onTick(millisUntilFinished: Long) {
            if (isDestroy) return
            // Each tick disables the action again, whatever updateStatus set in between.
            tvAction.isEnabled = false
            tvAction.text = "${(millisUntilFinished + 15) / 1000}S后重试"
        }

        override fun onFinish() {
            if (isDestroy) return
            tvAction.isEnabled = true
            tvAction.text = "获取验证码"
            // onDone lets the caller clear its timer field, which lets later updateStatus calls
            // enable the action.
            onDone()
        }
    }
}

/**
 * Flips the password field between masked and plain text, using the view's tag as the current
 * state and swapping the eye icon to match.
 */
internal fun togglePasswordInput(etPassword: EditText, ivInputAction: ImageView) {
    // Any tag other than "hide", including none, leads to the masked branch, so an untagged field
    // is masked by the first call.
    if (etPassword.tag == "hide") {
        etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        etPassword.tag = "open"
        ivInputAction.setImageResource(R.mipmap.icon_input_open)
    } else {
        etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        etPassword.tag = "hide"
        ivInputAction.setImageResource(R.mipmap.icon_input_hide)
    }
    // Moves the cursor back to the end of the text after the transformation change.
    etPassword.setSelection(etPassword.text.length)
}
