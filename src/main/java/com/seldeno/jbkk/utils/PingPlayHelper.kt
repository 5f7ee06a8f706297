package com.seldeno.jbkk.utils

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils

/**
 * Payment asked for by a web page (JS bridge CalnerenWapPay), its result handed back to the page's
 * callback. Payment is a billing service that this build does not have: every charge ends unpaid
 * ("fail"), reported the way a payment screen's result would be.
 */
object PingPlayHelper {
    const val REQUEST_CODE_PAYMENT = 0x1235
    private const val KEY_PAY_RESULT = "pay_result"

    // The page's function that receives the result of the charge being paid.
    private var callback: String? = null

    /**
     * payData: the page's charge, with "callback", the page's function for the result.
     */
    fun payment(activity: Activity, payData: String) {
        callback = JsonUtils.getString(payData, "callback")
        val result = Intent().putExtra(KEY_PAY_RESULT, "fail")
        activity.runOnUiThread {
            onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_CANCELED, result,
                    (activity as? BaseShareWebViewActivity)?._webView)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, webView: WebView?) {
        if (requestCode != REQUEST_CODE_PAYMENT) return
        val fn = callback
        callback = null
        if (fn.isNullOrEmpty() || webView == null) return
        val payResult = data?.getStringExtra(KEY_PAY_RESULT) ?: "cancel"
        webView.loadUrl("javascript:$fn(${GsonUtils.toJson(mapOf(KEY_PAY_RESULT to payResult))})")
    }
}
