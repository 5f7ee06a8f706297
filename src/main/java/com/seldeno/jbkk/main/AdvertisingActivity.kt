/*
 * Shows the launch advert screen: a JSON list of adverts from the "advData" intent extra is parsed
 * into AdvBannerModel items and given to an XBanner. Each page loads its advert through
 * GlideHelper and puts a ResizableImageView into the page's FrameLayout. Tapping the action text,
 * tapping an advert that has a link, or having no adverts all go through openMainActivity. That
 * method stops auto-play and hands MainActivity to readyGoThenKill. The status bar is set up
 * before the views are wired.
 */
package com.seldeno.jbkk.main

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.ResizableImageView
import com.stx.xhb.xbanner.XBanner

import foundation.base.activity.BaseActivity
import foundation.status.StatusBarUtil
import foundation.status.StatusBarView

/**
 * 启动页广告页面
 */
class AdvertisingActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_advertising)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initStatusBar()

        initView()
    }

    private fun initStatusBar() {
        // The root stops fitting system windows, so the translucent status bar set next lies over
        // the layout.
        _rootView.fitsSystemWindows = false
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById<StatusBarView>(R.id.statusBar))
        StatusBarUtil.setMargin(this, findViewById<TextView>(R.id.tvAction))
        setStatusBarDarkMode()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvAction).setOnClickListener {
            openMainActivity()
        }

        // A null result goes straight to MainActivity. An empty list is caught in initBanner.
        val advBannerList = GsonUtils.fromJson<List<AdvBannerModel>?>(
            intent.getStringExtra("advData"),
            GsonUtils.getListType(AdvBannerModel::class.java)
        )
        if (advBannerList != null) initBanner(advBannerList) else openMainActivity()
    }

    private fun initBanner(advBannerList: List<AdvBannerModel>) {
        // With nothing to show it leaves at once, and the return skips the banner setup.
        if (advBannerList.isEmpty()) {
            openMainActivity()
            return
        }

        findViewById<XBanner>(R.id.advBanner).setBannerData(R.layout.item_adv_banner, advBannerList)
        // A limit of 0 asks the pager not to build neighbouring pages ahead of time.
        findViewById<XBanner>(R.id.advBanner).viewPager.offscreenPageLimit = 0
        findViewById<XBanner>(R.id.advBanner)
            .loadImage(XBanner.XBannerAdapter { _, _, view, position ->
                val imageContainer = view as FrameLayout
                // The item layout's root must be a FrameLayout or the cast throws. The advert at
                // the same position supplies the image URL.
                GlideHelper.loadImageAsDrawable(this@AdvertisingActivity, advBannerList[position].image, object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Clearing first means a page holds one image even if this callback fires
                        // again for the same view.
                        imageContainer.removeAllViews()
                        imageContainer.addView(createAdv(resource))
                    }
                })
            })
        findViewById<XBanner>(R.id.advBanner)
            .setOnItemClickListener(XBanner.OnItemClickListener { _, _, _, position ->
                val model = advBannerList[position]
                // Adverts with an empty link ignore taps. Otherwise MainActivity is opened first
                // and the routed page is started after it.
                if (model.link.isNotEmpty()) {
                    openMainActivity()
                    JumpActivityManager.getInstance().startRoutePage(this, model.link, "auto", "", false)
                }
            })
    }

    internal fun createAdv(resource: Drawable): ImageView {
        val advImage = ResizableImageView(this)
        advImage.setImageDrawable(resource)
        // -1 by -1 is MATCH_PARENT both ways, so the image fills its page container.
        advImage.layoutParams = ViewGroup.LayoutParams(-1, -1)
        return advImage
    }

    private fun openMainActivity() {
        // Auto-play is stopped before leaving, so the banner stops paging.
        findViewById<XBanner>(R.id.advBanner).stopAutoPlay()
        readyGoThenKill(MainActivity::class.java)
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }
}
