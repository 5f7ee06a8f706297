/*
 * Loads one course series by the "educId" extra and builds a detail page from it: a full-width
 * banner under a transparent status bar, a title, an intro, tags, a share button and one tab per
 * supported section. onCreate sizes the header views first, and then requestEducCourse fetches the
 * data through CourseRequestHelper. The callback either fills the page through applyViews or shows
 * the error layout through showError. applyViews also hooks the view pager's ContestInfoBehavior
 * so that the toolbar fades from transparent to white as the content scrolls up over the banner.
 */
package com.seldeno.jbkk.ui.course.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseSeriesModel
import com.seldeno.jbkk.modle.EducCourseInfoModel
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareExpand
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.fragment.EducCatalogFragment
import com.seldeno.jbkk.ui.home.fragment.SeriesIntroFragment
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.widget.ContestInfoBehavior
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.stx.xhb.xbanner.XBanner

import foundation.base.activity.BaseActivity
import foundation.base.fragment.LazyFragment
import foundation.status.StatusBarUtil
import foundation.util.JSONUtils
import foundation.widget.viewpager.HackyViewPager

class EducCourseActivity : BaseActivity() {
    private var educId: String = ""
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_course_educ)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kotlin's nullable toString() turns a missing extra into the text "null", not into an
        // empty string.
        educId = intent.getStringExtra("educId").toString()
        initStatusView()
        requestEducCourse()
    }

    private fun initStatusView() {
        _rootView.fitsSystemWindows = false
        val toolbar = findViewById<Toolbar>(R.id.educToolbar)
        val headLp = toolbar.layoutParams
        // The toolbar is only as tall as the status bar, and the title row below is pushed down by
        // the same height, so the banner shows through behind both.
        headLp.height = BarUtils.getStatusBarHeight()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
        val llTitleLayout = findViewById<LinearLayout>(R.id.titleLayout)
        val titleLp = llTitleLayout.layoutParams
        if (titleLp is ViewGroup.MarginLayoutParams) titleLp.topMargin = BarUtils.getStatusBarHeight()
        val bannerWidth = ScreenUtils.getScreenWidth()
        // The banner keeps a 16:9 shape: a 1080 px wide screen gives 607.5, stored as 607 after
        // toInt().
        val bannerHeight = bannerWidth * 0.5625
        val localMargin = resources.getDimensionPixelSize(R.dimen.widget_size_15)
        val banner = findViewById<XBanner>(R.id.bannerEduc)
        val bannerLp = banner?.layoutParams
        bannerLp?.height = bannerHeight.toInt()
        val llEducCourse = findViewById<LinearLayout>(R.id.llEducCourse)
        val educLp = llEducCourse.layoutParams
        // The course block overlaps the banner's bottom edge by widget_size_15. With a 607.5
        // banner and a 45 px dimen, the top margin is 562.
        if (educLp is ViewGroup.MarginLayoutParams) educLp.topMargin = (bannerHeight - localMargin).toInt()
    }

    private fun requestEducCourse() {
        showLoading()
        CourseRequestHelper.getInstance().requestEducCourse(educId) { api ->
            if (isDestroy) return@requestEducCourse
            hideLoading()
            if (ApiHelper.filterError(api)) {
                val educCourseModel = JSONUtils.fromJson(api.responseData.toString(), EducCourseInfoModel::class.java)
                // A response that fails to parse shows the empty state, while a filtered API error
                // shows the network error.
                if (educCourseModel == null) showError(false) else applyViews(educCourseModel)
            } else showError(true)
        }
    }

    private fun applyViews(educCourseModel: EducCourseInfoModel) {
        // 内容布局
        findViewById<CoordinatorLayout>(R.id.contentLayout).visibility = View.VISIBLE
        // 标题栏
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // 分享
        val ivShare = findViewById<ImageView>(R.id.ivShare)
        if (educCourseModel.share == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title bar layout does not
            // shift.
            ivShare.visibility = View.INVISIBLE
        } else {
            ivShare.visibility = View.VISIBLE
            ivShare.setOnClickListener {
                // Share details are fetched on each click under the "qinzhi" type, and the
                // statistics fields tag the share with this series' id.
                ShareExpand.getInstance().getShareDetail(this, educId, "qinzhi") { model: ShareModel? ->
                    ShareHelper.getInstance().showSharePopupWindow(this, ShareEntity
                            .createMinEntity(model).apply {
                                isShowCopyLink = true
                                statisticsTarget = educCourseModel.id
                                statisticsType = "courseSeries"
                            }, educCourseModel.posterList, null)
                }
            }
        }
        val vpEducCourse: HackyViewPager = findViewById(R.id.vpEducCourse)
        val clpCourse = vpEducCourse.layoutParams
        if (clpCourse is CoordinatorLayout.LayoutParams) {
            (clpCourse.behavior as? ContestInfoBehavior)?.setDependentViewChangedListener { y ->
                val canMoveDistance = findViewById<ConstraintLayout>(R.id.educCourseConstraint).height - findViewById<Toolbar>(R.id.educToolbar).height
                if (y <= canMoveDistance) {
                    // As an example, y 300 over a 600 distance gives an amplitude of 0.5, so the
                    // alpha is 127 and the toolbar is half-opaque white.
                    val amplitude = CommonUtils.div(y, canMoveDistance, 2)
                    val alpha = (255 * amplitude).toInt()
                    findViewById<Toolbar>(R.id.educToolbar).setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                } else findViewById<Toolbar>(R.id.educToolbar).setBackgroundColor(-0x1)
            }
        }
        // 标题介绍
        findViewById<TextView>(R.id.tvEducTitle).text = educCourseModel.name
        findViewById<TextView>(R.id.tvEducIntro).text = educCourseModel.title
        UiHelper.getInstance().addSeriesTagView(educCourseModel.tags, findViewById(R.id.flLabelContainer)) // 标签
        // banner
        val banner = findViewById<XBanner>(R.id.bannerEduc)
        banner.setBannerData(educCourseModel.images)
        // Each banner item is cast to SeriesBannerBean, and default_course_169 shows while its
        // image loads.
        banner.loadImage { _, model, view, _ -> GlideHelper.loadImage(mContext, view as ImageView, (model as CourseSeriesModel.SeriesBannerBean).xBannerUrl, R.mipmap.default_course_169) }
        // The tapped position indexes photoList, so images and photoList must be in the same
        // order.
        banner.setOnItemClickListener { _, _, _, position -> JumpActivityManager.getInstance().toLargeImageActivity(mContext, educCourseModel.photoList, position) }
        // vp
        val tabList: List<EducCourseInfoModel.EducTabModel>? = educCourseModel.tabList
        // Without tabs, the page stops after the header and no indicator is bound.
        if (tabList.isNullOrEmpty()) return
        val titles: MutableList<String> = ArrayList()
        val fragments: MutableList<LazyFragment> = ArrayList()
        // Only the "wap" and "list" styles make tabs, and any other style is skipped. Each title
        // is added with its fragment, so the two lists stay index-aligned.
        tabList.forEach { value: EducCourseInfoModel.EducTabModel ->
            when {
                "wap" == value.style -> {
                    titles.add(value.title)
                    fragments.add(SeriesIntroFragment.newInstance(value.data))
                }
                "list" == value.style -> {
                    titles.add(value.title)
                    fragments.add(EducCatalogFragment.newInstance(value.data))
                }
            }
        }
        // The tab count comes from titles.size, and binding is skipped when no tab has a supported
        // style.
        if (titles.isNotEmpty()) IndicatorHelper.bindSeriesIndicator(this, titles.toTypedArray(), fragments.toTypedArray<Fragment>(), titles.size, findViewById(R.id.indicatorEducCourse), findViewById(R.id.vpEducCourse))
    }

    private fun showError(isNetError: Boolean) {
        hideLoading()
        // The same error layout serves both cases, and the flag only picks between the
        // network-error and empty states.
        ErrorLayoutHelper.getInstance().updateError(findViewById(R.id.error_layout), if (isNetError) ErrorEnum.netError else ErrorEnum.empty)
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }
}
