/*
 * Edits the user's signature and returns it to the caller as an activity result. The starting text
 * comes from the "signature" extra, a counter shows the length against a limit of 30, and the
 * complete button hands the trimmed text back under the same key.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View

import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.DisallowInterceptTouchListener
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.base.activity.BaseActivity
import foundation.widget.SimpleTextWatcher

import kotlinx.android.synthetic.main.activity_modify_signature.*

/**
 * 个性签名修改页面
 */
class ModifySignatureActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_modify_signature)
    }
    private var signature = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("修改个性签名")
        showBack()

        // Without the extra the field starts empty.
        signature = intent.getStringExtra("signature")?:signature
        etSignature.setText(signature)
        // Puts the cursor at the end of the prefilled text.
        etSignature.setSelection(signature.length)

        etSignature.setOnTouchListener(DisallowInterceptTouchListener())

        etSignature.addTextChangedListener(object :SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                tvSignature.text = UiHelper.getInstance().createIntroCount(etSignature.text.length,30)
            }
        })
        // The watcher is added after setText, so the counter has to be filled once here for the
        // starting text.
        tvSignature.text = UiHelper.getInstance().createIntroCount(etSignature.text.length,30)

        btnComplete.setOnTapListener {
            // Surrounding spaces are removed before returning. Leaving through back sends no
            // result.
            val signature = etSignature.text.trim().toString()
            val intent = Intent()
            intent.putExtra("signature",signature)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

}
