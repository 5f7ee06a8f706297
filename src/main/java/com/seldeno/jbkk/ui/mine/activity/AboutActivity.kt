package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.base.activity.BaseActivity
import foundation.base.activity.SimpleWebviewActivity
import org.droidparts.util.intent.IntentFactory
import java.util.Date

class AboutActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_about_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("关于我们")
        showBack()
        initView()
    }

    private fun initView() {
        // This default is kept if reading the company phone from stored user info throws. It is
        // also passed to getCompanyTel as its fallback argument, so the dial row always has some
        // number.
        var tel = "10000000000"
        try {
            tel = AppContext.getInstance().appPref.userInfo.getCompanyTel(tel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val tvVersion = findViewById<TextView>(R.id.tvVersion)
        tvVersion.text = String.format("Android 3.7.4")
        val tvCopyright = findViewById<TextView>(R.id.tvCopyright)
        tvCopyright.text =
            String.format(getString(R.string.version) + TimeUtils.date2String(Date(), "yyyy"))
        findViewById<LinearLayout>(R.id.aboutUsLayout).setOnClickListener { v ->
            JumpActivityManager.getInstance().toAboutUsActivity(this)
        }
        findViewById<LinearLayout>(R.id.contactUsLayout).setOnClickListener { v ->
            try {
                startActivity(IntentFactory.getDialIntent(tel))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<LinearLayout>(R.id.licenseLayout).setOnClickListener { v ->
            SimpleWebviewActivity.showWebview(
                mContext,
                "https://www.app-docs.example/doc/serve.html",
                "机变酷卡服务协议"
            )
        }

        findViewById<LinearLayout>(R.id.policyLayout).setOnClickListener { v ->
            SimpleWebviewActivity.showWebview(
                mContext,
                "https://www.app-docs.example/doc/privacy.html",
                "机变酷卡隐私政策"
            )
        }

        // This row and the two after it use the project's setOnTapListener helper instead of
        // setOnClickListener, and each opens one web page with its own title.
        setOnTapListener(findViewById(R.id.kkgProtocolLayout)) {
            SimpleWebviewActivity.showWebview(
                mContext,
                 "https://www.app-docs.example/wap/index.html#/doc/taouser",
                "酷卡购用户协议"
            )
        }

        setOnTapListener(findViewById(R.id.kkgLicenseLayout)) {
            SimpleWebviewActivity.showWebview(
                mContext,
                 "https://www.app-docs.example/wap/index.html#/doc/taoservice",
                "酷卡购平台服务协议及交易规则"
            )
        }

        setOnTapListener(findViewById(R.id.kkgPolicyLayout)) {
            SimpleWebviewActivity.showWebview(
                mContext,
                "https://www.app-docs.example/wap/index.html#/doc/taoprivacy",
                "酷卡购隐私政策"
            )
        }
    }

}
