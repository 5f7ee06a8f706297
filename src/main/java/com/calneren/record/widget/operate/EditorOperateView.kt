/*
 * Base for editor operation panels. Subclasses supply their tag and an optional container, and the
 * base attaches a shared thumb line bar there, reports its height and can detach itself from its
 * parent.
 */
package com.calneren.record.widget.operate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calneren.record.bean.OperateTag
import com.calneren.record.listener.OperateActionListener
import com.calneren.record.widget.thumblinebar.OverlayThumbLineBar

abstract class EditorOperateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    protected var operateListener: OperateActionListener? = null

    abstract fun getOperateTag(): OperateTag

    abstract fun getThumbLineBarContainer(): FrameLayout?

    /**
     * 播放器是否需要做缩放以给出空间
     */
    open fun isPlayerNeedZoom() = true

    /**
     * If the view has not been measured yet, measure(0, 0) asks for an unspecified width and
     * height, so the result is the content's natural height.
     */
    val calculateHeight: Int
        get() {
            var height = this.measuredHeight
            if (height == 0) {
                measure(0, 0)
                height = this.measuredHeight
            }
            return height
        }

    fun addThumbLineBar(thumbLineBar: OverlayThumbLineBar?) {
        // Nothing happens without a container or a bar. The bar is first detached from any
        // previous parent, because a view that still has a parent cannot be added again, and is
        // then shown with this panel's overlay.
        getThumbLineBarContainer()?.let { container ->
            if (thumbLineBar != null) {
                (thumbLineBar.parent as? ViewGroup)?.removeView(thumbLineBar)
                thumbLineBar.showOverlay(getOperateTag())
                thumbLineBar.setBackgroundColor(Color.TRANSPARENT)
                thumbLineBar.show()
                container.removeAllViews()
                container.addView(thumbLineBar)
            }
        }
    }

    fun setOperateActionListener(listener: OperateActionListener?) {
        this.operateListener = listener
    }

    fun removeOwn() {
        (this.parent as? ViewGroup)?.removeView(this)
    }

}
