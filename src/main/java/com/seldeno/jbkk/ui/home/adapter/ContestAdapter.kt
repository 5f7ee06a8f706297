/*
 * Binds each ContestTaskModel to one contest_item row in one of two views, fixed by the type
 * passed to the constructor. Every row gets the title, an expandable intro, the time, an optional
 * video cover and a row of photo thumbnails built in code. The type then shows either a vote
 * button (TYPE_OTHER) or the owner's status texts, vote count and award icon (TYPE_SELF). Taps on
 * retry, cover, delete and vote go to the adapter's item-child click listener, while expanding or
 * collapsing the intro goes to mExpandClickListener.
 */
package com.seldeno.jbkk.ui.home.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.ui.baoming.adapter.CircleProductAdapter
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import com.makeramen.roundedimageview.RoundedImageView

class ContestAdapter : BaseQuickAdapter<ContestTaskModel, BaseViewHolder> {
    companion object{
        const val TYPE_OTHER = 0   // 他人视角
        const val TYPE_SELF = 1    // 自己视角
    }

    /**
     * Fixed for the adapter's life; convert compares it with TYPE_OTHER and TYPE_SELF on every
     * bind to pick which group of views to show.
     */
    private val type: Int
    constructor(data: MutableList<ContestTaskModel>, type: Int = TYPE_OTHER) : super(R.layout.contest_item, data) {
        this.type = type
    }

    /**
     * Optional; while it is null, expanding or collapsing the intro reports nothing.
     */
    private var mExpandClickListener: CircleProductAdapter.ExpandClickListener? = null

    fun setOnExpandClickListener(listener: CircleProductAdapter.ExpandClickListener?) {
        mExpandClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ContestTaskModel) {
        helper.setText(R.id.tvProductName, "${item.main_name}－${item.title}")

        val expand_text_view = helper.getView<ExpandableTextView>(R.id.tvProductDes)
        expand_text_view.setContent(item.intro)
        //展开/收起点击回调
        expand_text_view.setExpandOrContractClickListener({ status ->
            if (mExpandClickListener != null) {
                // layoutPosition counts header views, so subtracting headerLayoutCount gives the
                // index into data; with one header, the third data item sits at layout position 3
                // and reports 2.
                mExpandClickListener!!.onExpandClick(helper.layoutPosition - headerLayoutCount)
            }
        }, false)

        helper.setText(R.id.tvProductTime, item.createtime)

        val videoContainer = helper.getView<ViewGroup>(R.id.videoContainer)
        if (item.videofile.isNullOrBlank()) {
            videoContainer.visibility = View.GONE
        }else {
            videoContainer.visibility = View.VISIBLE
            // Uses video_img as the cover when it is set, otherwise passes the videofile URL
            // itself to Glide.
            GlideHelper.loadImage(mContext, helper.getView(R.id.ivContestCover), if(item.video_img.isNullOrBlank()) item.videofile else item.video_img, R.color.bg_color)
        }

        val llContent = helper.getView<LinearLayout>(R.id.photoContainer)
        val images = item.photos
        if (images.isNullOrEmpty()) {
            llContent.visibility = View.GONE
        }else {
            llContent.visibility = View.VISIBLE
            // Rows are recycled, so thumbnails left from the previously bound item must be removed
            // first, or they would pile up.
            llContent.removeAllViews()
            for ((index, url) in images.withIndex()) {
                val imageView = RoundedImageView(mContext)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.cornerRadius = SizeUtils.dp2px(5f).toFloat()
                // Each thumbnail is 95dp square, with 15dp to its right and 15dp before the first
                // one only, so three photos span 15 + 3 × (95 + 15) = 345dp.
                val params = ViewGroup.MarginLayoutParams(SizeUtils.dp2px(95f), SizeUtils.dp2px(95f))
                if (index == 0) {
                    params.leftMargin = SizeUtils.dp2px(15f)
                }
                params.rightMargin = SizeUtils.dp2px(15f)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    params.topMargin = SizeUtils.dp2px(3f)
                    params.bottomMargin = SizeUtils.dp2px(3f)
                }
                imageView.layoutParams = params
                GlideHelper.loadImage(mContext, imageView, url, R.color.bg_color)
                imageView.setOnClickListener {
                    // Opens the large-image screen on photoList at the tapped index, while the
                    // thumbnails themselves come from photos.
                    JumpActivityManager.getInstance().toLargeImageActivity(mContext, item.photoList, index)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // translationZ exists only from API 21, hence the version check; it lifts each
                    // thumbnail by 2dp.
                    imageView.translationZ = SizeUtils.dp2px(2f).toFloat()
                }
                llContent.addView(imageView)
            }
        }

