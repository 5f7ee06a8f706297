/*
 * Binds each work-dynamics entry into a feed row with author info, a follow button styled by
 * focus, and expandable text. Rows with task_show_type 0 also get tags, a three-column grid of an
 * optional video cover followed by photos, and favour controls. Rows are recycled, so convert
 * first hides the tags and clears the grid's adapter and listener before filling them. Avatar,
 * nickname and follow taps, plus favour and send taps for type 0, are registered as child clicks
 * for the adapter's owner to handle.
 */
package com.seldeno.jbkk.ui.course.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.GridView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.WorkDynamicsModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.banner.Advance

class WorkDynamicsAdapter(data: MutableList<WorkDynamicsModel.WorkDynamics>?) :
    BaseQuickAdapter<WorkDynamicsModel.WorkDynamics, BaseViewHolder>(R.layout.work_dynamics_item, data) {
    override fun convert(helper: BaseViewHolder, item: WorkDynamicsModel.WorkDynamics) {

        GlideHelper.loadImage(
            mContext,
            helper.getView(R.id.ivAvatar),
            item.avatar, R.mipmap.defualt_user_head
        )
        helper.setText(R.id.tvNickName, item.nickname)
        helper.setText(R.id.tvDate, item.time_str)

        // focus == 99 hides the follow button
        if (item.focus == 99) {
            helper.setGone(R.id.tvFocusOn, false)
        } else {
            // Any other focus value shows the button: 0 gives the unfollowed text on a filled
            // background, and every other value gives the followed text on an outlined one.
            helper.setGone(R.id.tvFocusOn, true)
            helper.setText(R.id.tvFocusOn, if (item.focus == 0) "+ 关注" else "已关注")
            helper.setTextColor(
                R.id.tvFocusOn,
                ColorUtils.getColor(if (item.focus == 0) R.color.white else R.color.color_404040)
            )
            helper.setBackgroundRes(
                R.id.tvFocusOn,
                if (item.focus == 0) R.drawable.sharp_corner_solid_ffc613 else R.drawable.sharp_corner_stroke_e3e3e3
            )
        }

        val expandTextView = helper.getView<ExpandableTextView>(R.id.expandTv)

        // The divider shows on every row except adapter position 0.
        helper.setGone(R.id.view_line, helper.adapterPosition > 0)

        // Resetting here keeps a recycled row from showing the previous row's tags or media when
        // this item has none.
        helper.setGone(R.id.tag_layout, false)
        val gvPhoto = helper.getView<GridView>(R.id.gvPhoto)
        gvPhoto.adapter = null
        gvPhoto.onItemClickListener = null

        if (item.task_show_type == 0) {
            // Tags appear only when exactly two are given: the first fills the level label and the
            // second the time label. Any other count leaves tag_layout hidden.
            if (item.task_tags != null && item.task_tags.size == 2) {
                helper.setGone(R.id.tag_layout, true)
                helper.setText(R.id.labelLevel, item.task_tags.get(0))
                helper.setText(R.id.labelTimeConsuming, item.task_tags.get(1))
            }

            expandTextView.setContent(item.intro)

            val multimediaList = ArrayList<Advance>()
            val photoList = ArrayList<String>()
            // A video is added only when its cover is non-empty, and always first with type "1".
            // The photos follow as type "2" with an empty cover.
            if (!TextUtils.isEmpty(item.video_img)) {
                multimediaList.add(Advance(item.video_img, item.videofile, "1"))
            }
            if (item.photos != null && item.photos.size > 0) {
                item.photos.forEach {
                    photoList.add(it)
                    multimediaList.add(Advance("", it, "2"))
                }
            }

            // With no media, the grid keeps the null adapter set during the reset and shows
            // nothing.
            if (multimediaList.size > 0) {
                initImage(multimediaList, photoList, helper)
            }

            // Only type-0 rows show the comment/favour bar; favourType 0 selects the unselected
            // icon.
            helper.setGone(R.id.layoutComment, true)

            helper.setText(R.id.tvFavourCount, item.favour)
            helper.setImageResource(R.id.ivFavour, if (item.favourType == 0) R.mipmap.icon_course_favour else R.mipmap.icon_course_favour_sel)

            helper.addOnClickListener(R.id.ivAvatar)
            helper.addOnClickListener(R.id.tvNickName)
            helper.addOnClickListener(R.id.tvFocusOn)
            helper.addOnClickListener(R.id.layoutFavour)
            helper.addOnClickListener(R.id.layoutSend)
        } else {
            // Rows of any other type show the comment text, hide the bar and register only the
            // three author-related child clicks.
            expandTextView.setContent(item.comment)
            helper.setGone(R.id.layoutComment, false)

            helper.addOnClickListener(R.id.ivAvatar)
            helper.addOnClickListener(R.id.tvNickName)
            helper.addOnClickListener(R.id.tvFocusOn)
        }
    }

    /**
     * Fills the grid from multimediaList and routes taps by entry type. photoList holds the same
     * photos without the video, so grid positions must be shifted before indexing it.
     */
    private fun initImage(multimediaList: ArrayList<Advance>, photoList: ArrayList<String>, helper: BaseViewHolder) {
        val interval = SizeUtils.dp2px(8f)
        // number of video entries placed before the photos
        val startIndex = multimediaList.size - photoList.size

        val gv = helper.getView<GridView>(R.id.gvPhoto)
        gv.numColumns = 3
        gv.verticalSpacing = interval
        gv.horizontalSpacing = interval
        gv.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        gv.adapter = WorkDynamicsPhotoAdapter(mContext, multimediaList)
        gv.setOnItemClickListener { adapterView, view, i, l ->
            if (multimediaList[i].type == "2") {
                // With more than nine entries, a tap on index 8 goes to the adapter's
                // onItemClickListener with this row's position instead of the image viewer.
                if (multimediaList.size > 9 && i == 8) {
                    onItemClickListener.onItemClick(this, helper.itemView, helper.adapterPosition)
                } else {
                    // With a video present, startIndex is 1, so tapping grid cell 3 opens photo 2.
                    // Without a video, grid and photo indexes match.
                    JumpActivityManager.getInstance().toLargeImageActivity(
                        mContext,
                        photoList,
                        i - startIndex
                    )
                }

            } else {
                // Type "1" entries open the video player with that entry's path.
                JumpActivityManager.getInstance()
                    .toVideoPlayerActivity(mContext, multimediaList[i].path)
            }
        }
    }

}
