/*
 * A display-only form field: it renders formParam.text as HTML in compact mode into one text view
 * and takes no user input.
 */
package com.seldeno.jbkk.widget.submit

import android.content.Context
import android.view.LayoutInflater
import androidx.core.text.HtmlCompat
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.FormParamsBean
import kotlinx.android.synthetic.main.submit_tip_layout.view.*

/**
 * 纯文字
 */
class SubmitTipView(context: Context, formParam: FormParamsBean) : SubmitBaseView(context, formParam) {

    init {
        LayoutInflater.from(context).inflate(R.layout.submit_tip_layout, this, true)
    }

    override fun handleFormParam(formParam: FormParamsBean) {
        tvTip.text = HtmlCompat.fromHtml(formParam.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
