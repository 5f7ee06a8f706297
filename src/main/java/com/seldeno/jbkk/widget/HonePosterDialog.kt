/*
 * Shows a centered popup with a carousel of poster images that the user swipes by hand. Tapping a
 * page opens its link through the route manager and records a click event. setData must run before
 * the popup is created, because onCreate reads posterBean only once to build the banner. If there
 * is no bean or its list is null, the close button is the only thing wired. Banner entries wrap
 * each image URL, while the loadImage and click callbacks look up the same list by position.
 */
package com.seldeno.jbkk.widget

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.CenterPopupView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HomePosterBean
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.utils.track.TrackHelper
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import kotlinx.android.synthetic.main.dialog_home_poster_layout.view.*

class HonePosterDialog(context: Context) : CenterPopupView(context) {

    private var posterBean: HomePosterBean? = null

    // Returns this so that setData can be chained onto the constructor before showing.
    fun setData(poster: HomePosterBean): HonePosterDialog {
        posterBean = poster
        return this
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_home_poster_layout

    override fun onCreate() {
        super.onCreate()
        ivClose.setOnTapListener { dismiss() }
        posterBean?.let {
            // Because let is inline, this return leaves onCreate itself, which skips all banner
            // setup.
            val list = it.list ?: return
            val bannerDataList = list.map { bean ->
                object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): String {
                        return bean.image
                    }
                }
            }.toList()
            // Looping is on and autoplay is off, so pages change only by swiping and wrap from
            // last to first.
            posterBanner.setHandLoop(true)
            posterBanner.setAutoPlayAble(false)
            posterBanner.setBannerData(R.layout.item_home_banner, bannerDataList)
            posterBanner.loadImage { banner, model, view, position ->
                val bean = list[position]
                GlideHelper.loadImage(context, view as ImageView, bean.image, R.color.color_f8f8f8)
            }
            posterBanner.setOnItemClickListener { banner, model, view, position ->
                val bean = list[position]
                // An item with an empty link does nothing when tapped, and no click is tracked for
                // it.
                if (bean != null && !bean.link.isNullOrEmpty()) {
                    JumpActivityManager.getInstance().startRoutePage(context as Activity, bean.link)
                    // The event is tracked only after navigation starts and only when the poster
                    // carries a tag.
                    posterBean?.tag?.let { it1 -> TrackHelper.clickEventTrack("app_poster", it1) }
                }
            }
        }
    }
}
