/*
 * Lists the user's tasks with their reward in 酷卡值. The status button is grey with "已完成" when
 * is_complete is 1, and yellow with "去完成" for any other value.
 */
package com.seldeno.jbkk.ui.home.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SignInIndexModel

class TaskAdapter(
    data: MutableList<SignInIndexModel.MyTask>?
) : BaseQuickAdapter<SignInIndexModel.MyTask, BaseViewHolder>(R.layout.item_task, data) {
    override fun convert(helper: BaseViewHolder, item: SignInIndexModel.MyTask) {
        // The divider shows under every row except the last. For example, with 4 rows, positions
        // 0–2 show it and position 3 hides it.
        helper.setGone(R.id.line, helper.adapterPosition < data.size - 1)
        helper.setText(R.id.tv_title, item.task_name)
        helper.setText(R.id.tv_value, "+" + item.score + "酷卡值")
        if (item.is_complete == 1) {
            helper.setBackgroundRes(R.id.tv_status, R.mipmap.icon_gray_bg)
            helper.setText(R.id.tv_status, "已完成")
        } else {
            helper.setBackgroundRes(R.id.tv_status, R.mipmap.icon_yellow_bg)
            helper.setText(R.id.tv_status, "去完成")
        }

    }
}
