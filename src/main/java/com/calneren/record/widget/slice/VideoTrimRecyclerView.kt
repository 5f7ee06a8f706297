/*
 * A horizontal list that, on each scroll, passes the first visible position and the horizontal
 * distance to the callback set here.
 */
package com.calneren.record.widget.slice

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 裁剪缩略图横向列表
 */
class VideoTrimRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var scrollCallBack: OnScrollCallBack? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setOnScrollCallBack(callBack: OnScrollCallBack?) {
        scrollCallBack = callBack
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // The position is null when the layout manager isn't linear, and RecyclerView.NO_POSITION
        // when nothing is shown.
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        scrollCallBack?.onScrollDistance(first?.toLong(), dx)
    }
}
