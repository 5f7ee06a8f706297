/*
 * Shows a carousel of poster images and stays hidden until it is given a non-empty list.
 * setPosterData wraps each poster as a banner item, fixes the banner at a 23:5 ratio, sets outer
 * margins from the first poster's tag, and loads the images with Glide. Tapping a slide opens that
 * poster's link and records a click with its tag. Because slide positions map one-to-one onto the
 * input list, both callbacks index it directly.
 */
package com.seldeno.jbkk.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.PosterBean
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class PosterBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        // Starts hidden, and only a non-empty setPosterData call makes it visible.
        visibility = GONE
        inflate(context, R.layout.layout_poster_banner, this)
    }

    fun setPosterData(posterList: List<PosterBean.PosterTargetBean>) {
        // Returning before the visibility change keeps a view that has only received empty lists
        // hidden.
        if (posterList.isEmpty()) return
        visibility = VISIBLE
        // Each wrapper only supplies the image URL, and it is built in input order, so banner
        // position i is posterList[i].
        val list = posterList.map { posterBean ->
            object : SimpleBannerInfo() {
                override fun getXBannerUrl(): String {
                    return posterBean.image
                }
            }
        }
        // Margins follow only the first poster's tag, whatever tags the other posters carry.
        initLayoutParams(posterList[0])
        // dimensionRatio is width:height, so a banner 460 px wide is laid out 100 px tall.
        val posterBanner = findViewById<XBanner>(R.id.posterBanner)
        (posterBanner.layoutParams as? LayoutParams)?.dimensionRatio = "23:5"
        posterBanner.setBannerData(R.layout.item_home_banner, list)
        // Glide draws each slide from posterList[i], showing a light placeholder colour while it
        // loads.
        posterBanner.loadImage { banner, o, view, i ->
            GlideHelper.loadImage(
                context,
                view as ImageView,
                posterList[i].image,
                R.color.color_f8f8f8
            )
        }
        // The route call needs an Activity, so the view's context must be one.
        posterBanner.setOnItemClickListener { banner, o, view, i ->
            JumpActivityManager.getInstance()
                .startRoutePage(context as Activity, posterList[i].link)
            TrackHelper.clickEventTrack("app_poster", posterList[i].tag)
        }
    }

    /**
     * 根据首个类型改变部分属性
     */
    private fun initLayoutParams(posterBean: PosterBean.PosterTargetBean) {
        // Any other tag keeps the layout params the parent assigned. A matched tag replaces them
        // with full width, wrap-content height and the listed dp margins.
        when (posterBean.tag) {
            "app_boutique" -> {
                val layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = SizeUtils.dp2px(15f)
                this.layoutParams = layoutParams
            }
            "app_user_uploads" -> {
                val layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.bottomMargin = SizeUtils.dp2px(15f)
                this.layoutParams = layoutParams
            }
            "app_course_list" -> {
                val layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = SizeUtils.dp2px(15f)
                layoutParams.leftMargin = SizeUtils.dp2px(10f)
                layoutParams.rightMargin = SizeUtils.dp2px(10f)
                layoutParams.bottomMargin = SizeUtils.dp2px(5f)
                this.layoutParams = layoutParams
            }
        }

    }


}
