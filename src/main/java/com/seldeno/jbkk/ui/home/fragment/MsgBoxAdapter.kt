/*
 * Binds stored system messages to list rows, showing each one's title, formatted time and content.
 */
package com.seldeno.jbkk.ui.home.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.db.entity.SystemMsgEntity

internal class MsgBoxAdapter (data: MutableList<SystemMsgEntity>?): BaseQuickAdapter<SystemMsgEntity, BaseViewHolder>(R.layout.msg_box_item, data) {

    override fun convert(helper: BaseViewHolder, item: SystemMsgEntity) {

        // The marker's visibility depends only on whether the message's state equals 0.
        helper.setGone(R.id.ivPoint, item.state == 0)
        helper.setText(R.id.tvTitle, item.msgTitle)
        helper.setText(R.id.tvDate, item.formatTime)
        helper.setText(R.id.tvContent, item.msgContent)
    }

}
