/*
 * Black overlay that starts hidden. showPreview makes it visible, shows a bitmap and sends 0 to
 * the callback for a close tap or 1 for a confirm tap. hidePreview hides it again.
 */
package com.calneren.record.widget.record

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calneren.record.R
import com.calneren.record.util.setOnTapListener

class RecordPhotoPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.record_photo_preview_layout, this, true)
        setBackgroundColor(Color.BLACK)
    }

    /**
     * 显示预览
     */
    fun showPreview(previewBitmap: Bitmap, onPreviewClickListener: ((Int) -> Unit)?) {
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivPreview).setImageBitmap(previewBitmap)
        // A null callback makes both taps do nothing, and each showPreview call attaches the
        // listeners again.
        setOnTapListener(findViewById<TextView>(R.id.tvClose)) {
            onPreviewClickListener?.invoke(0)
        }

        setOnTapListener(findViewById<TextView>(R.id.tvConfirm)) {
            onPreviewClickListener?.invoke(1)
        }

    }


    /**
     * 隐藏预览
     */
    fun hidePreview() {
        visibility = View.GONE
        // Setting a color resource as the image stops the view from holding the preview bitmap.
        findViewById<ImageView>(R.id.ivPreview).setImageResource(R.color.transparent)
    }
}
