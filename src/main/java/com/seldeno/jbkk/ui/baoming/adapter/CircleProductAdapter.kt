/*
 * Binds social-post rows for a BaseQuickAdapter list, with convert setting each item's author
 * header, follow button, badges, intro text, one media block, distance, favourite state and click
 * targets. The media block takes one of three paths: a video cover sized by initVideo, pictures
 * sized by initImage (one image, or a two- or three-column GridView), or nothing. Both sizing
 * helpers work out the usable width from the screen width and spanCount with the same formula, so
 * editing one alone makes videos and images differ in width. Expand and collapse taps go to the
 * optional ExpandClickListener, and other taps are registered as child clicks for the host.
 */
package com.seldeno.jbkk.ui.baoming.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CircleProductModel
import com.seldeno.jbkk.utils.ComputeHelper
import com.seldeno.jbkk.utils.GlideHelper

/**
 * isOriginalTab suppresses the original badge and its text placeholder; spanCount is the number of
 * columns the screen width is shared between.
 */
class CircleProductAdapter(private val isOriginalTab:Boolean, private val spanCount: Int = 1, data: List<CircleProductModel>?) :
    BaseQuickAdapter<CircleProductModel, BaseViewHolder>(
        R.layout.circle_product_item,
        data
    ) {

    /**
     * Stays null until set; while null, expand and collapse taps do nothing beyond the text view's
     * own toggle.
     */
    private var expandClickListener: ExpandClickListener? = null

    fun setOnExpandClickListener(expandClickListener: ExpandClickListener?) {
        this.expandClickListener = expandClickListener
    }

    override fun convert(helper: BaseViewHolder, item: CircleProductModel) {
        val mContext = mContext
        GlideHelper.loadImage(mContext, helper.getView(R.id.ivAvatar), item.avatar, R.mipmap.defualt_user_head)

        helper.setText(R.id.tvCircleProduceName, item.nickname)
        helper.setText(R.id.tvDate, item.createtime)
        // With this adapter's setGone, true means visible, so the follow button appears only on
        // posts that are not the user's own.
        helper.setGone(R.id.tvFollow, !item.isSelf)
        // Only focus 0 counts as not followed; any other value gets the followed text, grey color
        // and background.
        helper.setText(R.id.tvFollow, if (item.focus == 0) "+ 关注" else "已关注")
        helper.setTextColor(R.id.tvFollow,if ( item.focus == 0) ColorUtils.getColor(R.color.color_404040) else ColorUtils.getColor(R.color.color_999999))
        helper.setBackgroundRes(R.id.tvFollow,if ( item.focus == 0) R.drawable.sharp_corner_solid_ffc613 else R.drawable.sharp_corner_solid_f8f8f8_circle)


        val expandableTextView = helper.getView<ExpandableTextView>(R.id.tv_community_activity_content)
        helper.setGone(R.id.tvHighPraise,item.is_good==1)
        helper.setGone(R.id.ivOriginal,item.is_original==1 && !isOriginalTab)

        // The condition must match the badge check above: when the badge shows, dashes plus three
        // spaces start the text about 42dp in.
        expandableTextView.setContent(if(item.is_original==1 && !isOriginalTab) generatePlaceholderText(expandableTextView)+"   "+item.intro else item.intro)
        expandableTextView.setExpandOrContractClickListener({
            // layoutPosition counts header views, so the header count is subtracted to give the
            // index into the data list.
            expandClickListener?.onExpandClick(helper.layoutPosition - headerLayoutCount)
        },false)

        // 视频
        val video_img = item.video_img
        // A video cover wins over images; every branch sets both containers so a recycled row
        // never keeps the previous post's media.
        if (!video_img.isNullOrEmpty()) {
            helper.setGone(R.id.layout_img_video_template, true)
            helper.setGone(R.id.imageLayout, false)
            initVideo(item.videofile,item.video_img, item.video_img_info, helper)
        }
        //图片
        else if (item.images != null && !item.images.list.isNullOrEmpty()) {
            helper.setGone(R.id.layout_img_video_template, false)
            helper.setGone(R.id.imageLayout, true)

            initImage(item.images, helper)
        } else {
            helper.setGone(R.id.layout_img_video_template, false)
            helper.setGone(R.id.imageLayout, false)
        }

        helper.setText(R.id.tvDistance, item.distance)
        helper.setGone(R.id.distanceLayout, !(item.distance.isNullOrEmpty()))

        helper.setText(R.id.tvFavoriteCount, item.favour)
        // favourType 0 shows the plain icon; any other value shows the selected one.
        helper.setImageResource( R.id.ivFavorite,if(item.favourType==0) R.mipmap.icon_course_favour else R.mipmap.icon_course_favour_sel)


        // These views report taps through the adapter's item-child click callback, where the host
        // tells them apart by view id.
        helper.addOnClickListener(R.id.ivAvatar)
        helper.addOnClickListener(R.id.tvCircleProduceName)
        helper.addOnClickListener(R.id.tvFollow)
        helper.addOnClickListener(R.id.ll_location)
        helper.addOnClickListener(R.id.layoutComment)
        helper.addOnClickListener(R.id.ivFavorite)
    }

    /**
     * 生成占位文本
     */
    private fun generatePlaceholderText(tv:TextView): String {
        val rect = Rect()
        var s = ""
        // Grows the dash string until its measured width passes 42dp, at density 3 just over
        // 126px; a narrower paint yields more dashes.
        while (rect.width()<=SizeUtils.dp2px(42f)){
            s+="-"
            tv.paint.getTextBounds(s,0,s.length,rect)
        }
        return s
    }


    private fun initVideo(videoPath: String,videoCover: String, videoSize: List<Long>?, helper: BaseViewHolder) {
        val screenWidth = ScreenUtils.getScreenWidth()
        // At 1080px wide, density 3 and spanCount 1: 1080 − 90 = 990, then (990 − 45 × 2) / 1 =
        // 900px; with spanCount 2 it gives (900 − 135) / 2 = 382px.
        val exceptLeftRightPadding = screenWidth - SizeUtils.dp2px(15f + 15f) * spanCount
        val itemSpacing = SizeUtils.dp2px(15f)
        val itemImgWidth = (exceptLeftRightPadding - itemSpacing * (spanCount + 1)) / spanCount
        // The result is read as width at index 0 and height at index 1.
        val imgCoverSize = ComputeHelper.computeVideoCoverSize(itemImgWidth, videoSize)
        val ivCover = helper.getView<ImageView>(R.id.ivVideoCover)
        val playVideo = helper.getView<android.view.View>(R.id.layout_img_video_template)
        // Sizes are reassigned on every bind because the holder's views are reused across posts
        // with different covers.
        ivCover.layoutParams.width = imgCoverSize[0]
        ivCover.layoutParams.height = imgCoverSize[1]
        playVideo.layoutParams.width = imgCoverSize[0]
        playVideo.layoutParams.height = imgCoverSize[1]
        ivCover.setOnClickListener { JumpActivityManager.getInstance().toVideoPlayerActivity(mContext,videoPath) }
        GlideHelper.loadImage(mContext, ivCover, videoCover, R.color.bg_color)
        LogUtils.d("circle video = $videoCover")
    }

    private fun initImage(imageBean: CircleProductModel.ImagesBean, helper: BaseViewHolder) {
        val space = SizeUtils.dp2px(6f)
        val screenWidth = ScreenUtils.getScreenWidth()
        val exceptLeftRightPadding = screenWidth - SizeUtils.dp2px(15f + 15f) * spanCount
        val itemSpacing = SizeUtils.dp2px(15f)
        val itemImgWidth = (exceptLeftRightPadding - itemSpacing * (spanCount + 1)) / spanCount
        // One picture is capped at 80% of the item width, 720px in the 900px example.
        val maxImgWidth = (itemImgWidth * 0.8f).toInt()
        val singleImg = helper.getView<ImageView>(R.id.ivImageCover)
        val gvPhoto = helper.getView<GridView>(R.id.gvPhoto)
        // convert only calls this with a non-empty list, so list[0] exists.
        if (imageBean.list.size == 1) {
            singleImg.visibility = View.VISIBLE
            gvPhoto.visibility = View.GONE
            val imgCoverSize = ComputeHelper.computeImageCoverSize(maxImgWidth, imageBean.imageSize)
            singleImg.layoutParams.width = imgCoverSize[0]
            singleImg.layoutParams.height = imgCoverSize[1]
            singleImg.setOnClickListener { v ->
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, imageBean.photoList, 0)
            }
            GlideHelper.loadImage(mContext, singleImg, imageBean.list[0], R.color.bg_color)
            LogUtils.d("circle image = " + imageBean.list[0])
        } else if (imageBean.list.size == 4) {
            singleImg.visibility = View.GONE
            gvPhoto.visibility = View.VISIBLE
            gvPhoto.numColumns = 2
            gvPhoto.verticalSpacing = space
            gvPhoto.horizontalSpacing = space
            // Four pictures use a 2×2 grid two-thirds wide: 900 × 2 / 3 = 600px, each cell (600 −
            // 18) / 2 = 291px at density 3.
            val maxWidth = itemImgWidth * 2 / 3
            gvPhoto.layoutParams.width = maxWidth
            gvPhoto.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val photoAdapter = CirclePhotoAdapter((maxWidth - space) / 2, mContext, imageBean.list)
            gvPhoto.adapter = photoAdapter
            gvPhoto.onItemClickListener = OnItemClickListener { parent, view1, position, id ->
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, imageBean.photoList, position)
            }
        } else {
            // Covers two, three and five or more pictures: a three-column grid across the full
            // width, cells (900 − 36) / 3 = 288px in the same example.
            singleImg.visibility = View.GONE
            gvPhoto.visibility = View.VISIBLE
            gvPhoto.numColumns = 3
            gvPhoto.verticalSpacing = space
            gvPhoto.horizontalSpacing = space
            val maxWidth = itemImgWidth
            gvPhoto.layoutParams.width = maxWidth
            gvPhoto.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val photoAdapter = CirclePhotoAdapter((maxWidth - space * 2) / 3, mContext, imageBean.list)
            gvPhoto.adapter = photoAdapter
            gvPhoto.onItemClickListener = OnItemClickListener { parent, view12, position, id ->
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, imageBean.photoList, position)
            }
        }
    }

    /**
     * Receives the data-list index of the post whose text was expanded or collapsed.
     */
    interface ExpandClickListener {
        fun onExpandClick(position: Int)
    }
}
