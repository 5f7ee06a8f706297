/*
 * Lists points records, each with its title, time and a "+score" value, and a divider under every
 * row but the last.
 */
package com.seldeno.jbkk.ui.home.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.CoolCardValueBean

class ValueAdapter(
    data: MutableList<CoolCardValueBean>?
) : BaseQuickAdapter<CoolCardValueBean, BaseViewHolder>(R.layout.item_cool_card_value, data) {
    override fun convert(helper: BaseViewHolder, item: CoolCardValueBean) {
        // tv_label shows only on the first row and is gone on all later ones.
        if (helper.adapterPosition == 0) {
            helper.setGone(R.id.tv_label, true)
        } else {
            helper.setGone(R.id.tv_label, false)
        }
        helper.setGone(R.id.line, helper.adapterPosition < data.size - 1)
        helper.setText(R.id.tv_title, item.task_name)
        helper.setText(R.id.tv_time, item.create_time)
        helper.setText(R.id.tv_value, "+" + item.score)
    }

}
