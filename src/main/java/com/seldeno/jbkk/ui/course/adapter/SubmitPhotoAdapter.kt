package com.seldeno.jbkk.ui.course.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.GlideHelper

/**
 * Photos picked for a submission. The item "un_load" is the add tile, which has no delete button;
 * the screens handle taps on ivUpload and ivDelete.
 */
class SubmitPhotoAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_submit_photo, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val isAddTile = item == "un_load"
        if (isAddTile) {
            helper.setImageResource(R.id.ivUpload, R.mipmap.icon_photo_add)
        } else {
            GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.ivUpload), item, R.mipmap.default_course)
        }
        helper.setGone(R.id.ivDelete, !isAddTile)
        helper.addOnClickListener(R.id.ivUpload, R.id.ivDelete)
    }
}
