/*
 * Shows one course series: onCreate reads the series id from the intent, sizes the banner and
 * status-bar area, then asks CourseRequestHelper for the series data. The callback parses the
 * response into a CourseSeriesModel and either fills the screen through applyViews or shows the
 * error layout. applyViews wires up sharing, a toolbar fade driven by the ViewPager's
 * ContestInfoBehavior, the image banner, one tab page per recognised tab style, and an optional
 * buy button. A "login_success" notification re-runs the request, so the page reloads after the
 * user signs in.
 */
package com.seldeno.jbkk.ui.home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseSeriesModel
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareExpand
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.fragment.SeriesCatalogFragment
import com.seldeno.jbkk.ui.home.fragment.SeriesIntroFragment
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.ContestInfoBehavior
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.status.StatusBarUtil
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_course_series.*

class CourseSeriesActivity : BaseActivity() {
    // Series id taken from the "seriesId" extra, or empty when the extra is absent; it is sent as
    // is to the series request, the share request and the tracking labels.
    private var seriesId: String = ""

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_course_series)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before requestCourseSeries, which sends it.
        seriesId = intent.getStringExtra("seriesId") ?: ""
        initStatusView()
        requestCourseSeries()
        // Lets onNotification reload the series once a login succeeds, for example after buyAction
        // sent the user to log in.
        NotificationCenter.defaultCenter.addListener("login_success", this)
    }

    private fun initStatusView() {
        _rootView.fitsSystemWindows = false
        // The toolbar only covers the status bar area, and the title layout is pushed below it by
        // the same height.
        seriesToolbar.layoutParams.height = BarUtils.getStatusBarHeight()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
        titleLayout.layoutParams?.run {
            (this as? ViewGroup.MarginLayoutParams)?.topMargin = BarUtils.getStatusBarHeight()
        }
        // 0.5625 is 9/16, so the banner is 16:9; a 1080 px wide screen gives 607.5, truncated to
        // 607 px.
        val bannerHeight = ScreenUtils.getScreenWidth() * 0.5625
        val widthDp = resources.getDimensionPixelSize(R.dimen.widget_size_15)
        bannerSeries?.run {
            layoutParams?.height = bannerHeight.toInt()
        }
        llCourseSeries.run {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                // The content block starts widget_size_15 pixels above the banner's bottom edge,
                // so it overlaps the banner by that amount.
                topMargin = (bannerHeight - widthDp).toInt()
            }
        }
    }


    private fun requestCourseSeries() {
        showLoading()
        CourseRequestHelper.getInstance().requestCourseSeries(seriesId) { data ->
            if (!isDestroy) {
                hideLoading()
                // A response rejected by filterError shows the network error; an accepted one that
                // parses to null shows the empty state.
                if (ApiHelper.filterError(data)) {
                    val courseListModel: CourseSeriesModel? = JSONUtils.fromJson(data.responseData.toString(), CourseSeriesModel::class.java)
                    if (courseListModel == null) {
                        showError(false)
                    } else {
                        applyViews(courseListModel)
                    }
                } else {
                    showError(true)
                }
            }
        }

    }

    private fun applyViews(courseSeriesModel: CourseSeriesModel) {
        contentLayout.visibility = View.VISIBLE
        ivBack.setOnClickListener { finish() }
        val ivShare = findViewById<ImageView>(R.id.ivShare)
        // INVISIBLE rather than GONE keeps the icon's space, so the toolbar layout does not shift.
        if (courseSeriesModel.share == null) {
            ivShare.visibility = View.INVISIBLE
        } else {
            ivShare.visibility = View.VISIBLE
            ivShare.setOnClickListener {
                // Share details are fetched again on every tap; only their arrival records the
                // click and opens the popup, with the series posters offered alongside.
                ShareExpand.getInstance().getShareDetail(this, seriesId, "series") { data: ShareModel ->
                    TrackHelper.clickEventTrack("course_share", "${seriesId}_${courseSeriesModel.name}")
                    ShareHelper.getInstance().showSharePopupWindow(
                            this,
                            ShareEntity.createMinEntity(data).apply {
                                setShowCopyLink(true)
                                setStatisticsTarget(courseSeriesModel.id)
                                setStatisticsType("courseSeries")
                            },
                            courseSeriesModel.posterList,
                            null
                    )
                }
            }
        }

        vpCourseSeries.layoutParams?.run {
            (this as? CoordinatorLayout.LayoutParams)?.run {
                val courseInfoBehavior = this.behavior
                var behavior: ContestInfoBehavior? = null
                // The fade listener is attached only when the ViewPager's behavior is a
                // ContestInfoBehavior; otherwise the toolbar keeps its background.
                if (courseInfoBehavior is ContestInfoBehavior) {
                    behavior = courseInfoBehavior
                }
                behavior?.run {
                    // Fade the toolbar from transparent to white as the content scrolls up
                    setDependentViewChangedListener { dependentViewMarginTop ->
                        val dependentHeight = courseSeriesConstraint.height - seriesToolbar.height
                        // With a 600 px header and an 80 px toolbar the limit is 520; a margin of
                        // 260 gives a ratio of 0.5 and alpha 127, and any margin above 520 paints
                        // the toolbar solid white.
                        if (dependentViewMarginTop <= dependentHeight) {
                            val div = CommonUtils.div(dependentViewMarginTop, dependentHeight, 2)
                            seriesToolbar.setBackgroundColor(Color.argb((255 * div).toInt(), 255, 255, 255))
                        } else {
                            seriesToolbar.setBackgroundColor(Color.WHITE)
                        }
                    }
                }
            }
        }

        tvSeriesTitle.text = courseSeriesModel.name
        tvSeriesIntro.text = courseSeriesModel.title
        UiHelper.getInstance().addSeriesTagView(courseSeriesModel.tags, flLabelContainer)
        val bannerData = courseSeriesModel.images

        bannerSeries.run {
            setBannerData(bannerData)

            // Banner items are expected to be SeriesBannerBean entries, and each one is loaded
            // with the 16:9 course placeholder.
            loadImage { _, data, view, _ ->
                GlideHelper.loadImage(mContext, view as ImageView, (data as CourseSeriesModel.SeriesBannerBean).getXBannerUrl(), R.mipmap.default_course_169)
            }
            // A tap opens the full-screen image viewer at the tapped position.
            setOnItemClickListener { _, _, _, position ->
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, courseSeriesModel.getPhotoList(), position)
            }
        }
        val tabList = courseSeriesModel.tabList
        if (!tabList.isNullOrEmpty()) {

            // Only "wap" and "list" tabs add a page, and each adds its title and fragment
            // together, so both lists stay index-aligned; other styles are skipped.
            val sTitleList = ArrayList<String>(5)
            val sFragmentList = ArrayList<LazyFragment?>(5)
            tabList.forEach {
                when (it.style) {
                    "wap" -> {
                        sTitleList.add(it.title)
                        sFragmentList.add(SeriesIntroFragment.newInstance(contentLink = it.data))
                    }
                    "list" -> {
                        sTitleList.add(it.title)
                        // The "part" extra is passed on to the catalog page, defaulting to false.
                        sFragmentList.add(SeriesCatalogFragment.newInstance(seriesId = it.data, part = intent.getBooleanExtra("part", false)))
                    }
                }
            }
            // When no tab has a known style, the indicator and pager are not bound at all.
            if (sTitleList.isNotEmpty()) {

                IndicatorHelper.bindSeriesIndicator(
                        this, sTitleList.toTypedArray(), sFragmentList.toTypedArray(),
                        sTitleList.size, indicatorCourseSeries, vpCourseSeries
                )
                // The "index" extra picks the tab shown first, defaulting to the first one.
                vpCourseSeries.currentItem = intent.getIntExtra("index", 0)
            }
        }

        actionLayout?.run {
            // The buy button appears only when buy_series exists and reports data; an empty btn
            // text falls back to a default label.
            if (courseSeriesModel.buy_series != null && courseSeriesModel.buy_series.hasData()) {
                visibility = View.VISIBLE
                tvBuyAction.run {
                    text = if (courseSeriesModel.buy_series.btn.isNotEmpty()) courseSeriesModel.buy_series.btn else "购买教具包"
                    setOnTapListener {
                        buyAction(courseSeriesModel.buy_series.link, courseSeriesModel.name)
                    }
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    // The click is tracked before the login check, so signed-out taps are counted too.
    private fun buyAction(link: String, courseName: String) {
        TrackHelper.clickEventTrack("buy_course_materials", "${seriesId}_${courseName}")
        if (!AppContext.getInstance().isLogin) {
            JumpActivityManager.getInstance().toLoginActivity(this)
            return
        }
        JumpActivityManager.getInstance().startRoutePage(this, link)
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }


    // Chooses the network error state or the empty state for the shared error layout.
    private fun showError(isNetError: Boolean) {
        hideLoading()
        ErrorLayoutHelper.getInstance().updateError(error_layout, if (isNetError) ErrorEnum.netError else ErrorEnum.empty)
    }


    // Only "login_success" is handled and reported as consumed; each one reloads the whole page
    // with the loading view shown.
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification?.key == "login_success") {
            LogUtils.d("login_success", "CourseSeriesActivity refresh")
            requestCourseSeries()
            return true
        }
        return false
    }

}
