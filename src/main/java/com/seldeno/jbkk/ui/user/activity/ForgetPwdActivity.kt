/*
 * Resets a forgotten password by phone number: the user enters a phone number, an SMS code and a
 * new password, passes an AlicomCaptcha4 check to have the code sent, and submits all three to
 * UserRequestHelper.resetPsw. One shared text watcher recomputes which buttons are enabled after
 * every edit. The countDownTimer field links the send-code flow to that check: while it is
 * non-null, the send button stays disabled. Sending a code runs captcha verification, then
 * checkCaptcha on the server, and starts a 60-second countdown only if both succeed. Every network
 * callback hides the loading view first, then stops if the activity is destroyed or the response
 * is an error.
 */
package com.seldeno.jbkk.ui.user.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.enums.SMSType
import com.seldeno.jbkk.ui.user.UserRequestHelper

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.status.StatusBarUtil
import foundation.widget.SimpleTextWatcher

import kotlinx.android.synthetic.main.activity_forget_pwd_layout.*

class ForgetPwdActivity : BaseActivity() {

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_forget_pwd_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        initView()
    }

    // Lets content draw under a translucent status bar, keeps titleLayout offset below it, and
    // switches the bar to light mode so its icons are dark.
    private fun initStatusBar() {
        _rootView.setFitsSystemWindows(false)
        StatusBarUtil.setTranslucentForImageView(this, 0, titleLayout)
        BarUtils.setStatusBarLightMode(this, true)
    }

    private fun initView() {
        // 顶部间距随屏幕宽度按比例计算
        contentLayout.layoutParams?.let {
            // Example: with a screen 1080 px wide and 50 dp = 150 px, 1080 * 0.5167 - 150 = 408.0,
            // so the top margin is 408 px.
            val height = ScreenUtils.getScreenWidth() * 0.5167f - SizeUtils.dp2px(50f)
            (it as? ViewGroup.MarginLayoutParams)?.topMargin = height.toInt()
        }

        // All three fields share one watcher, so any edit re-runs updateStatus for both buttons.
        etPhone.addTextChangedListener(textWatcher)
        etAuthcode.addTextChangedListener(textWatcher)
        etPassword.addTextChangedListener(textWatcher)
        ivClose.setOnClickListener {
            finish()
        }
        ivInputAction.setOnClickListener {
            toggleInputStatus()
        }
        btnSubmit.setOnClickListener {
            submit()
        }
        tvAuthCodeAction.setOnClickListener {
            sendAuthCode()
        }
    }

    // Property initializers run during construction, before onCreate calls initView, so this
    // watcher already exists when it is attached to the fields.
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            updateStatus()
        }
    }

    private fun updateStatus() {
        // Sending a code needs a non-empty phone and no running countdown; without the
        // countDownTimer check, typing during the countdown would re-enable the button.
        tvAuthCodeAction.isEnabled = etPhone.text.isNotEmpty() && countDownTimer == null

        btnSubmit.isEnabled = etPhone.text.isNotEmpty()
                && etAuthcode.text.isNotEmpty()
                && etPassword.text.isNotEmpty()
    }

    private fun toggleInputStatus() {
        // The tag holds the current visibility. Only "hide" and "open" are handled, and each
        // branch swaps the transformation, the tag and the icon together.
        when (etPassword.tag) {
            "hide" -> {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Puts the cursor back at the end of the text after the transformation changes.
                etPassword.setSelection(etPassword.text.length)
                etPassword.tag = "open"
                ivInputAction.setImageResource(R.mipmap.icon_input_open)
            }
            "open" -> {
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                etPassword.setSelection(etPassword.text.length)
                etPassword.tag = "hide"
                ivInputAction.setImageResource(R.mipmap.icon_input_hide)
            }
        }
    }

    private fun submit() {
        // Here the phone needs at least 11 characters and the password at least 6, whereas
        // sendAuthCode requires the phone to be exactly 11.
        if (etPhone.text.length < 11) {
            ToastManager.manager.show(R.string.incorrect_phone_tip)
            return
        }

        if (etPassword.text.toString().length < 6) {
            ToastManager.manager.show(R.string.incorrect_password_tip)
            return
        }

        showLoading()
        UserRequestHelper.getInstance().resetPsw(
            etPhone.text.toString(),
            etPassword.text.toString(),
            etAuthcode.text.toString()
        ) {
            hideLoading()
            // The loading view is hidden before the destroyed check. Nothing else happens if the
            // activity is gone or filterError reports failure.
            if (isDestroy || !ApiHelper.filterError(it)) return@resetPsw
            ToastManager.manager.show("密码重置成功,请重新登陆")

            finish()
        }
    }

    private fun sendAuthCode() {
        // isNotEmpty is already implied by length == 11; any other length shows the phone error
        // toast instead of the captcha.
        if (etPhone.text.isNotEmpty() && etPhone.text.length == 11) {
            val config = AlicomCaptcha4Config.Builder()
                .setDebug(false)
                .setLanguage("zh")
                .setTimeOut(10000)
                .setCanceledOnTouchOutside(true)
                .build()

            AlicomCaptcha4Client.getClient(mActivity).init("YOUR_CAPTCHA_ID", config)
                .addOnSuccessListener { isshow, captchaResult ->
                    if (isshow) {
                        // The captcha result arrives as a JSON string, and its five fields are
                        // passed to checkCaptcha unchanged, together with the phone and the SMS
                        // type code.
                        val jsonResult = JSON.parseObject(captchaResult)
                        val captchaid = jsonResult.getString("captcha_id")
                        val lot = jsonResult.getString("lot_number")
                        val passtoken = jsonResult.getString("pass_token")
                        val timestamp = jsonResult.getString("gen_time")
                        val voucher = jsonResult.getString("captcha_output")

                        showLoading()
                        UserRequestHelper.getInstance().checkCaptcha(
                            lot,
                            voucher,
                            passtoken,
                            timestamp,
                            captchaid,
                            etPhone.text.toString(),
                            SMSType.RIGIST3.code
                        ) {
                            hideLoading()
                            if (isDestroy || !ApiHelper.filterError(it)) return@checkCaptcha

                            // cancel does not invoke onFinish, so onFinish is called explicitly to
                            // restore the button label and state before a fresh timer replaces the
                            // field.
                            countDownTimer?.cancel()
                            countDownTimer?.onFinish()
                            countDownTimer = createCountDownTimer().start()
                        }

                    } else {
                        ToastManager.manager.show("图片验证码错误")
                    }
                }
                .addOnFailureListener { msg ->
                    ToastUtils.showShort(msg)
                }
                .verifyWithCaptcha()
        } else {
            ToastManager.manager.show(R.string.incorrect_phone_tip)
        }
    }

    // Null means no countdown is running; updateStatus reads this field to keep the send button
    // disabled while the countdown is active.
    private var countDownTimer: CountDownTimer? = null

    private fun createCountDownTimer(): CountDownTimer {
        // Counts down 60 seconds, ticking about once every 990 ms.
        return object : CountDownTimer(60000, 990) {
            override fun onTick(millisUntilFinished: Long) {
                if (isDestroy) return

                tvAuthCodeAction.isEnabled = false
                // Adding 15 ms lifts readings just under a whole second: 58990 gives (58990 + 15)
                // / 1000 = 59, so the label shows 59S.
                tvAuthCodeAction.text = String.format("${(millisUntilFinished + 15) / 1000}S后重试")
            }

            override fun onFinish() {
                if (isDestroy) return

                tvAuthCodeAction.isEnabled = true
                tvAuthCodeAction.text = "获取验证码"
                // Clearing the field lets later edits re-enable the send button through
                // updateStatus.
                countDownTimer = null
            }
        }
    }

    override fun onDestroy() {
        // Stops the countdown so no further ticks reach the views of a destroyed activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
