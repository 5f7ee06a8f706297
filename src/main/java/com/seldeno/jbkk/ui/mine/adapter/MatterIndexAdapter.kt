/*
 * Binds material posts, each with an author, text, share count and an optional video or image set.
 * For each row, convert first works out the media type from the item, then lays out the
 * collapsible text, the save button and the matching media area. The expand state and media type
 * are written back onto the item, so the row looks the same after a view is recycled. Clicks on
 * share, save and copy are passed to the adapter's child-click listener, while clicks on media
 * open the player or the large-image screen directly.
 */
package com.seldeno.jbkk.ui.mine.adapter

import android.os.Build
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CircleProductModel
import com.seldeno.jbkk.modle.MatterModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.ui.baoming.adapter.CirclePhotoAdapter
import com.seldeno.jbkk.utils.ComputeHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.TextViewLinesUtil
import com.seldeno.jbkk.widget.CenterImageSpan

class MatterIndexAdapter(data: MutableList<MatterModel>?):
    BaseQuickAdapter<MatterModel, BaseViewHolder>(R.layout.item_matter_layout, data) {
    override fun convert(helper: BaseViewHolder, item: MatterModel) {
        GlideHelper.loadImage(
            mContext,
            helper.getView(R.id.ivAvatar),
            item.user.avatar,
            R.mipmap.defualt_user_head
        )
        helper.apply {
            setText(R.id.tvAuthor, item.user.nickname)
            setText(R.id.tvDate, item.create_time)
            // A share count of "0" shows the share label instead of the number.
            setText(R.id.tvShare, if ("0" == item.share_num) "分享" else item.share_num)
            setText(R.id.tvContent, generateContent(item))
            val tvToggle = getView(R.id.tvToggle) as TextView
            val tvContent = getView(R.id.tvContent) as TextView
            // This is the width used to measure the text: the screen width less a fixed dimension,
            // which must match the real text width for the line check to be right.
            val maxWidth = ScreenUtils.getScreenWidth() - tvToggle.context
                .resources.getDimensionPixelSize(R.dimen.widget_size_30)
            // On older API levels the text is laid out again with a static layout and counted, and
            // anything over six lines counts as overflowing.
            val hasEllipsis = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TextViewLinesUtil.hasEllipsis(tvContent, maxWidth)
            } else {
                TextViewLinesUtil.getTextStaticLayout(tvContent, maxWidth).lineCount > 6
            }
            LogUtils.d("convert position = $layoutPosition -- hasEllipsis = $hasEllipsis" +
                    " -- content = ${item.intro}")
            if (hasEllipsis) {
                tvToggle.visibility = View.VISIBLE
                tvToggle.text = if (item.expandToggle) "收起" else "展开"
                // The expand state is read from the item, so a recycled view shows the row as the
                // user last left it.
                tvContent.maxLines = if (item.expandToggle) Int.MAX_VALUE else 6
                // The listener changes the views directly and also stores the new state on the
                // item, so nothing needs to be rebound.
                tvToggle.setOnClickListener {
                    if (item.expandToggle) {
                        tvToggle.text = "展开"
                        tvContent.maxLines = 6
                        item.expandToggle = false
                    } else {
                        tvToggle.text = "收起"
                        tvContent.maxLines = Int.MAX_VALUE
                        item.expandToggle = true
                    }
                }
            } else {
                tvToggle.visibility = View.GONE
            }
            // This must run before the when below, because it sets item.mediaType, which that
            // branch reads.
            updateSaveLayout(getView(R.id.tvSave)!!, getView(R.id.ivSave)!!, item)
            when(item.mediaType) {
                1 -> {
                    // In this library setGone(id, true) shows the view, so a video row shows only
                    // the video frame.
                    setGone(R.id.frameLayout, true)
                    setGone(R.id.imageLayout, false)
                    initVideo(item.video_file, item.video_suffix, item.video_cover,
                        item.video_img_info, item.id, this)
                }
                2 -> {
                    setGone(R.id.frameLayout, false)
                    setGone(R.id.imageLayout, true)
                    initImage(item.images, item.id, this)
                }
                else -> {
                    setGone(R.id.frameLayout, false)
                    setGone(R.id.imageLayout, false)
                }
            }
            // These clicks go to the adapter's child-click listener, not to handlers in this
            // class.
            addOnClickListener(R.id.tvShare)
            addOnClickListener(R.id.saveLayout)
            addOnClickListener(R.id.copyLayout)
        }
    }

    /**
     * Pinned posts get an icon in front of their text; other posts use the intro text as it is.
     */
    private fun generateContent(item: MatterModel): SpannableStringBuilder {
        var spannable: SpannableStringBuilder
        if (item.isTop()) {
            //标题左边加图片
            val drawable = ContextCompat.getDrawable(Utils.getApp(), R.mipmap.icon_matter_top)
            // Sets the bounds to the drawable's minimum size so the span has a real size to draw.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            val imageSpan = CenterImageSpan(drawable!!)
            // The five-character "<Img>" placeholder is covered by the image span below, and the
            // two spaces separate the icon from the text.
            val text = "<Img>" + "  " + item.intro
            spannable = SpannableStringBuilder(text)
            // The span covers characters 0 to 5, which is exactly the placeholder, so the
            // placeholder text is never drawn.
            spannable.setSpan(imageSpan, 0, 5, 1)
        } else {
            spannable = SpannableStringBuilder(item.intro)
        }
        return spannable
    }

    /**
     * Works out the media type from the data: a non-blank video path wins over images, and with
     * neither the type is 0.
     */
    private fun updateSaveLayout(tv: TextView, iv: ImageView, item: MatterModel) {
        //0：无，1：视频，2：图片
        when {
            !item.video_file.isNullOrBlank() -> {
                item.mediaType = 1
                tv.text = "保存视频"
                iv.setImageResource(R.mipmap.icon_matter_video)
            }
            // Type 2 is set only when the image list is non-empty, so initImage always gets at
            // least one image.
            !item.images?.list.isNullOrEmpty() -> {
                item.mediaType = 2
                tv.text = "保存图片"
                iv.setImageResource(R.mipmap.icon_matter_photo)
            }
            else -> item.mediaType = 0
        }
    }

    private fun initVideo(
        videoPath: String, videoSuffix: String?, videoCover: String,
        videoSize: MutableList<Long>?, matterId: String, helper: BaseViewHolder
    ) {
        // Leaves 60dp of margin; for example, on a 1080px screen at density 3 this is 1080 - 180 =
        // 900px.
        val videoWidth: Int = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60f)
        val videoCoverSize = ComputeHelper.computeVideoCoverSize(videoWidth, videoSize)
        val coverLayout = helper.getView<View>(R.id.coverLayout) as ImageView
        val frameLayout = helper.getView<View>(R.id.frameLayout)
        // The cover and its frame get the same size from ComputeHelper, with the width at index 0
        // and the height at index 1.
        coverLayout.layoutParams.width = videoCoverSize[0]
        coverLayout.layoutParams.height = videoCoverSize[1]
        frameLayout.layoutParams.width = videoCoverSize[0]
        frameLayout.layoutParams.height = videoCoverSize[1]
        GlideHelper.loadImage(mContext, coverLayout, videoCover, R.color.bg_color)
        coverLayout.setOnClickListener {
            // Each playback opens with a statistics entity tagged "material" for this post id.
            val entity = ShareEntity.createStatisticsEntity(matterId, "material")
            JumpActivityManager.getInstance().
            toVideoPlayerActivity(mContext, videoPath, videoSuffix, entity)
        }
    }

    private fun initImage(imageBean: CircleProductModel.ImagesBean,
                          matterId: String, helper: BaseViewHolder) {
        val horizontalSpace = SizeUtils.dp2px(6f)
        val imageWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60f)
        //单例图最大宽度，占屏幕宽80%
        val maxImageWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60f)) * 0.8f
        val imageCover = helper.getView<ImageView>(R.id.ivImageCover)
        val gridPhoto = helper.getView<GridView>(R.id.gvPhoto)
        // One entity is built here and shared by every image click in this row.
        val entity = ShareEntity.createStatisticsEntity(matterId, "material")
        val listSize: Int = imageBean.list.size//传实际图片的数量
        when (listSize) {
            // One image uses a single sized ImageView instead of the grid.
            1 -> {
                imageCover.visibility = View.VISIBLE
                gridPhoto.visibility = View.GONE
                //计算单张图片的宽高
                val imageCoverSize = ComputeHelper.computeImageCoverSize(maxImageWidth.toInt(), imageBean.imageSize)
                imageCover.layoutParams.width = imageCoverSize[0]
                imageCover.layoutParams.height = imageCoverSize[1]
                GlideHelper.loadImage(mContext, imageCover, imageBean.list[0], R.color.bg_color)
                imageCover.setOnClickListener {
                    JumpActivityManager.getInstance().
                    toLargeImageActivity(mContext, imageBean.photoList, 0, entity)
                }
            }
            // Four images form a 2×2 grid at two thirds of the content width. For example, with
            // 900px and 18px spacing, w = 600 and each cell is (600 - 18) / 2 = 291px.
            4 -> {
                imageCover.visibility = View.GONE
                gridPhoto.visibility = View.VISIBLE
                gridPhoto.numColumns = 2
                gridPhoto.verticalSpacing = horizontalSpace
                gridPhoto.horizontalSpacing = horizontalSpace
                val w = imageWidth * 2 / 3
                gridPhoto.layoutParams.width = w
                gridPhoto.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                //单个图片宽
                val itemWidth = (w - horizontalSpace) / 2
                // The grid's own adapter is given the cell width, so it must match the column
                // count and spacing set above.
                gridPhoto.adapter = CirclePhotoAdapter(itemWidth, mContext, imageBean.list)
                gridPhoto.setOnItemClickListener { _, _, position, _ ->
                    JumpActivityManager.getInstance().
                    toLargeImageActivity(mContext, imageBean.photoList, position, entity)
                }
            }
            else -> {
                // Any other count uses a three-column grid across the full width; with 900px each
                // cell is (900 - 36) / 3 = 288px.
                imageCover.visibility = View.GONE
                gridPhoto.visibility = View.VISIBLE
                gridPhoto.numColumns = 3
                gridPhoto.verticalSpacing = horizontalSpace
                gridPhoto.horizontalSpacing = horizontalSpace
                val w = imageWidth
                gridPhoto.layoutParams.width = w
                gridPhoto.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                //单个图片宽
                val itemWidth = (w - horizontalSpace * 2) / 3
                gridPhoto.adapter = CirclePhotoAdapter(itemWidth, mContext, imageBean.list)
                gridPhoto.setOnItemClickListener { _, _, position, _ ->
                    JumpActivityManager.getInstance().
                    toLargeImageActivity(mContext, imageBean.photoList, position, entity)
                }
            }
        }
    }
}
