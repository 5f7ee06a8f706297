/*
 * Single-line text form field built from a FormParamsBean. handleFormParam sets the label, hint,
 * length cap, live counter and initial text. checkFormRequestData enforces a minimum trimmed
 * length and, when checkInput is set, the base class's character-variety rule. getFormRequestData
 * returns the trimmed text keyed by the field name, in the same flow as SubmitAreaView but without
 * its touch listener.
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
import foundation.ToastManager
import foundation.widget.SimpleTextWatcher

//单行输入
class SubmitInputView(context: Context,formParam: FormParamsBean) : SubmitBaseView(context,formParam){
    init {
        LayoutInflater.from(context).inflate(R.layout.submit_input_layout,this,true)
    }
    override fun handleFormParam(formParam: FormParamsBean) {
        // A colored bold addTips suffix is appended only when both its dec and color are
        // non-empty, else the plain title is used.
        if (formParam.addTips !=null && !TextUtils.isEmpty(formParam.addTips.dec) && !TextUtils.isEmpty(formParam.addTips.color)){
            findViewById<TextView>(R.id.tvInputLabel).text = SpanUtils().append(formParam.title).append(" "+formParam.addTips.dec)
                .setForegroundColor(ColorUtils.string2Int(formParam.addTips.color))
                .setBold()
                .create()
        }else{
            findViewById<TextView>(R.id.tvInputLabel).text = formParam.title
        }
        // The counter starts at 0/maxLength and the watcher rewrites it after each change,
        // counting untrimmed characters.
        findViewById<TextView>(R.id.tvInputCount).text = String.format("0/${formParam.maxLength}")
        findViewById<EditText>(R.id.etInput).hint = formParam.placeholder
        findViewById<EditText>(R.id.etInput).filters = arrayOf(InputFilter.LengthFilter(formParam.maxLength))
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                findViewById<TextView>(R.id.tvInputCount).text = String.format("${editable?.length?:0}/${formParam.maxLength}")
            }
        })
        findViewById<EditText>(R.id.etInput).setText(formParam.data?:"")
    }

    override fun checkFormRequestData(): Boolean {
        // Validation stops at the first failing rule: it focuses the input, shows a toast and
        // returns false; only when both rules pass does it defer to the base check.
        if(findViewById<EditText>(R.id.etInput).text.toString().trim().length < formParam.minLength){
            findViewById<EditText>(R.id.etInput).requestFocus()
            ToastManager.manager.show(formParam.title+"最少输入"+formParam.minLength+"个字符哦~")
            return  false
        }
        if(formParam.checkInput){
            if(!checkInputData(findViewById<EditText>(R.id.etInput).text.toString().trim())){
                findViewById<EditText>(R.id.etInput).requestFocus()
                ToastManager.manager.show("请输入至少两个不同的字符")
                return  false
            }
        }
        return super.checkFormRequestData()
    }

    override fun getFormRequestData(): Map<String, String>? {
        // An all-whitespace entry returns null instead of a map.
        return if(findViewById<EditText>(R.id.etInput).text.toString().trim().isEmpty()){
            findViewById<EditText>(R.id.etInput).requestFocus()
            null
        }else{
            mutableMapOf(Pair(formParam.name,findViewById<EditText>(R.id.etInput).text.toString().trim()))
        }
    }
}
