/*
 * Lets the user request a new brand by typing a name and submitting it through MineRequestHelper.
 * Empty input is rejected with a toast before any request is made. The response's msg is always
 * toasted, and the screen closes only when the response code is 1.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

class BrandApplyActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_brand_apply)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("申请上传")

        initView()
    }

    private fun initView() {
        // The pattern allows only ASCII letters, digits and characters in the CJK unified
        // ideograph range, so spaces and punctuation are kept out of the brand name.
        findViewById<EditText>(R.id.etBrand).filters = CommonUtils.createInputFilter("^[a-zA-Z0-9\\u4e00-\\u9fa5]*$")

        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etBrand)?.setText("")
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            if(findViewById<EditText>(R.id.etBrand).text.isNullOrEmpty()) {
                ToastManager.manager.show("输入不能为空")
                return@setOnClickListener
            }

            submit(findViewById<EditText>(R.id.etBrand).text.toString())
        }
    }

    /**
     * Overrides the base activity's default so the soft keyboard is not hidden while the user
     * types the brand name.
     */
    override fun shouldHideSoftInput(): Boolean {
        return false
    }

    private fun submit(brandName: String) {
        showLoading()
        MineRequestHelper.getInstance().requestBrandApply(brandName){api ->
            hideLoading()
            // Loading is hidden before this check, so the indicator is cleared even when the
            // activity is already destroyed and the response is otherwise ignored.
            if(isDestroy) {
                return@requestBrandApply
            }

            if(ApiHelper.filterError(api)) {
                // The code falls back to -1 when it is missing, so only an explicit code of 1
                // closes the screen; any other code leaves the typed name in place for another
                // attempt.
                val code = JSONUtils.getInt(api.responseData, "code", -1)
                val data = JSONUtils.getString(api.responseData, "msg", null)
                ToastManager.manager.show(data)
                if(code == 1) {
                    finish()
                }
            }
        }
    }

}
