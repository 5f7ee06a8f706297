/*
 * Binds each ContestTaskModel to a new_contest_task_item card with the user's avatar, name, intro
 * and vote count over background images. The two background images and the vote-count colour are
 * shared by every row. They come from setImage rather than from the item, while the rest of the
 * card comes from the model.
 */
package com.seldeno.jbkk.ui.home.adapter

import android.os.Build
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.utils.GlideHelper

class NewContestTaskAdapter : BaseQuickAdapter<ContestTaskModel, BaseViewHolder> {

    constructor(data: MutableList<ContestTaskModel>?) : super(R.layout.new_contest_task_item, data) {
    }

    private var itemBgImage = ""
    private var ticketBgImage = ""
    private var textViewColor = ""
    /**
     * convert reads these fields on each bind, so rows bound before this call keep the empty
     * defaults until they are bound again; textViewColor must be a colour string that
     * ColorUtils.string2Int can parse.
     */
    fun setImage(itemBgImage: String, ticketBgImage: String, textViewColor: String){
        this.itemBgImage = itemBgImage
        this.ticketBgImage = ticketBgImage
        this.textViewColor = textViewColor
    }

    override fun convert(helper: BaseViewHolder, item: ContestTaskModel) {

        GlideHelper.loadImage(mContext, helper.getView(R.id.ivContestCover), item.cover, R.color.bg_color)
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivContestTag), item.icon, R.color.bg_color)
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivUserInfo), itemBgImage, R.color.bg_color)
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivAvatar), item.avatar, R.color.bg_color)
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivTicketBg), ticketBgImage, R.color.bg_color)

        helper.setText(R.id.tvUserName, item.nickname)
        helper.setText(R.id.tvTitle, item.intro)
        helper.setText(R.id.tvVoteNum, "${item.vote_num}票")
        helper.setTextColor(R.id.tvVoteNum, ColorUtils.string2Int(textViewColor))

        helper.setGone(R.id.ivContestTag, !item.icon.isNullOrBlank())
        // Example items hide the action icon and vote count, and the tag shows only when icon is
        // non-blank.
        helper.setGone(R.id.ivContestAction, item.isExample().not())
        helper.setGone(R.id.tvVoteNum, item.isExample().not())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lifts the whole card by 2dp on API 21 and up, where translationZ exists.
            helper.itemView.translationZ = SizeUtils.dp2px(2f).toFloat()
        }
    }
}
