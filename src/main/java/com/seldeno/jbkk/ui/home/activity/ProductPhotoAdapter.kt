/*
 * Binds a list of image URL strings to product_photo_item rows. Each URL is loaded into
 * iv_product_photo through GlideHelper, with default_course as the fallback image.
 */
package com.seldeno.jbkk.ui.home.activity

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.GlideHelper

/**
 * Describe:产品照片列表adapter
 */

internal class ProductPhotoAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.product_photo_item, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        GlideHelper.loadImage(this.mContext, helper.getView<View>(R.id.iv_product_photo) as ImageView, item, R.mipmap.default_course)
    }
}
