/*
 * A doodle panel with close and confirm buttons and a color list. Close and confirm pass this
 * panel's tag to the operate listener. Picking an entry either asks the paint listener to undo, or
 * makes that color current and tells the listener to update. The stroke width is fixed, and the
 * color starts as white.
 */
package com.calneren.record.widget.operate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.calneren.record.R
import com.calneren.record.bean.OperateTag
import com.calneren.record.util.setOnTapListener

/**
 * 涂鸦面板：首项撤销，其余为画笔颜色；关闭放弃、确认保留本次笔画
 */
class EditorPaintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorOperateView(context, attrs, defStyleAttr) {

    private var listener: PaintActionListener? = null

    val actionListener: PaintActionListener?
        get() = listener

    /**
     * A fixed 5dp stroke width in pixels, so 10 pixels at density 2.
     */
    val curPaintSize: Float = SizeUtils.dp2px(5f).toFloat()

    var curPaintColor: Int = Color.WHITE
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.editor_paint_layout, this, true)
        findViewById<TextView>(R.id.tvOperate).text = "涂鸦"
        findViewById<ImageView>(R.id.ivOperate).setImageResource(R.mipmap.icon_operate_paint)
        findViewById<ImageView>(R.id.ivClose).setOnTapListener { operateListener?.onCloseClick(getOperateTag()) }
        findViewById<ImageView>(R.id.ivConfirm).setOnTapListener { operateListener?.onConfirmClick(getOperateTag()) }

        val colorAdapter = PaintColorAdapter(colorList)
        findViewById<RecyclerView>(R.id.paintColorList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = colorAdapter
        }
        colorAdapter.setOnItemClickListener { _, _, position ->
            val item = colorList[position]
            // The literal entry revoke means undo; every other entry must be a color string that
            // Color.parseColor accepts, or it throws.
            if (item == "revoke") {
                listener?.onUndo()
            } else {
                // The color changes only here, from a list pick.
                curPaintColor = Color.parseColor(item)
                listener?.onUpdateSelector()
            }
        }
    }

    fun setActionListener(listener: PaintActionListener) {
        this.listener = listener
    }

    override fun getOperateTag(): OperateTag = OperateTag.PAINT

    override fun getThumbLineBarContainer(): FrameLayout? = null
}
