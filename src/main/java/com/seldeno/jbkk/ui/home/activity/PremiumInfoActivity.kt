/*
 * Shows a premium course detail screen: it loads the course named by the intent's courseId, parses
 * the reply into a CourseSeriesModel and fills the banner, price, tags, tab pages, poster area and
 * buy bar from it in applyViews. The page listens for login_success and re-runs the same request,
 * so applyViews can run more than once on one instance. currentPagePosition carries the selected
 * tab across such reloads. The share, try-learn and buy handlers are bound inside applyViews, so
 * they exist only after a model has loaded.
 */
package com.seldeno.jbkk.ui.home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseSeriesModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareExpand
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.fragment.PremiumCatalogFragment
import com.seldeno.jbkk.ui.home.fragment.PremiumProductFragment
import com.seldeno.jbkk.ui.home.fragment.SeriesIntroFragment
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.ContestInfoBehavior
import com.seldeno.jbkk.widget.PosterBannerView
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.stx.xhb.xbanner.XBanner

import foundation.base.activity.BaseActivity
import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.status.StatusBarUtil
import foundation.util.AppUtils
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_premium_info.*

/**
 * 精品课程详情页面
 *
 * NotificationCenter key: login_success
 */
class PremiumInfoActivity : BaseActivity() {

    // If the extra is missing, toString on the null value gives the text "null", so courseId is
    // never null; it is read once on first use and shared by the info, order, share and tracking
    // calls.
    private val courseId: String by lazy { intent.getStringExtra("courseId").toString() }
    // 当前页面
    private var currentPagePosition = -1

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_premium_info)
    }

    // The status bar and layout sizes are set before the request starts. The login listener is
    // added after it, so a login during loading starts a second request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusView()
        requestPremiumCourseInfo()
        NotificationCenter.defaultCenter.addListener("login_success", this)
    }

    // Lets the content draw under the status bar. The toolbar is made as tall as the status bar,
    // and the title layout is pushed down by the same height.
    private fun initStatusView() {
        _rootView.fitsSystemWindows = false
        courseToolbar.layoutParams.height = BarUtils.getStatusBarHeight()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
        ivBack.setOnClickListener { finish() }
        (titleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = BarUtils.getStatusBarHeight()
        // The banner is 9:16 of the screen width. For example, 1080 px gives 607.5, stored as 607.
        // The course block's top margin is that minus widget_size_15, so the block overlaps the
        // banner's bottom edge by that amount.
        val bannerHeight = ScreenUtils.getScreenWidth() * 0.5625
        val topOffset = resources.getDimensionPixelSize(R.dimen.widget_size_15)
        bannerPremium?.layoutParams?.height = bannerHeight.toInt()
        (llPremiumCourse.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = (bannerHeight - topOffset).toInt()
    }

    private fun requestPremiumCourseInfo() {
        showLoading()
        // The callback returns early once the activity is destroyed, because the reply can arrive
        // after the views are gone.
        CourseRequestHelper.getInstance().requestPremiumCourseInfo(courseId) { api ->
            if (isDestroy) return@requestPremiumCourseInfo
            hideLoading()
            if (ApiHelper.filterError(api)) {
                val premiumCourseModel = JSONUtils.fromJson(api.responseData.toString(), CourseSeriesModel::class.java)
                // A reply that passes filterError but cannot be parsed shows the empty state,
                // while a failed reply shows the network error state.
                if (premiumCourseModel == null) {
                    showError(false)
                } else {
                    applyViews(premiumCourseModel)
                }
            } else {
                showError(true)
            }
        }
    }

    /**
     * 设置控件数据
     */
    private fun applyViews(premiumCourseModel: CourseSeriesModel) {
        // The content stays hidden until a model has been parsed.
        contentLayout.visibility = View.VISIBLE
        ivShare.apply {
            // INVISIBLE rather than GONE keeps the share icon's space in the layout. When a share
            // exists, each tap fetches fresh share details of type "boutique" before the popup
            // opens.
            if (premiumCourseModel.share == null) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                setOnClickListener {
                    ShareExpand.getInstance().getShareDetail(
                        this@PremiumInfoActivity, courseId, "boutique"
                    ) { shareModel ->
                        TrackHelper.clickEventTrack("course_share", courseId + "_" + premiumCourseModel.name)
                        val shareEntity =
                            ShareEntity.createMinEntity(
                                shareModel
                            )
                        shareEntity.isShowCopyLink = true
                        shareEntity.statisticsTarget = premiumCourseModel.id
                        shareEntity.statisticsType = "courseSeries"
                        ShareHelper.getInstance().showSharePopupWindow(
                            this@PremiumInfoActivity, shareEntity, premiumCourseModel.posterList, null
                        )
                    }
                }
            }
        }
        (vpPremiumCourse.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            (behavior as? ContestInfoBehavior)?.apply {
                // The toolbar fades from transparent to white as the content scrolls up. For
                // example, with offsetDistance 400 and offset 100, if CommonUtils.div yields 0.25,
                // alpha is 63. Past offsetDistance the toolbar is solid white.
                setDependentViewChangedListener { offset ->
                    val offsetDistance = premiumCourseConstraint.height - courseToolbar.height
                    if (offset <= offsetDistance) {
                        val alpha = CommonUtils.div(offset, offsetDistance, 2)
                        val color = Color.argb((alpha * 255).toInt(), 255, 255, 255)
                        courseToolbar.setBackgroundColor(color)
                    } else {
                        courseToolbar.setBackgroundColor(Color.WHITE)
                    }
                }
            }
        }

        // The current price is shown red and bold, followed by a 10 dp gap and the original price
        // in grey with a strikethrough.
        tvCoursePrice.text = SpanUtils()
            .append(premiumCourseModel.price).setForegroundColor(ColorUtils.getColor(R.color.red)).setBold()
            .appendSpace(SizeUtils.dp2px(10f))
            .append(premiumCourseModel.o_price).setForegroundColor(ColorUtils.getColor(R.color.color_999999))
            .setStrikethrough()
            .create()
        tvCourseTitle.text = premiumCourseModel.name
        tvCourseIntro.text = premiumCourseModel.title
        UiHelper.getInstance().addSeriesTagView(premiumCourseModel.tags, flLabelContainer)
        // Banner图片
        bannerPremium.apply {
            setBannerData(premiumCourseModel.images)
            // Each banner model is cast to SeriesBannerBean, so the images list must hold that
            // type; default_course_169 is the placeholder image.
            loadImage { _: XBanner?, model: Any?, view: View?, _: Int ->
                val ivBannerImg = view as ImageView
                GlideHelper.loadImage(
                    this@PremiumInfoActivity.mContext, ivBannerImg, (model as CourseSeriesModel.SeriesBannerBean).xBannerUrl,
                    R.mipmap.default_course_169
                )
            }
            // The tapped banner index is passed as the start position into the list from
            // getPhotoList().
            setOnItemClickListener { _, _, _, position ->
                JumpActivityManager.getInstance().toLargeImageActivity(this@PremiumInfoActivity.mContext, premiumCourseModel.getPhotoList(), position
                )
            }
        }
        // Tab
        val stringList: MutableList<String> = ArrayList()
        val fragmentList: MutableList<LazyFragment> = ArrayList()
        // Each tab style maps to one fragment type, and tabs with any other style are skipped. A
        // title and its fragment are always added together, so indices match in both lists, and
        // tryLearn relies on this.
        premiumCourseModel.tabList?.apply {
            if (isNotEmpty()) {
                for (tab in this) {
                    tab.apply {
                        when (style) {
                            "wap" -> {
                                stringList.add(title)
                                fragmentList.add(
                                    SeriesIntroFragment.newInstance(
                                        data
                                    )
                                )
                            }
                            "list" -> {
                                stringList.add(title)
                                fragmentList.add(
                                    PremiumCatalogFragment.newInstance(
                                        data
                                    )
                                )
                            }
                            "task_list" -> {
                                stringList.add(title)
                                fragmentList.add(
                                    PremiumProductFragment.newInstance(
                                        data
                                    )
                                )
                            }
                        }
                    }
                }
                // viewpager切换监控
                vpPremiumCourse.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The selected page is remembered so that a reload after login can select
                        // it again.
                        currentPagePosition = position
                    }
                })
                // The indicator is bound only when at least one tab had a known style.
                if (stringList.isNotEmpty()) {
                    IndicatorHelper.bindSeriesIndicator(
                        this@PremiumInfoActivity,
                        stringList.toTypedArray(),
                        fragmentList.toTypedArray(),
                        stringList.size,
                        indicatorPremiumCourse,
                        vpPremiumCourse
                    )
                    // On the first load the value is still -1 and the pager keeps its default
                    // page. After a reload, the page the user was on is restored.
                    if (currentPagePosition != -1) {
                        vpPremiumCourse.currentItem = currentPagePosition
                    }
                }
            }
        }
        // 查看海报
        PosterHelper.getPostersByTag("app_boutique_detail")?.list?.let { posterList ->
            if (posterList.isNotEmpty()) {
                // The container is cleared before the banner is added, so reloads do not stack
                // extra poster banners.
                val posterBannerView = PosterBannerView(this)
                posterBannerView.setPosterData(posterList)
                posterContainer.removeAllViews()
                posterContainer.addView(posterBannerView)
            }
        }
        // 体验学习和购买
        actionLayout?.apply {
            // The try-learn and buy bar appears only when pay_status is 0. On tablets the
            // try-learn button takes weight 11 with zero width. On phones it has a fixed width of
            // 115 dp and weight 0.
            visibility = if (premiumCourseModel.pay_status == 0) View.VISIBLE else View.GONE
            (tvTryLearn?.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.weight = if (AppUtils.isTablet()) 11f else 0f
                params.width = SizeUtils.dp2px(if (AppUtils.isTablet()) 0f else 115f)
            }
            tvTryLearn?.setOnTapListener { tryLearn(fragmentList) }
            tvBuyAction?.setOnTapListener { buyAction(premiumCourseModel.name) }
        }
    }

    /**
     * 体验学习
     */
    private fun tryLearn(fragmentList: MutableList<LazyFragment>) {
        // Only the first catalog tab is used: the pager switches to it, the app bar collapses with
        // animation and the list scrolls to the top. If there is no catalog tab, the tap does
        // nothing.
        fragmentList.forEachIndexed { index, fragment ->
            if (fragment is PremiumCatalogFragment) {
                vpPremiumCourse.setCurrentItem(index)
                premiumCourseAppBar.setExpanded(false, true)
                fragment.scrollToPosition(0)
                return
            }
        }
    }

    /**
     * 购买课程
     */
    private fun buyAction(courseName: String) {
        // The click is tracked before the login check, so taps from logged-out users are counted
        // too. A logged-out user is sent to login, and the later login_success notification
        // reloads this page.
        TrackHelper.clickEventTrack("buy_course_materials", courseId + "_" + courseName)
        if (!AppContext.getInstance().isLogin) {
            JumpActivityManager.getInstance().toLoginActivity(this)
            return
        }
        showLoading()
        // On success the order reply's wxapp_url is opened as a route page. A blank URL leaves the
        // user on this page with no message.
        CourseRequestHelper.getInstance().requestPremiumCourseOrder(courseId) { api ->
            hideLoading()
            if (isDestroy) return@requestPremiumCourseOrder
            if (ApiHelper.filterError(api)) {
                val onlineCoursePayUrl = JsonUtils.getString(api.responseData, "wxapp_url")
                if (onlineCoursePayUrl.isNotBlank()) {
                    JumpActivityManager.getInstance().startRoutePage(this, onlineCoursePayUrl)
                }
            }
        }
    }

    /**
     * 页面错误状态
     */
    private fun showError(isNetError: Boolean) {
        // Loading is hidden here as well, so the error layout is not covered by the spinner.
        hideLoading()
        ErrorLayoutHelper.getInstance().updateError(
            findViewById(R.id.error_layout), if (isNetError) ErrorEnum.netError else ErrorEnum.empty
        )
    }

    // Returns true only for login_success, which reloads the course. Any other key, or a null
    // notification, returns false.
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        notification?.also {
            when (it.key) {
                "login_success" -> {
                    LogUtils.d("login_success", "PremiumInfoActivity refresh")
                    requestPremiumCourseInfo()
                    return true
                }
            }
        }
        return false
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }
}
