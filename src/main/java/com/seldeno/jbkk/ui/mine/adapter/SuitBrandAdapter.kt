/*
 * Binds brand rows, each with a name and a letter heading. A heading shows on the first row, and
 * after that only where an item's pinyin differs from the row above, so items with the same pinyin
 * must be next to each other to form one group.
 */
package com.seldeno.jbkk.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SuitBrandModel

class SuitBrandAdapter(brandList: MutableList<SuitBrandModel>?) :
    BaseQuickAdapter<SuitBrandModel, BaseViewHolder>(R.layout.suit_brand_item, brandList) {

    override fun convert(helper: BaseViewHolder, item: SuitBrandModel) {
        val position = helper.layoutPosition
        helper
            .addOnClickListener(R.id.tv_brand)
            .setText(R.id.tv_brand, item.name)
            .setText(R.id.tv_letter, item.pinyin)

        if (position == 0) {
            helper.setVisible(R.id.tv_letter, true)
        } else {
            try {
                // Reads the previous item from the adapter data by layout position; if that read
                // fails, the heading is hidden.
                val preData = data.get(position - 1)
                 helper.setGone(R.id.tv_letter, item.pinyin != preData.pinyin)
            } catch (e: Exception) {
                e.printStackTrace()
                helper.setVisible(R.id.tv_letter, false)
            }
        }
    }
}
