/*
 * Multi-line text form field built from a FormParamsBean. handleFormParam fills the label, hint,
 * length cap, live character counter and initial text. checkFormRequestData enforces a minimum
 * trimmed length and, when checkInput is set, the base class's character-variety rule.
 * getFormRequestData returns the trimmed text under the field name. It follows the same flow as
 * SubmitInputView but also attaches a DisallowInterceptTouchListener to the text area.
 */
package com.seldeno.jbkk.widget.submit

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.FormParamsBean
import com.seldeno.jbkk.utils.DisallowInterceptTouchListener
import foundation.ToastManager
import foundation.widget.SimpleTextWatcher

//多行输入
class SubmitAreaView(context: Context,formParam: FormParamsBean) : SubmitBaseView(context,formParam){
    init {
        LayoutInflater.from(context).inflate(R.layout.submit_area_layout,this,true)
    }

    override fun handleFormParam(formParam: FormParamsBean) {
        // The label gets a colored bold suffix only when addTips exists and both its dec and color
        // are non-empty; otherwise it shows the plain title.
        if (formParam.addTips !=null && !TextUtils.isEmpty(formParam.addTips.dec) && !TextUtils.isEmpty(formParam.addTips.color)){
            findViewById<TextView>(R.id.tvAreaLabel).text = SpanUtils().append(formParam.title).append(" "+formParam.addTips.dec)
                .setForegroundColor(ColorUtils.string2Int(formParam.addTips.color))
                .setBold()
                .create()
        }else{
            findViewById<TextView>(R.id.tvAreaLabel).text = formParam.title
        }
        findViewById<TextView>(R.id.tvAreaCount).text = String.format("0/${formParam.maxLength}")
        findViewById<EditText>(R.id.etArea).hint = formParam.placeholder

        findViewById<EditText>(R.id.etArea).setOnTouchListener(DisallowInterceptTouchListener())

        // The length filter caps typing at maxLength, so with maxLength 200 the counter stops at
        // 200/200.
        findViewById<EditText>(R.id.etArea).filters = arrayOf(InputFilter.LengthFilter(formParam.maxLength))
        findViewById<EditText>(R.id.etArea).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                findViewById<TextView>(R.id.tvAreaCount).text = String.format("${editable?.length?:0}/${formParam.maxLength}")
            }
        })
        // Setting the prefilled text after the watcher is attached makes the counter show its
        // length right away.
        findViewById<EditText>(R.id.etArea).setText(formParam.data?:"")
    }

    override fun checkFormRequestData(): Boolean {
        // Length is measured on trimmed text, so whitespace-only input counts as zero characters.
        if(findViewById<EditText>(R.id.etArea).text.toString().trim().length < formParam.minLength){
            findViewById<EditText>(R.id.etArea).requestFocus()
            ToastManager.manager.show(formParam.title+"最少输入"+formParam.minLength+"个字符哦~")
            return  false
        }
        if(formParam.checkInput){
            if(!checkInputData(findViewById<EditText>(R.id.etArea).text.toString().trim())){
                findViewById<EditText>(R.id.etArea).requestFocus()
                ToastManager.manager.show("请输入至少两个不同的字符")
                return  false
            }
        }
        return super.checkFormRequestData()
    }

    override fun getFormRequestData(): Map<String, String>? {
        // Blank input yields null rather than a map with an empty value, and the field is focused
        // as a side effect.
        return if(findViewById<EditText>(R.id.etArea).text.toString().trim().isEmpty()){
            findViewById<EditText>(R.id.etArea).requestFocus()
            null
        }else{
            mutableMapOf(Pair(formParam.name,findViewById<EditText>(R.id.etArea).text.toString().trim()))
        }
    }
}
