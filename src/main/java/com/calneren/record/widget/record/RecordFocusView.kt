/*
 * Shows a tap-to-focus marker as two white rings around a point. showFocusView clamps the point,
 * resets the radius and restarts a one-second timer whose 20 ms ticks shrink the rings; when the
 * timer finishes, mActively is cleared so draw stops painting them.
 */
package com.calneren.record.widget.record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min

class RecordFocusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * lazy builds the paint on the first draw, by which time mStrokeWidth, declared below, already
     * has its value.
     */
    private val mPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = mStrokeWidth
        }
    }
    // 是否显示
    private var mActively = false
    // 焦点坐标
    private var mX: Float = 0f
    private var mY: Float = 0f
    // 内圆半径
    private val mMinRadius: Float = 30.0f * 1.0f
    // 外圆半径
    private val mMaxRadius: Float = 80.0f * 1.0f
    // 线宽
    private val mStrokeWidth: Float = 3.0f * 1.0f
    // 当前半径
    private var mCurrentRadius: Float = 80.0f * 1.0f
    // 时钟
    private val focusTimer = object : CountDownTimer(DateUtils.SECOND_IN_MILLIS, 20) {
        override fun onFinish() {
            mActively = false
            invalidate()
        }

        override fun onTick(millisUntilFinished: Long) {
            if (mCurrentRadius > mMinRadius) {
                mCurrentRadius -= 2
                invalidate()
            }
        }
    }


    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (mActively) {
            canvas?.drawCircle(mX, mY, mCurrentRadius, mPaint)
            // The outer ring's radius is mMaxRadius plus the inner radius, so it shrinks from 160
            // to 110 as the inner ring shrinks.
            canvas?.drawCircle(mX, mY, mMaxRadius + mCurrentRadius, mPaint)
        }
    }

    /**
     * 防止焦点放置在控件外面
     */
    private fun fitPoint() {
        // Keeps the outer ring and its stroke inside the view; with a radius of 80 the margin is
        // 80 + 80 + 3 = 163 px from each edge.
        mX = min(
            max((mX), (mMaxRadius + mCurrentRadius + mStrokeWidth)),
            width - mMaxRadius - mCurrentRadius - mStrokeWidth
        )
        mY = min(
            max((mY), (mMaxRadius + mCurrentRadius + mStrokeWidth)),
            height - mMaxRadius - mCurrentRadius - mStrokeWidth
        )
    }

    /**
     * 显示对焦
     */
    fun showFocusView(x: Float, y: Float) {
        mX = x
        mY = y
        fitPoint()
        mActively = true
        mCurrentRadius = mMaxRadius
        // Cancelling first makes a new tap during the animation restart the full countdown.
        focusTimer.cancel()
        focusTimer.start()
    }
}
