/*
 * Backs a single-choice list of report reasons. Each row shows its text and a checked or unchecked
 * icon, and one index records the choice, with -1 meaning nothing is chosen.
 */
package com.seldeno.jbkk.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R

internal class ReportSelectAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_report_select, data) {

    private var selectPosition = -1

    /**
     * Tapping the chosen row again clears the choice; the whole list is redrawn so the old and new
     * rows both refresh their icons.
     */
    fun updateSelectPosition(position: Int) {
        if (selectPosition != position) {
            selectPosition = position
            notifyDataSetChanged()
        } else {
            selectPosition = -1
            notifyDataSetChanged()
        }
    }

    fun getSelectText(): String {
        if (selectPosition == -1) {
            return ""
        } else {
            // The index is not range-checked, so data must not shrink below a held selection.
            return data[selectPosition]
        }
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        // The row's layoutPosition is compared directly with the stored index.
        helper.setImageResource(
            R.id.ivChecked,
            if (helper.layoutPosition == selectPosition) R.mipmap.icon_check_select else R.mipmap.icon_check_normal
        )
        helper.setText(R.id.tvReportContent, item)
    }
}
