package com.seldeno.jbkk.ui.home.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/**
 * Equal 15dp gaps around the cards of a grid of spanCount columns: at both edges, between the
 * columns and between the rows.
 */
class CourseSeriesDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private val space = SizeUtils.dp2px(15f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // Each column gives up the same share of the inner gaps, so all cards keep one width.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        outRect.top = if (position < spanCount) space else 0
        outRect.bottom = space
    }
}
