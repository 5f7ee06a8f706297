/*
 * Binds each ContestTaskModel to a contest_task_item card showing its cover, tag icon and vote
 * count; it keeps no state beyond the adapter's data list.
 */
package com.seldeno.jbkk.ui.home.adapter

import android.os.Build
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.utils.GlideHelper

class ContestTaskAdapter : BaseQuickAdapter<ContestTaskModel, BaseViewHolder> {

    constructor(data: MutableList<ContestTaskModel>?) : super(R.layout.contest_task_item, data) {
    }

    override fun convert(helper: BaseViewHolder, item: ContestTaskModel) {

        GlideHelper.loadImage(mContext, helper.getView(R.id.ivContestCover), item.cover, R.color.bg_color)
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivContestTag), item.icon, R.color.bg_color)
        helper.setText(R.id.tvVoteNum, "票数${item.vote_num}")

        // setGone shows the view when its second argument is true, so the tag appears only with a
        // non-blank icon, and example items hide the action icon and vote count.
        helper.setGone(R.id.ivContestTag, !item.icon.isNullOrBlank())
        helper.setGone(R.id.ivContestAction, item.isExample().not())
        helper.setGone(R.id.tvVoteNum, item.isExample().not())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helper.itemView.translationZ = SizeUtils.dp2px(2f).toFloat()
        }
    }
}