        // Viewer of someone else's entry: every owner-only view is hidden and the vote button is
        // shown.
        if (type == TYPE_OTHER){
            helper.itemView.setBackgroundResource(R.color.white)
            helper.setGone(R.id.tvTaskStatus, false)
            helper.setGone(R.id.tvContestStatus, false)
            helper.setGone(R.id.tvContestRetry, false)
            helper.setGone(R.id.tvContestTag, false)

            helper.setGone(R.id.tvVoteNum, false)
            helper.setGone(R.id.ivAward, false)
            helper.setGone(R.id.tvContestSpace, true)

            val tvVote = helper.getView<TextView>(R.id.tvContestVote)
            tvVote.visibility = View.VISIBLE

            // notAllowVote picks the background that marks voting as unavailable; the button stays
            // visible either way.
            if (item.notAllowVote()) {
                tvVote.setBackgroundResource(R.drawable.sharp_corner_solid_e5e5e5)
            }else {
                tvVote.setBackgroundResource(R.drawable.sharp_corner_solid_ffc613)
            }
            // vote_status 1 switches to the already-voted label; with vote_num 12, either label
            // carries the count 12.
            val title = if (item.vote_status == 1) String.format("已投票\uff08${item.vote_num}\uff09") else String.format("投票（${item.vote_num}）")
            tvVote.text = title
        }else if (type == TYPE_SELF){
            // Owner's view: the vote button and spacer are hidden, and the model fills in its own
            // status texts.
            helper.itemView.setBackgroundResource(R.drawable.sharp_corner_solid_f8f8f8)
            helper.setGone(R.id.tvContestVote, false)
            helper.setGone(R.id.tvContestSpace, false)

            item.updateTaskStatusView(helper.getView<TextView>(R.id.tvTaskStatus))
            item.updateContestStatusView(helper.getView<TextView>(R.id.tvContestStatus))
            item.updateContestRetryView(helper.getView<TextView>(R.id.tvContestRetry))

            helper.setGone(R.id.tvContestTag, true)

            val voteNum = helper.getView<TextView>(R.id.tvVoteNum)
            voteNum.visibility = View.VISIBLE

            // The count text comes from UiHelper.generateCounterText rather than from the raw
            // number.
            voteNum.text = UiHelper.instance.generateCounterText(item.vote_num)

            val ivAward = helper.getView<ImageView>(R.id.ivAward)
            // The award icon shows only when award_status is non-zero and award_icon is non-blank;
            // every other case hides it, so a recycled row cannot keep an old icon.
            if (item.award_status != 0){
                if (!item.award_icon.isNullOrBlank()){
                    ivAward.visibility = View.VISIBLE
                    GlideHelper.loadImage(mContext, ivAward, item.award_icon, R.color.transparent)
                }else {
                    ivAward.visibility = View.GONE
                }
            }else {
                ivAward.visibility = View.GONE
            }
        }

        // Registers these child ids on every bind, so taps reach the adapter's item-child click
        // listener, which tells them apart by view id.
        helper.addOnClickListener(R.id.tvContestRetry, R.id.ivContestCover, R.id.ivDelete, R.id.tvContestVote)
    }
}
