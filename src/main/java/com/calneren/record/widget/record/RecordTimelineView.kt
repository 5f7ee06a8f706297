/*
 * Draws a bar of recorded clips, placing time t at x = width * t / mMaxDuration, so setDurationArg
 * must run before the first draw. updateRecordDuration grows the clip being recorded, and
 * clipComplete stores it followed by an OFFSET gap, so the list alternates clip, gap. selectLast
 * and deleteLast act on the newest clip-gap pair.
 */
package com.calneren.record.widget.record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 录完时间轴
 */
class RecordTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var hasSelected = false

    private var mMaxDuration: Int = 0
    private var mMinDuration: Int = 0
    /**
     * The clip being recorded stays out of the list until clipComplete and is drawn after the
     * stored clips.
     */
    private var mCurrentClipDuration: DurationInfo = DurationInfo()
    private val mClipDurationList: CopyOnWriteArrayList<DurationInfo> = CopyOnWriteArrayList()

    private val mRectF = RectF()
    private val mPaint = Paint().apply { isAntiAlias = true }


    private val backgroundColor = Color.parseColor("#33FFFFFF")


    /**
     * 初始化参数
     */
    fun setDurationArg(minDuration: Int, maxDuration: Int) {
        mMinDuration = minDuration
        mMaxDuration = maxDuration
    }

    /**
     * 更新录制时长
     */
    fun updateRecordDuration(duration: Int) {
        // Recording again turns any SELECT entry back into DURATION, which removes the highlight
        // set by selectLast.
        if (hasSelected) { //在删除最后一段
            for (it in mClipDurationList) {  //已经选中过，那么把所有的选中全部变为普通(容错)
                if (it.drawType == DrawType.SELECT) {
                    it.drawType = DrawType.DURATION
                    hasSelected = false
                }
            }
        }
        mCurrentClipDuration.drawType = DrawType.DURATION
        mCurrentClipDuration.length = duration
        invalidate()
    }


    /**
     * 一段录制结束
     */
    fun clipComplete() {
        // The stored object is then replaced, so later updateRecordDuration calls no longer change
        // it; the gap length is px2dp of one hundredth of mMaxDuration.
        mClipDurationList.add(mCurrentClipDuration)
        //添加一个空隙
        mClipDurationList.add(DurationInfo(SizeUtils.px2dp(1.0f * mMaxDuration / 100), DrawType.OFFSET))
        mCurrentClipDuration = DurationInfo()
        invalidate()
    }

    /**
     * 选中上个部分
     */
    fun selectLast() {
        // Index size - 2 is the newest clip, because the last entry is always its gap.
        if (mClipDurationList.size >= 2) {
            //选择最后一段的上一段-->那个空隙之前
            mClipDurationList.get(mClipDurationList.size - 2).drawType = DrawType.SELECT
            invalidate()
            hasSelected = true
        }
    }


    /**
     * 删除上次
     */
    fun deleteLast() {
        // Removes the gap and then its clip.
        if (mClipDurationList.size >= 2) {
            //删除包括空隙
            mClipDurationList.removeAt(mClipDurationList.size - 1)
            mClipDurationList.removeAt(mClipDurationList.size - 1)
        }
        invalidate()
    }

    /**
     * 清空，删除所有
     */
    fun clear() {
        // The clip being recorded is not reset here.
        if (mClipDurationList.size >= 2) {
            mClipDurationList.clear()
        }
        invalidate()
    }


    /**
     * 获取当前时间轴显示的时长
     */
    fun getTimelineDuration(): Int {
        // SELECT, OFFSET and the clip being recorded are left out, so a clip marked by selectLast
        // is not counted.
        var duration = 0
        for (durationInfo in mClipDurationList) {
            if (durationInfo.drawType == DrawType.DURATION) {
                duration += durationInfo.length
            }
        }
        return duration
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //绘制背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPaint.color = backgroundColor
            canvas.drawRoundRect(0F, 0F, width.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), mPaint)
        } else {
            canvas.drawColor(backgroundColor)
        }

        var startPx = 0
        // startPx adds up the lengths of the clips drawn so far and marks where the next one
        // starts.
        mClipDurationList.forEachIndexed { index, durationInfo ->
            mPaint.color = durationInfo.paintColorForType

            // A gap paints back over the end of the previous clip without moving startPx; with
            // mMaxDuration 10000 on a 500 px view, a clip ending at 4000 and a gap of 100 fill x
            // 195 to 200.
            if (durationInfo.drawType == DrawType.OFFSET) {  //绘制区间
                canvas.drawRect(
                    width.toFloat() * (startPx - durationInfo.length) / mMaxDuration,
                    0f,
                    width.toFloat() * startPx / mMaxDuration,
                    height.toFloat(),
                    mPaint
                )
            } else { //绘制时长

                // The first clip gets a left half-disc with a diameter equal to the height, then a
                // rectangle from height/2 to its end, drawn only after the end passes height/2.
                if (index == 0) { //绘制第一端时长矩形
                    mRectF.set(0f, 0f, height.toFloat(), height.toFloat())
                    canvas.drawArc(mRectF, 90f, 180f, true, mPaint)

                    val endPx = width * (startPx + durationInfo.length).toFloat() / mMaxDuration
                    if (endPx > height / 2) {
                        canvas.drawRect(height / 2f, 0f, endPx, height.toFloat(), mPaint)
                    }

                } else {
                    canvas.drawRect(
                        (width * startPx.toFloat()) / mMaxDuration,
                        0f,
                        (width * (startPx + durationInfo.length).toFloat()) / mMaxDuration,
                        height.toFloat(),
                        mPaint
                    )
                }

                startPx += durationInfo.length
            }
        }

        if (mCurrentClipDuration.length != 0) { //正在绘制的视频长度
            mPaint.color = durationColor
            val startClipDuration = startPx
            val endClipDuration = startPx + mCurrentClipDuration.length
            val startRecordPosition = width * (startClipDuration.toFloat()) / mMaxDuration
            val endRecordPosition = width * (endClipDuration.toFloat()) / mMaxDuration
            // With no stored clips startPx is 0, so the bar starts after the half-disc, as the
            // first stored clip does.
            if (mClipDurationList.size == 0) {   //绘制第一段 左侧半圆角
                mRectF.set(0f, 0f, height.toFloat(), height.toFloat())
                canvas.drawArc(mRectF, 90f, 180f, true, mPaint)
                if (endRecordPosition > height / 2) {
                    canvas.drawRect(
                        height / 2 + startRecordPosition,
                        0f,
                        endRecordPosition,
                        height.toFloat(),
                        mPaint
                    )
                }
            } else {
                canvas.drawRect(startRecordPosition, 0f, endRecordPosition, height.toFloat(), mPaint)
            }
        }

        // 绘制最小时长
        if (startPx + mCurrentClipDuration.length < mMinDuration) { //当前总时间小于最小录制时间，则绘制当前位置到最小时间的区域
            // A white bar 1/200 of mMaxDuration wide marks mMinDuration until the total reaches
            // it; min 3000 and max 15000 on 300 px fill x 60 to 61.5.
            mPaint.color = offsetColor
            // 最小标记点坐标
            canvas.drawRect(
                width.toFloat() * mMinDuration / mMaxDuration,
                0f,
                width * (mMinDuration + mMaxDuration / 200.0f) / mMaxDuration,
                height.toFloat(),
                mPaint
            )
        }
    }


}
