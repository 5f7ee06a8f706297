/*
 * Explains why releasing an activity is restricted, using a TkBean passed in the launching Intent
 * under the key "tkBean". Its msg and msg1 fill the hint and guide text views. Its link is routed
 * through JumpActivityManager when the join button is tapped.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.TkBean
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.SuperTextView
import foundation.base.activity.BaseActivity

/**
 * 发布活动受限制
 */
class RestrictedReleaseActivity : BaseActivity() {

    private var tkBean:TkBean? = null
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_restricted_release)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发布活动")
        showBack()
        // The cast is to a non-null type, so an Intent without this extra throws here and never
        // reaches the let block.
        tkBean = intent.getSerializableExtra("tkBean") as TkBean
        tkBean?.let { tkBean ->
            findViewById<TextView>(R.id.tvHint).text = tkBean.msg
            findViewById<TextView>(R.id.tvGuide).text = tkBean.msg1
            val btnJoin = findViewById<SuperTextView>(R.id.btnJoin)
            btnJoin.setOnTapListener {
                // This screen is not finished on tap, so Back from the routed page returns here.
                JumpActivityManager.getInstance().startRoutePage(mActivity,tkBean.link)
            }
        }
    }
}
