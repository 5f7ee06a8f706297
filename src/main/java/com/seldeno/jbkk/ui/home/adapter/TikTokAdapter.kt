/*
 * Shows one swipeable page per ContestTaskModel and recycles page views through a pool.
 * instantiateItem takes a pooled view or inflates a new one. It then binds the thumbnail, title,
 * intro, avatar and the focus and share buttons, and registers the video file with PreloadManager
 * under the page position. destroyItem detaches the view, removes that preload task and returns
 * the view to the pool. Clicks on the avatar, focus and share views all go to clickListener with
 * the page position and the clicked view, so the caller tells them apart by view.
 */
package com.seldeno.jbkk.ui.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.request.RequestOptions
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.TextViewLinesUtil
import com.seldeno.jbkk.utils.cache.PreloadManager
import com.seldeno.jbkk.widget.video.component.TikTokView

class TikTokAdapter(private val data: MutableList<ContestTaskModel>) : PagerAdapter() {

    /**
     * Looks up the child views once per inflated view. init stores the holder in itemView.tag, and
     * instantiateItem reads that tag back when it reuses a pooled view.
     */
    class VideoHolder(itemView: View) {
        var mPosition = 0
        var mTikTokView: TikTokView = itemView.findViewById(R.id.tikTokView)
        var mThumb: ImageView = mTikTokView.findViewById(R.id.iv_thumb)
        var mPlayerContainer: ViewGroup = itemView.findViewById(R.id.container)
        var mTvTitle: TextView = itemView.findViewById(com.calneren.record.R.id.tvTitle)
        var mTvIntro: TextView = itemView.findViewById(R.id.tvIntro)
        var mTvAction: TextView = itemView.findViewById(R.id.tvAction)
        var mIvAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        var mIvFocus: ImageView = itemView.findViewById(R.id.ivFocus)
        var mIvShare: ImageView = itemView.findViewById(R.id.ivShare)

        init {
            itemView.tag = this
        }
    }

    /**
     * Holds views that destroyItem has detached. instantiateItem takes views from index 0.
     */
    private val mViewPool = ArrayList<View>()

    //点击空间回调监听
    var clickListener: ((position: Int, v: View) -> Unit)? = null


    override fun getCount(): Int {
        return data.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        var cachedView: View? = null
        // A pooled view keeps its old holder, so every field below must be rebound for the new
        // position.
        if (mViewPool.size > 0) {
            cachedView = mViewPool[0]
            mViewPool.removeAt(0)
        }
        val videoHolder: VideoHolder
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context).inflate(R.layout.contest_browse_item, container, false)
            videoHolder = VideoHolder(cachedView)
        } else {
            videoHolder = cachedView.tag as VideoHolder
        }
        videoHolder.mPosition = position
        // position must be a valid index into data.
        val model = data[position]

        //预播放
        PreloadManager.getInstance(context).addPreloadTask(model.videofile, position)

        val requestOptions = RequestOptions().placeholder(R.color.black)
        // Vertical videos are cropped to fill the thumbnail, and other videos are fitted whole.
        // The black placeholder shows until the image loads.
        if (model.isVerticalVideo()) {
            requestOptions.centerCrop()
        } else {
            requestOptions.fitCenter()
        }
        GlideHelper.loadImage(context, videoHolder.mThumb, model.video_img, requestOptions)
        videoHolder.mTvTitle.text = model.title
        videoHolder.mTvIntro.text = model.intro
        GlideHelper.loadCircleImage(
            context,
            videoHolder.mIvAvatar,
            model.avatar,
            R.mipmap.defualt_user_head
        )
        videoHolder.mIvAvatar.setOnClickListener {
            clickListener?.invoke(position, it)
        }
        // The focus button is shown only when focusStatus is not 1 and the model is not the user's
        // own.
        videoHolder.mIvFocus.visibility = if (model.focusStatus != 1 && !model.isSelf()) View.VISIBLE else View.GONE
        videoHolder.mIvFocus.setOnClickListener {
            clickListener?.invoke(position, it)
        }
        videoHolder.mIvShare.setOnClickListener {
            clickListener?.invoke(position, it)
        }

        val mTvAction = videoHolder.mTvAction
        //展开和收起
        videoHolder.mTvIntro.maxLines = 2
        // The intro was just reset to 2 lines, so a recycled view that was expanded starts
        // collapsed. The width used to measure it is the screen width minus the widget_size_81
        // dimension.
        val realWidth = ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.widget_size_81)
        val isScroll = TextViewLinesUtil.hasEllipsis(videoHolder.mTvIntro, realWidth)
        // The toggle is shown only when hasEllipsis reports that the two-line intro is cut off at
        // that width.
        mTvAction.visibility = if (isScroll) View.VISIBLE else View.GONE
        val actionText = if (videoHolder.mTvIntro.getMaxLines() == 2) "展开" else "收起"
        mTvAction.text = actionText

        // The intro's maxLines acts as the toggle state. A value of 2 switches to unlimited lines
        // with the collapse label, and any other value switches back to 2 lines with the expand
        // label.
        mTvAction.setOnClickListener {
            val lines = videoHolder.mTvIntro.getMaxLines()
            if (lines == 2) {
                mTvAction.setText("收起")
                videoHolder.mTvIntro.setMaxLines(Int.MAX_VALUE)
            } else {
                mTvAction.setText("展开")
                videoHolder.mTvIntro.setMaxLines(2)
            }
        }



        container.addView(cachedView)
        // cachedView is non-null here because it was either taken from the pool or inflated.
        return cachedView!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
            // The position is looked up in data again, so items must not be removed before their
            // page is destroyed.
            val model = data[position]
            PreloadManager.getInstance(container.context).removePreloadTask(model.videofile)
            mViewPool.add(obj)
        }
    }

    /**
     * Each page object is its root view.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }
}
