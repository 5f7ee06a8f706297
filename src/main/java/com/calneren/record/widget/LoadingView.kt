/*
 * A dimmed overlay with a spinner above a line of white text. It starts hidden, show and hide only
 * switch its visibility, and isShowing reads that visibility back.
 */
package com.calneren.record.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载中遮罩：转圈加提示文字，盖住下面的控件并拦截点击
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tipView = TextView(context).apply { setTextColor(Color.WHITE) }

    val isShowing: Boolean
        get() = visibility == VISIBLE

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Being clickable, the overlay takes taps while shown, so the views beneath it don't
        // receive them.
        isClickable = true
        setBackgroundColor(Color.parseColor("#99000000"))
        addView(ProgressBar(context))
        addView(tipView)
        visibility = GONE
    }

    fun setTipText(tip: String) {
        tipView.text = tip
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
