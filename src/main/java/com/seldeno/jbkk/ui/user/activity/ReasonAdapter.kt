/*
 * Binds each cancellation reason to an item_reason row, showing a check icon chosen by isSelected
 * next to the cancel_reason text.
 */
package com.seldeno.jbkk.ui.user.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.RemindModle

//原因列表
internal class ReasonAdapter(data: List<RemindModle.CancelBean>?) :
    BaseQuickAdapter<RemindModle.CancelBean, BaseViewHolder>(R.layout.item_reason, data) {

    override fun convert(helper: BaseViewHolder, item: RemindModle.CancelBean) {
        // The icon is read from item.isSelected on every bind, so a changed flag appears only
        // after that row is rebound, for example through notifyItemChanged.
        helper.setImageResource(R.id.ivStatus, if (item.isSelected) R.mipmap.icon_check_select else R.mipmap.icon_check_normal)
        helper.setText(com.calneren.record.R.id.tvTitle, item.cancel_reason)
    }
}
