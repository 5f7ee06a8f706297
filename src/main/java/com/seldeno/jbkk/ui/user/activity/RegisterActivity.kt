/*
 * Sets its two buttons from the field contents, runs an SMS code countdown on the code button, and
 * submits the form after local length checks. One watcher sends every field change to
 * updateStatus, which also reads the timer field, so the text and the countdown together decide
 * which buttons are enabled.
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
import com.seldeno.jbkk.ui.user.UserRequestHelper

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.widget.SimpleTextWatcher

import kotlinx.android.synthetic.main.activity_register_layout.*

/**
 * A new account from a phone, its SMS code, a user name and a password ("phone" extra: the phone
 * typed on the login screen). The reply logs the new account in.
 */
class RegisterActivity : BaseActivity() {

    // Non-null only while a code countdown is live; updateStatus reads it to keep the code button
    // disabled.
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_register_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        etPhone.setText(intent.getStringExtra("phone"))
        etPhone.addTextChangedListener(textWatcher)
        etAuthcode.addTextChangedListener(textWatcher)
        etUserName.addTextChangedListener(textWatcher)
        etPassword.addTextChangedListener(textWatcher)
        ivClose.setOnClickListener { finish() }
        tvAuthCodeAction.setOnClickListener {
            sendAuthCode(etPhone, SMSType.REGISTER) {
                countDownTimer?.cancel()
                // Cancelling stops the old timer's ticks, and calling onFinish by hand lets it run
                // its ending work before the field takes the new timer.
                countDownTimer?.onFinish()
                countDownTimer = createCountDownTimer(tvAuthCodeAction) { countDownTimer = null }.start()
            }
        }
        btnSubmit.setOnClickListener { submit() }
        // Needed once by hand: the phone extra was set before the watcher was added, so no text
        // change reported it.
        updateStatus()
    }

    // A property initializer, so it exists when the activity is constructed and is ready before
    // onCreate attaches it.
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            updateStatus()
        }
    }

    private fun updateStatus() {
        tvAuthCodeAction.isEnabled = etPhone.text.isNotEmpty() && countDownTimer == null
        btnSubmit.isEnabled = etPhone.text.isNotEmpty() && etAuthcode.text.isNotEmpty() &&
                etUserName.text.isNotEmpty() && etPassword.text.isNotEmpty()
    }

    private fun submit() {
        // The phone must be exactly 11 characters and the password at least 6; a 10-character
        // phone stops here with a toast and sends nothing.
        if (etPhone.text.length != 11) {
            ToastManager.manager.show(R.string.incorrect_phone_tip)
            return
        }
        if (etPassword.text.length < 6) {
            ToastManager.manager.show(R.string.incorrect_password_tip)
            return
        }
        showLoading()
        UserRequestHelper.getInstance().register(
            etUserName.text.toString(),
            etPassword.text.toString(),
            etAuthcode.text.toString(),
            etPhone.text.toString()
        ) {
            hideLoading()
            // hideLoading runs first so the spinner goes away on every reply; a destroyed screen,
            // or a reply that filterError rejects, stops here.
            if (isDestroy || !ApiHelper.filterError(it)) return@register
            saveLogin(it)
            // Closes the login screen too, so neither form is left open once the new account is
            // logged in.
            AppManager.getAppManager().finishActivity(LoginActivity::class.java)
            finish()
        }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
