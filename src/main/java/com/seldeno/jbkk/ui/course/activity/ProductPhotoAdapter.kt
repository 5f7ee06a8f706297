/*
 * Shows a list of product image URLs, loading each one into the item's image view.
 */
package com.seldeno.jbkk.ui.course.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.GlideHelper

/**
 * 类描述 ：产品图片适配器
 */
class ProductPhotoAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.product_photo_item, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // R.mipmap.default_course is passed as the fallback image.
        GlideHelper.loadImage(mContext, helper.getView(R.id.iv_product_photo), item, R.mipmap.default_course)
    }

}
