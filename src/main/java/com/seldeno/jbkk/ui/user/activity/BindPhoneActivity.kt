/*
 * Drives the phone-binding form: an SMS code is asked for, entered, and submit sends phone, code
 * and the profile fields of the "thirdData" extra in one bindPhone request. A successful reply
 * goes through saveLogin, then both this screen and LoginActivity are closed. The send-code action
 * stays disabled while countDownTimer is set, and the shared timer helper clears that field when
 * the 60 s wait ends.
 */
package com.seldeno.jbkk.ui.user.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View

import app.AppManager

import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.enums.SMSType
import com.seldeno.jbkk.modle.ThirdData

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.widget.SimpleTextWatcher

import kotlinx.android.synthetic.main.activity_bind_phone_layout.*

/**
 * After a WeChat sign-in whose account has no phone yet: binds a phone, checked by SMS code, to
 * the WeChat profile of the "thirdData" extra. The reply logs the account in.
 */
class BindPhoneActivity : BaseActivity() {

    private var countDownTimer: CountDownTimer? = null

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_bind_phone_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        etPhone.addTextChangedListener(textWatcher)
        etAuthcode.addTextChangedListener(textWatcher)
        ivClose.setOnClickListener { finish() }
        tvAuthCodeAction.setOnClickListener {
            sendAuthCode(etPhone, SMSType.BIND) {
                // A running wait is cancelled and its onFinish run by hand, which resets the label
                // and nulls countDownTimer before the new timer is assigned.
                countDownTimer?.cancel()
                countDownTimer?.onFinish()
                countDownTimer = createCountDownTimer(tvAuthCodeAction) { countDownTimer = null }.start()
            }
        }
        btnSubmit.setOnClickListener { submit() }
        updateStatus()
    }

    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            updateStatus()
        }
    }

    private fun updateStatus() {
        // Only text changes call this; while the timer runs, it enables and disables the action
        // itself.
        tvAuthCodeAction.isEnabled = etPhone.text.isNotEmpty() && countDownTimer == null
        btnSubmit.isEnabled = etPhone.text.isNotEmpty() && etAuthcode.text.isNotEmpty()
    }

    private fun submit() {
        // Only the length is checked, as in sendAuthCode.
        if (etPhone.text.length != 11) {
            ToastManager.manager.show(R.string.incorrect_phone_tip)
            return
        }
        // The "thirdData" extra must hold a ThirdData, since the cast has no null case.
        val thirdData = intent.getSerializableExtra("thirdData") as ThirdData
        showLoading()
        thirdData.bindPhone(
            etPhone.text.toString(), etAuthcode.text.toString(), thirdData.unionid, thirdData.openid,
            thirdData.nickname, thirdData.sex, thirdData.headimgurl
        ) {
            hideLoading()
            if (isDestroy || !ApiHelper.filterError(it)) return@bindPhone
            saveLogin(it)
            AppManager.getAppManager().finishActivity(LoginActivity::class.java)
            finish()
        }
    }

    override fun onDestroy() {
        // Cancelled so that no tick or finish reaches the views after destruction.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
