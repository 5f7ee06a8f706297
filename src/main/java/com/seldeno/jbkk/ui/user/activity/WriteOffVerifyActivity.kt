/*
 * Checks an SMS code before a cancellation, then opens one of two screens depending on whether the
 * server reports unfinished items. The stored user's phone is shown masked and used by
 * sendAuthCode. A successful send starts a 60-second countdown that keeps the resend text
 * disabled. The next button is enabled only while the code field is not empty. checkCode sends the
 * trimmed code, and on success calls getUnfinished, which opens WriteOffRemindActivity when no
 * unfinished items come back and WriteOffMattersActivity otherwise. countDownTimer is shared by
 * the send path, the timer's own onFinish and onDestroy.
 */
package com.seldeno.jbkk.ui.user.activity

import android.widget.EditText
import android.widget.TextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.utils.setOnTapListener

class WriteOffVerifyActivity : foundation.base.activity.BaseActivity() {

    /**
     * Null when no countdown is running. Both onFinish and onDestroy clear it.
     */
    private var countDownTimer: android.os.CountDownTimer? = null

    /**
     * Stays empty when no user info or phone number is stored, and is then sent as it is.
     */
    private var phone = ""

    override fun onCreateContentView(): android.view.View {
        return inflateContentView(R.layout.activity_write_off_verify)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Cancelling here stops ticks from touching the views after the screen is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun initViews() {
        setTitle("注销申请")
        showBack()
        val appUserInfo = AppContext.getInstance().appPref.userInfo
        if (appUserInfo != null) {
            phone = appUserInfo.userPhoneNum ?: ""
            // Show the number masked: first 3 and last 4 digits
            findViewById<TextView>(R.id.tvPhone).text = if (phone.length >= 7) "+86 ${phone.substring(0, 3)}****${phone.substring(phone.length - 4, phone.length)}" else "+86 $phone"
        }
        findViewById<EditText>(R.id.etAuthcode).addTextChangedListener(object : foundation.widget.SimpleTextWatcher() {
            override fun afterTextChanged(s: android.text.Editable?) {
                super.afterTextChanged(s)
                findViewById<TextView>(R.id.btnNextStep).isEnabled = findViewById<EditText>(R.id.etAuthcode).text.length > 0
            }
        })
        setOnTapListener(findViewById<TextView>(R.id.tvAuthCodeAction)) {
            sendAuthCode()
        }
        setOnTapListener(findViewById<TextView>(R.id.btnNextStep)) {
            checkCode()
        }
    }

    private fun sendAuthCode() {
        showLoading()
        UserRequestHelper.getInstance().getSendVerification(phone) { api ->
            hideLoading()
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    // Cancelling the old timer and then running its onFinish resets the resend
                    // text and nulls the field before the new timer replaces it, so two timers
                    // never tick together.
                    countDownTimer?.cancel()
                    countDownTimer?.onFinish()
                    countDownTimer = createCountDownTimer().start()
                }
            }
        }
    }

    private fun checkCode() {
        if (findViewById<EditText>(R.id.etAuthcode).text.length > 0) {
            showLoading()
            UserRequestHelper.getInstance().getCheckCode(findViewById<EditText>(R.id.etAuthcode).text.toString().trim()) { api ->
                if (!isDestroy) {
                    if (ApiHelper.filterError(api)) {
                        // Loading stays visible until getUnfinished completes
                        getUnfinished()
                    } else {
                        hideLoading()
                    }
                }
            }
        } else {
            foundation.ToastManager.manager.show(R.string.login_authcode_tip)
        }
    }

    private fun getUnfinished() {
        UserRequestHelper.getInstance().getUnfinished { api ->
            hideLoading()
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    val unfinishedModleList = foundation.util.JSONUtils.getObjectList(api.responseData, "data", com.seldeno.jbkk.modle.UnfinishedModle::class.java)
                    // A null list is treated the same as an empty one.
                    if (unfinishedModleList == null || unfinishedModleList.isEmpty()) {
                        JumpActivityManager.getInstance().startActivity(mContext, WriteOffRemindActivity::class.java)
                    } else {
                        JumpActivityManager.getInstance().startActivity(mContext, WriteOffMattersActivity::class.java)
                    }
                }
            }
        }
    }

    private fun createCountDownTimer(): android.os.CountDownTimer {
        // Runs for 60000 ms with a 990 ms interval, and each tick shows (millisUntilFinished + 15)
        // / 1000. For example, 60000 gives 60, 59010 gives 59, and 58990 also gives 59.
        return object : android.os.CountDownTimer(60000, 990) {
            override fun onTick(millisUntilFinished: Long) {
                if (!isDestroy) {
                    findViewById<TextView>(R.id.tvAuthCodeAction).isEnabled = false
                    findViewById<TextView>(R.id.tvAuthCodeAction).text = String.format("${(millisUntilFinished + 15) / 1000}S后重试")
                }
            }

            override fun onFinish() {
                if (!isDestroy) {
                    findViewById<TextView>(R.id.tvAuthCodeAction).isEnabled = true
                    findViewById<TextView>(R.id.tvAuthCodeAction).text = "获取验证码"
                    // Clearing the field lets a later send start without an old timer to cancel.
                    countDownTimer = null
                }
            }
        }
    }

}
