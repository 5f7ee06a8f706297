/*
 * Builds course-detail views from ContentBean data. Each multimedia part becomes an inflated card
 * with one child view per media item, and the item's flag picks which view is built.
 * refreshMultimediaLayout is the entry point; it rebuilds both the container and tabKeyViews from
 * scratch. Image and part lists share a fold pattern that shows a prefix of the list and toggles
 * the model's isFold flag. Image taps open the large-image screen at an index into a full list.
 * The top-level retrySubmit places a confirmation dialog in front of a resubmit action, depending
 * on task status.
 */
package com.seldeno.jbkk.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseInfoModel.ContentBean
import com.seldeno.jbkk.widget.TipDialog
import com.seldeno.jbkk.widget.banner.AdvanceView
import com.seldeno.jbkk.widget.video.StandardController
import com.seldeno.jbkk.widget.video.StandardVideoView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import foundation.ToastManager
import foundation.imageloder.transformation.GlideRoundTransform
import foundation.util.AppUtils
import foundation.util.DimensUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration
import foundation.widget.recyclerView.decoration.RecycleViewDivider

/**
 * Status 0 and status 1 ask for confirmation first and run action only from the positive button;
 * status 2 runs it at once; any other status does nothing.
 */
fun retrySubmit(context: Context, taskStatus: Int, action : () -> Unit){
    when(taskStatus){
        0 -> {
            TipDialog.show(context,"您的作品正在审核中，确认重新提交上传吗?",{ dialog, _ ->
                dialog.dismiss()

                action.invoke()
            },null)
        }
        1 -> {
            TipDialog.show(context,"您的作品已审核通过，确认重新提交上传吗?",{ dialog, _ ->
                dialog.dismiss()

                action.invoke()
            },null)
        }
        2 -> {
            action.invoke()
        }
    }
}

/**
 * One instance owns the state its built views use: tabKeyViews and matchPartAction live here. Each
 * media item's fold state is kept on its model bean instead.
 */
class CourseInfoUiHelper {

    /**
     * Maps a key to a view inside the built layout. In chapter mode the key is the part's key and
     * the value is its whole card; otherwise the key is the running index of media views within a
     * part.
     */
    var tabKeyViews: HashMap<Int, View> = hashMapOf()
    /**
     * Called when the part list's match button is tapped; nothing happens while it is null.
     */
    var matchPartAction: (() -> Unit)? = null


    fun refreshMultimediaLayout(container: LinearLayout, contentBean: ContentBean, hasWhiteShape: Boolean = false) {
        // Both the views and tabKeyViews are cleared first, so repeated refreshes do not stack
        // cards or keep stale keys.
        container.removeAllViews()
        tabKeyViews.clear()
        contentBean.contents.forEach { multimediaBean ->
            createMultimediaView(container.context, multimediaBean, contentBean, hasWhiteShape)?.let {
                container.addView(it)
            }
        }
    }


    private fun createMultimediaView(context: Context, multimediaBean: ContentBean.MultimediaBean?, contentBean: ContentBean, hasWhiteShape: Boolean): View? {
        // Null parts and parts with no media return null and are left out of the container.
        if (multimediaBean == null) {
            return null
        }
        if (multimediaBean.contents == null || multimediaBean.contents.isEmpty()) {
            return null
        }
        val rootView = View.inflate(context, R.layout.course_info_multimedia_layout, null)
        val tvPartTitle = rootView.findViewById<TextView>(R.id.tvPartTitle)
        val partLayout = rootView.findViewById<LinearLayout>(R.id.partLayout)
        val mediaContainer = rootView.findViewById<LinearLayout>(R.id.mediaContainer)
        // The white-card style adds 15dp of bottom padding, a rounded white background and a 20dp
        // top margin, with match-parent width and wrap-content height.
        if (hasWhiteShape) {
            rootView.setPadding(0, 0, 0, SizeUtils.dp2px(15f))
            rootView.setBackgroundResource(R.drawable.sharp_corner_solid_ffffff_10)
            val layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
            layoutParams.topMargin = SizeUtils.dp2px(20f)
            rootView.layoutParams = layoutParams
        }

        // A null or empty title hides the whole title row.
        if (multimediaBean.title.isNullOrEmpty()) {
            partLayout.visibility = View.GONE
        } else {
            partLayout.visibility = View.VISIBLE
            tvPartTitle.text = multimediaBean.title
        }
        // Chapter content stacks all media in one vertical LinearLayout and registers the whole
        // card. Other content adds media straight to mediaContainer and registers each view.
        if (contentBean.isChapter()) {
            val linearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
            multimediaBean.contents.forEach { mediaBean ->
                createMediaView(linearLayout, mediaBean, contentBean)?.let {
                    linearLayout.addView(it)
                }
            }
            mediaContainer.addView(linearLayout)
            // The entry is written through post, so it is not present right after
            // refreshMultimediaLayout returns; it appears once the posted runnable runs.
            rootView.post {
                tabKeyViews[multimediaBean.key] = rootView
            }
        } else {
            // The index restarts at 0 for every part and counts only views that were actually
            // created. In non-chapter mode, a later part's views therefore replace earlier entries
            // under the same index. For example, two parts with two views each leave keys 0 and 1
            // pointing at the second part.
            var index = 0
            multimediaBean.contents.forEach { mediaBean ->
                val view = createMediaView(mediaContainer, mediaBean, contentBean)
                if (view != null) {
                    mediaContainer.addView(view)
                    tabKeyViews[index] = view
                    index++
                }
            }
        }

        return rootView
    }

