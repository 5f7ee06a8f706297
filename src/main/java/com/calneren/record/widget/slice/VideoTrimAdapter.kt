/*
 * Shows one square thumbnail per frame. Frames are held through soft references, which the system
 * may clear, and a cleared frame binds as an empty image. addData appends a frame and reports the
 * single insertion.
 */
package com.calneren.record.widget.slice

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.SoftReference

/**
 * 裁剪缩略图：每格一张帧图，宽高取列表高度（正方形）。被回收的帧图显示为空白格
 */
class VideoTrimAdapter(
    private val context: Context,
    private val data: MutableList<SoftReference<Bitmap>>
) : RecyclerView.Adapter<VideoTrimAdapter.ThumbHolder>() {

    class ThumbHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    fun addData(frame: SoftReference<Bitmap>) {
        data.add(frame)
        notifyItemInserted(data.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
        // The side is the parent's set height, or its laid-out height when the set value is
        // WRAP_CONTENT, MATCH_PARENT or missing.
        val side = parent.layoutParams?.height?.takeIf { it > 0 } ?: parent.height
        return ThumbHolder(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = RecyclerView.LayoutParams(side, side)
        })
    }

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        holder.imageView.setImageBitmap(data[position].get())
    }

    override fun getItemCount(): Int = data.size
}
