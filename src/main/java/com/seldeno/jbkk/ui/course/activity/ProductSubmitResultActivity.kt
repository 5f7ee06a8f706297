/*
 * Shows the screen reached after a submission and decides, from the intent extras productId, tip
 * and actionStr, what its action button does. initView runs once, after the base onCreate has
 * inflated the layout. A non-empty tip replaces the tip text. When actionStr is
 * SubmitType.MATERIAL the button closes the screen. When it is NEW_TASK or PREMIUM, the button
 * opens the product detail in audit mode, a share button appears and a poster banner may be added.
 * With only productId, the button opens the detail and keeps its text from the layout.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.ui.home.activity.SubmitType
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.widget.PosterBannerView
import foundation.base.activity.BaseActivity

class ProductSubmitResultActivity : BaseActivity() {

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_product_submit_result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("提交成功")

        initView()
    }

    private fun initView() {
        val productId = this.intent.getStringExtra("productId")
        val tip = this.intent.getStringExtra("tip")
        val actionStr = this.intent.getStringExtra("actionStr")
        // A missing or empty tip leaves the layout's own tip text in place.
        if (tip != null && tip.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTip).text = tip
        }

        // Example: productId "" and actionStr null hides the button and clears its listener. The
        // return means no share button or poster banner is set up.
        if (productId.isNullOrEmpty() && actionStr.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvAction).visibility = View.GONE
            findViewById<TextView>(R.id.tvAction).setOnClickListener(null)
            return
        } else {
            findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
        }
        // A non-empty actionStr takes priority over productId. Any other actionStr value leaves
        // the button visible with its layout text, and no listener is set here.
        if (!actionStr.isNullOrEmpty()) {
            if (actionStr == SubmitType.MATERIAL.key) {
                with(findViewById<TextView>(R.id.tvAction)) {
                    text = "返回素材库"
                    setOnClickListener { finish() }
                }
            } else if (actionStr == SubmitType.NEW_TASK.key || actionStr == SubmitType.PREMIUM.key) {
                with(findViewById<TextView>(R.id.tvAction)) {
                    text = "查看我的作品详情"
                    setBackgroundResource(R.drawable.sharp_corner_solid_e5e5e5)
                    setOnClickListener {
                        // productId is passed as read from the intent, so it can be null when only
                        // actionStr was supplied.
                        JumpActivityManager.getInstance()
                            .toProductInfoActivity(
                                this@ProductSubmitResultActivity,
                                ProductInfoConfig.createAuditConfig(
                                    productId,
                                    true
                                )
                            )
                    }
                }
                with(findViewById<TextView>(R.id.tvShare)) {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // The poster to share is built from the logged-in user's id and this
                        // productId, with the flag false.
                        JumpActivityManager.getInstance().toPosterShareActivity(this@ProductSubmitResultActivity, PosterEntity(CommonUtils.getLoginedUserId(), productId, false))
                    }
                }

                //配置海报
                val posters = PosterHelper.getPostersByTag("app_task_submit")
                // If posters is null, the safe call yields a null list, and the check below then
                // skips the banner.
                val posterList = posters?.list
                if (!posterList.isNullOrEmpty()) {
                    val bannerView = PosterBannerView(this)
                    bannerView.setPosterData(posterList)
                    // Clearing the container first means it holds exactly one banner view.
                    findViewById<FrameLayout>(R.id.posterContainer).removeAllViews()
                    findViewById<FrameLayout>(R.id.posterContainer).addView(bannerView)
                }
            }
        } else {
            // This branch runs only when actionStr is empty, so the earlier check guarantees
            // productId is non-empty here.
            with(findViewById<TextView>(R.id.tvAction)) {

                setOnClickListener {
                    JumpActivityManager.getInstance()
                        .toProductInfoActivity(
                            this@ProductSubmitResultActivity,
                            ProductInfoConfig.createAuditConfig(
                                productId,
                                true
                            )
                        )
                }
            }
        }
    }
}