    /**
     * "image" and "images" go to different builders, although both share the same foldable-list
     * code for types other than heng_images.
     */
    private fun createMediaView(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean, contentBean: ContentBean): View? {
        var mediaView: View? = null
        // Unknown flags leave mediaView null, and the caller then skips the item.
        when (mediaBean.flag) {
            "parts" -> {
                mediaView = createPartLayout(container, mediaBean)
            }

            "banner" -> {
                mediaView = createBannerView(container, contentBean)
            }

            "video" -> {
                mediaView = createVideoView(container, mediaBean)
            }

            "gifimage" -> {
                mediaView = createGifView(container, mediaBean)
            }

            "images" -> {
                mediaView = createImageListView(container, mediaBean)
            }

            "image" -> {
                mediaView = createImageView(container, mediaBean)
            }

            "description" -> {
                mediaView = createTextView(container, mediaBean, contentBean)
            }

            "3D" -> {
                mediaView = create3dView(container, mediaBean)
            }
        }
        return mediaView

    }


    private fun createTextView(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean, contentBean: ContentBean): View {
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_text_layout, container, false)
        val ivMediaTitle = mediaView.findViewById<ImageView>(R.id.ivTop)
        val tvDescription = mediaView.findViewById<ExpandableTextView>(R.id.tvDescription)
        GlideHelper.loadFitImage(container.context, ivMediaTitle, mediaBean.icon, R.color.transparent)
        tvDescription.setContent(mediaBean.description)
        return mediaView
    }

    private fun create3dView(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean): View {
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_3d_layout, container, false)
        GlideHelper.loadImage(container.context, mediaView.findViewById(R.id.ivCover), mediaBean.cover, R.mipmap.default_course_169)
        GlideHelper.loadFitImage(container.context, mediaView.findViewById(R.id.ivTop), mediaBean.icon, R.color.transparent)
        // The cover and the action icon open the same web page. The last flag passed is true only
        // when position equals 2.
        val clickRun: () -> Unit = {
            ShareWebviewActivity.showWebview(
                container.context,
                mediaBean.url,
                "auto",
                "",
                true,
                true,
                mediaBean.position == 2
            )
        }
        mediaView.findViewById<View>(R.id.ivCover).setOnTapListener {
            clickRun()
        }
        mediaView.findViewById<ImageView>(R.id.ivAction).apply {
            // The action icon is hidden for a null or blank url: null?.isBlank() gives null, and
            // null != false is true, so both cases pick GONE. The cover stays tappable either way.
            visibility = if (mediaBean.url?.isBlank() != false) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }.setOnTapListener {
            clickRun()
        }
        return mediaView
    }

    private fun createVideoView(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean): View {
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_video_layout, container, false)
        val videoPlayer: StandardVideoView = mediaView.findViewById(R.id.videoPlayer)
        val controller = StandardController(container.context).apply {
            setCourseFlag(true)
            setVideoView(videoPlayer)
        }
        GlideHelper.loadImage(container.context, controller.getThumb(), mediaBean.cover, R.mipmap.default_course_169)
        videoPlayer.setVideoController(controller)
        videoPlayer.setUrl(mediaBean.url)
        // The view is still built and returned when is_show is 0; it is only hidden.
        mediaView.visibility = if (mediaBean.is_show == 0) View.GONE else View.VISIBLE
        return mediaView
    }

    private fun createGifView(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean): View {
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_gif_layout, container, false)
        val ivGifMedia = mediaView.findViewById<ImageView>(R.id.ivGifMedia)
        val layoutParams = ivGifMedia.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // Only ConstraintLayout params take the ratio; other params keep their XML size. For
            // example, scale 1.5 gives "1.5:1", a width one and a half times the height.
            layoutParams.dimensionRatio = "${mediaBean.scale}:1"
        }
        GlideHelper.loadGif(container.context, ivGifMedia, mediaBean.url, R.color.bg_color)
        // The same url and scale are passed on to the GIF browse screen.
        ivGifMedia.setOnClickListener {
            JumpActivityManager.getInstance()
                .toGifBrowseActivity(container.context, mediaBean.url, mediaBean.scale)
        }
        return mediaView
    }

    /**
     * The banner uses contentBean.bannerList rather than the media item, so every banner flag in
     * one content shows the same list.
     */
    private fun createBannerView(container: LinearLayout, contentBean: ContentBean): View {
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_banner_layout, container, false)
        val videoBanner = mediaView.findViewById<AdvanceView>(R.id.videoBanner)
        val tvBannerCount = mediaView.findViewById<TextView>(R.id.tvBannerCount)
        // The counter is shown only when there is more than one banner, starting at "1 / n"; for
        // example, 4 banners show "1 / 4".
        if (contentBean.bannerList.size > 1) {
            tvBannerCount.visibility = View.VISIBLE
            tvBannerCount.text = "1 / ${contentBean.bannerList.size}"
        }
        videoBanner.setData(contentBean.bannerList, tvBannerCount)
        videoBanner.setImageClickListener {
            // Turns the clicked banner position into an imageList index by subtracting videoSize
            // and then one more. For example, with 2 videos, position 3 opens image 0.
            val index = it - contentBean.videoSize - 1
            JumpActivityManager.getInstance().toLargeImageActivity(
                container.context, contentBean.imageList, index
            )
        }
        return mediaView
    }

    private fun createImageView(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean): View {
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_image_layout, container, false)
        GlideHelper.loadFitImage(container.context, mediaView.findViewById(R.id.ivTop), mediaBean.icon, R.color.transparent)
        // heng_images uses a swipeable banner with a page counter; any other type uses a vertical,
        // foldable RecyclerView.
        if (mediaBean.type != null && mediaBean.type == "heng_images") {
            val pictureLayout = mediaView.findViewById<ConstraintLayout>(R.id.layoutPicture)
            val bannerView = mediaView.findViewById<XBanner>(R.id.banner)
            val btnSwipeLeft = mediaView.findViewById<ImageView>(R.id.btnSwipeLeft)
            val btnSwipeRight = mediaView.findViewById<ImageView>(R.id.btnSwipeRight)
            val tvBannerCount = mediaView.findViewById<TextView>(R.id.tvBannerCount)
            if (mediaBean.list.size > 1) {
                tvBannerCount.visibility = View.VISIBLE
                tvBannerCount.text = "1 / ${mediaBean.list.size}"
            }
            pictureLayout.visibility = View.VISIBLE
            // Each entry is wrapped in a SimpleBannerInfo that returns its url to XBanner.
            // loadImage then loads list[position] into the page view.
            val pictureList = mediaBean.list.map {
                val info = object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): String = it.url
                }
                info
            }
            bannerView.apply {
                visibility = View.VISIBLE
                setIsClipChildrenMode(true)
                setBannerData(R.layout.item_home_banner, pictureList)
                loadImage { banner, model, view, position ->
                    val itemUrl = mediaBean.list[position]
                    GlideHelper.loadImage(container.context, view as ImageView, itemUrl.url, R.color.color_f8f8f8)
                }
                setOnItemClickListener({ banner, model, view, position ->
                    JumpActivityManager.getInstance().toLargeImageActivity(
                        container.context, mediaBean.allImageList, position
                    )
                })
                setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        // Positions are zero-based, so selecting position 2 of 5 shows "3 / 5".
                        tvBannerCount.text = "${position + 1} / ${mediaBean.list.size}"
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                })
            }
            // The arrow buttons appear only when there is more than one real page. At either end,
            // a toast replaces the move, so the buttons never step past the first or last item.
            if (bannerView.realCount > 1) {
                btnSwipeLeft.visibility = View.VISIBLE
                btnSwipeRight.visibility = View.VISIBLE
                btnSwipeLeft.setOnClickListener {
                    if (bannerView.bannerCurrentItem == 0) {
                        ToastManager.manager.show("已经是第一张了~")
                    } else {
                        bannerView.viewPager.currentItem = bannerView.bannerCurrentItem - 1
                    }
                }
                btnSwipeRight.setOnClickListener {
                    // bannerCurrentItem is zero-based, so with 3 pages the right button shows the
                    // toast on item 2 and otherwise moves the pager one item forward.
                    if (bannerView.bannerCurrentItem == bannerView.realCount - 1) {
                        ToastManager.manager.show("已经是最后一张了~")
                    } else {
                        bannerView.viewPager.currentItem = bannerView.bannerCurrentItem + 1
                    }
                }
            }
        } else {
            val imagePictureList = mediaBean.list
            val layoutImageList = mediaView.findViewById<LinearLayout>(R.id.layoutImageList)
            val rvImageList: RecyclerView = mediaView.findViewById(R.id.rvImageList)
            val ivFoldImageBtn = mediaView.findViewById<ImageView>(R.id.btnFold)
            var foldList: List<ContentBean.MultimediaBean.MediaBean.MediaDataBean> = imagePictureList
            layoutImageList.visibility = View.VISIBLE
            rvImageList.visibility = View.VISIBLE
            // Lists longer than foldMaxSize start collapsed to their first foldMaxSize items. For
            // example, 12 images with foldMaxSize 9 show 9 and reveal the fold button.
            if (imagePictureList.size > mediaBean.foldMaxSize) {
                ivFoldImageBtn.visibility = View.VISIBLE
                foldList = imagePictureList.subList(0, mediaBean.foldMaxSize)
            } else {
                ivFoldImageBtn.visibility = View.GONE
            }
            val rvAdapter = object :
                BaseQuickAdapter<ContentBean.MultimediaBean.MediaBean.MediaDataBean, BaseViewHolder>(R.layout.course_info_resource_banner_item) {
                override fun convert(helper: BaseViewHolder, item: ContentBean.MultimediaBean.MediaBean.MediaDataBean) {
                    val bannerImage = helper.getView<ImageView>(R.id.iv_banner)
                    GlideHelper.loadFitImage(container.context, bannerImage, item.url, R.mipmap.default_course)
                }
            }
            rvAdapter.setOnItemClickListener { adapter, view, position ->
                 if (mediaBean.isFold) {
                     foldList.map { it.url }
                 } else {
                     imagePictureList.map { it.url }
                 }
                // The position is passed unchanged as an index into allImageList. Because the
                // folded list is a prefix of the full one, a given position means the same item in
                // both states.
                JumpActivityManager.getInstance().toLargeImageActivity(
                    container.context, mediaBean.allImageList, position
                )
            }
            // The toggle reads isFold before flipping it. If the flag is true, the full list is
            // shown and the flag is cleared; if false, the prefix is shown and the flag is set.
            // The icon then follows the new value.
            ivFoldImageBtn.setOnClickListener {
                if (mediaBean.isFold) {
                    rvAdapter.setNewData(imagePictureList)
                } else {
                    rvAdapter.setNewData(foldList)
                }
                mediaBean.isFold = !mediaBean.isFold
                ivFoldImageBtn.setImageResource(if (mediaBean.isFold) R.mipmap.icon_image_list_expansion else R.mipmap.icon_image_list_fold)
            }
            // Nested scrolling is off so the list scrolls with the outer page; a 15dp white
            // divider separates rows.
            rvImageList.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, DimensUtils.dp2px(15f), ColorUtils.getColor(R.color.white)))
                // The adapter starts on foldList, which is the full list when no folding is
                // needed.
                rvAdapter.setNewData(foldList)
                adapter = rvAdapter
            }
        }

        return mediaView
    }

    private fun createPartLayout(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean): View {
        val partList = mediaBean.list
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_part_layout, container, false)
        val rvCoursePart = mediaView.findViewById<RecyclerView>(R.id.rvCoursePart)
        val ivMatchPart = mediaView.findViewById<ImageView>(R.id.ivMatchPart)
        val btnFoldPart = mediaView.findViewById<ImageView>(R.id.btnFold)
        val viewPartBottomLine: View = mediaView.findViewById(R.id.space)
        val btnInfo = mediaBean.btn_info

        // An empty or null part list hides the whole view and clears the adapter, but the match
        // button below is still set up.
        if (partList.isNullOrEmpty()) {
            mediaView.visibility = View.GONE
            rvCoursePart.adapter = null
        } else {
            GlideHelper.loadFitImage(container.context, mediaView.findViewById(R.id.ivTop), mediaBean.icon, R.color.transparent)
            // Tablets get 6 columns with 15dp spacing, phones 5 columns with 10dp.
            val spanCount = if (AppUtils.isTablet()) 6 else 5
            val spaceDp = if (AppUtils.isTablet()) 15f else 10f
            val rvAdapter = object : BaseQuickAdapter<ContentBean.MultimediaBean.MediaBean.MediaDataBean, BaseViewHolder>(R.layout.course_part_item) {
                override fun convert(helper: BaseViewHolder, item: ContentBean.MultimediaBean.MediaBean.MediaDataBean) {
                    // Each cell title is name, the letter x, then num; for example, name "Bolt"
                    // and num 4 give "Boltx4".
                    helper.setText(R.id.tvPartTitle, item.name + "x" + item.num)
                    GlideHelper.loadImage(container.context, helper.getView(R.id.ivPartCover), item.image, R.mipmap.default_course)
                }
            }
            rvAdapter.setOnItemClickListener { adapter, view, position ->
                val allImage = partList.map { it.image }
                JumpActivityManager.getInstance().toLargeImageActivity(
                    container.context, ArrayList(allImage), position
                )
            }
            var foldList: List<ContentBean.MultimediaBean.MediaBean.MediaDataBean> = partList
            // Grids longer than four rows collapse to four rows: 20 parts on phones, 24 on
            // tablets. For example, 23 parts on a phone show 20, and the fold button and bottom
            // line become visible.
            if (partList.size > spanCount * 4) {
                btnFoldPart.visibility = View.VISIBLE
                viewPartBottomLine.visibility = View.VISIBLE
                foldList = partList.subList(0, spanCount * 4)
            } else {
                btnFoldPart.visibility = View.GONE
                viewPartBottomLine.visibility = View.GONE
            }
            // This is the same toggle as in the image list: the flag is read first and then
            // flipped, and the icon follows the new value.
            btnFoldPart.setOnClickListener {
                if (mediaBean.isFold) {
                    rvAdapter.setNewData(partList)
                } else {
                    rvAdapter.setNewData(foldList)
                }
                mediaBean.isFold = !mediaBean.isFold
                btnFoldPart.setImageResource(if (mediaBean.isFold) R.mipmap.icon_image_list_expansion else R.mipmap.icon_image_list_fold)
            }

            mediaView.visibility = View.VISIBLE
            rvCoursePart.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = GridLayoutManager(context, spanCount)
                // A decoration is added only when none exists, so the spacing is not doubled if
                // this RecyclerView is set up again.
                if (itemDecorationCount == 0) {
                    addItemDecoration(GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(spaceDp), true))
                }

                rvAdapter.setNewData(foldList)
                adapter = rvAdapter
            }
        }
        // The match button shows only when btn_info exists with is_show == 1, and tapping it calls
        // matchPartAction.
        if (btnInfo != null && btnInfo.is_show == 1) {
            ivMatchPart.visibility = View.VISIBLE
            GlideHelper.loadFitImage(container.context, ivMatchPart, btnInfo.image_url, R.mipmap.default_course_169)
            ivMatchPart.setOnClickListener {
                matchPartAction?.invoke()
            }
        } else {
            ivMatchPart.visibility = View.GONE
        }
        return mediaView
    }

    private fun createImageListView(container: LinearLayout, mediaBean: ContentBean.MultimediaBean.MediaBean): View {
        val mediaView = LayoutInflater.from(container.context).inflate(R.layout.course_info_media_image_list_layout, container, false)
        GlideHelper.loadFitImage(container.context, mediaView.findViewById(R.id.ivTop), mediaBean.icon, R.color.transparent)
        // heng_images lays fixed-size square thumbnails into imageListContainer, one inflated item
        // per entry. Other types use the same foldable vertical list as createImageView.
        if (mediaBean.type != null && mediaBean.type == "heng_images") {
            val pictureLayout = mediaView.findViewById<ConstraintLayout>(R.id.layoutPicture)
            pictureLayout.visibility = View.VISIBLE
            // Thumbnails are 250dp on tablets and 125dp on phones, in both width and height.
            val imageSize = SizeUtils.dp2px(if (AppUtils.isTablet()) 250f else 125f)
            //每个都是固定宽度的，高度和宽度一样
            val imageListContainer = mediaView.findViewById<LinearLayout>(R.id.imageListContainer)
            // The index is captured for each item, so each thumbnail opens allImageList at its own
            // position.
            mediaBean.list.forEachIndexed { index, mediaDataBean ->
                val bannerItemView = LayoutInflater.from(container.context).inflate(
                    R.layout.course_detail_resource_banner_item,
                    imageListContainer, false
                )
                bannerItemView.setOnClickListener {
                    JumpActivityManager.getInstance().toLargeImageActivity(
                        container.context, mediaBean.allImageList, index
                    )
                }
                (bannerItemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    //是第一个，要加左边距
                    if (index == 0) {
                        // The index-0 check comes first, so a single thumbnail gets only the 10dp
                        // left margin and no right margin. Middle items get an 8dp left margin;
                        // the last gets 8dp left plus 10dp right.
                        leftMargin = SizeUtils.dp2px(10f)
                    } else if (index == mediaBean.list.size - 1) {
                        //是最后一个
                        leftMargin = SizeUtils.dp2px(8f)
                        rightMargin = SizeUtils.dp2px(10f)
                    } else {
                        leftMargin = SizeUtils.dp2px(8f)
                    }
                }
                bannerItemView.findViewById<ImageView>(R.id.iv_banner)?.apply {
                    //修改尺寸
                    layoutParams?.apply {
                        width = imageSize
                        height = imageSize
                    }
                }
                // Each thumbnail is center-cropped with rounded corners through
                // GlideRoundTransform(context, 5), using default_course as both placeholder and
                // error image.
                val requestOptions: RequestOptions = RequestOptions().centerCrop().error(R.mipmap.default_course)
                    .placeholder(R.mipmap.default_course)
                    .transform(GlideRoundTransform(container.context, 5))
                GlideHelper.loadImage(container.context, bannerItemView.findViewById(R.id.iv_banner), mediaDataBean.url, requestOptions)
                imageListContainer.addView(bannerItemView)
            }
        } else {
            // Same behaviour as the non-heng_images branch of createImageView: the list folds to
            // foldMaxSize, toggles through isFold and opens allImageList at the tapped position.
            val imagePictureList = mediaBean.list
            val layoutImageList = mediaView.findViewById<LinearLayout>(R.id.layoutImageList)
            val rvImageList: RecyclerView = mediaView.findViewById(R.id.rvImageList)
            val ivFoldImageBtn = mediaView.findViewById<ImageView>(R.id.btnFold)
            var foldList: List<ContentBean.MultimediaBean.MediaBean.MediaDataBean> = imagePictureList
            layoutImageList.visibility = View.VISIBLE
            rvImageList.visibility = View.VISIBLE
            if (imagePictureList.size > mediaBean.foldMaxSize) {
                ivFoldImageBtn.visibility = View.VISIBLE
                foldList = imagePictureList.subList(0, mediaBean.foldMaxSize)
            } else {
                ivFoldImageBtn.visibility = View.GONE
            }
            val rvAdapter = object :
                BaseQuickAdapter<ContentBean.MultimediaBean.MediaBean.MediaDataBean, BaseViewHolder>(R.layout.course_info_resource_banner_item) {
                override fun convert(helper: BaseViewHolder, item: ContentBean.MultimediaBean.MediaBean.MediaDataBean) {
                    val bannerImage = helper.getView<ImageView>(R.id.iv_banner)
                    GlideHelper.loadFitImage(container.context, bannerImage, item.url, R.mipmap.default_course)
                }
            }
            rvAdapter.setOnItemClickListener { adapter, view, position ->
                 if (mediaBean.isFold) {
                     foldList.map { it.url }
                 } else {
                     imagePictureList.map { it.url }
                 }
                JumpActivityManager.getInstance().toLargeImageActivity(
                    container.context, mediaBean.allImageList, position
                )
            }
            ivFoldImageBtn.setOnClickListener {
                if (mediaBean.isFold) {
                    rvAdapter.setNewData(imagePictureList)
                } else {
                    rvAdapter.setNewData(foldList)
                }
                mediaBean.isFold = !mediaBean.isFold
                ivFoldImageBtn.setImageResource(if (mediaBean.isFold) R.mipmap.icon_image_list_expansion else R.mipmap.icon_image_list_fold)
            }
            rvImageList.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, DimensUtils.dp2px(15f), ColorUtils.getColor(R.color.white)))
                rvAdapter.setNewData(foldList)
                adapter = rvAdapter
            }
        }

        return mediaView
    }
}
