/*
 * Shows the text from the "intro" intent extra in tvHint under the title "激活课程", or an empty hint
 * when the extra is absent; ActivationCourseActivity opens it when use_type forbids activation.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.seldeno.jbkk.R
import foundation.base.activity.BaseActivity

/**激活失败界面*/
class ActivationFailActivity : BaseActivity() {

    private var intro = ""

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_activation_fail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("激活课程")
        showBack()
        initViews()
    }

    private fun initViews() {
        intro = intent.getStringExtra("intro") ?: intro

        findViewById<TextView>(R.id.tvHint).text = intro
    }
}
