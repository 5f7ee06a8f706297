/*
 * Cover-picking operation panel that inflates its layout into itself and sets its title and icon.
 * Close and confirm taps are forwarded to operateListener with the COVER tag, and the thumbnail
 * bar container is given to the base class through getThumbLineBarContainer.
 */
package com.calneren.record.widget.operate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calneren.record.R
import com.calneren.record.bean.OperateTag
import com.calneren.record.util.setOnTapListener

class EditorCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int=0
): EditorOperateView(context,attrs,defStyleAttr) {
    init {

        LayoutInflater.from(context).inflate(R.layout.editor_cover_layout,this,true)
        findViewById<TextView>(R.id.tvOperate).text  = "封面"
        findViewById<ImageView>(R.id.ivOperate).setImageResource(R.mipmap.icon_operate_cover)
        // operateListener is read when a tap happens, so a listener set after construction still
        // receives taps, and with no listener set, taps do nothing.
        findViewById<ImageView>(R.id.ivClose).setOnTapListener { operateListener?.onCloseClick(getOperateTag()) }

        findViewById<ImageView>(R.id.ivConfirm).setOnTapListener { operateListener?.onConfirmClick(getOperateTag()) }
    }
    override fun getOperateTag(): OperateTag = OperateTag.COVER

    override fun getThumbLineBarContainer(): FrameLayout = findViewById(R.id.thumbBarContainer)

}
