/*
 * Builds the home screen. applyHomeContentLayout walks a list of HomeModel sections, picks a
 * builder by each section's flag, and appends to a vertical LinearLayout an optional header, the
 * section body and an optional bottom "more" row, then a closing tip row. Each applyHome builder
 * inflates its own layout and binds homeModel.subList into one of these: a banner, a marquee, a
 * pager of CourseCategoryFragment pages, a RecyclerView with a BaseQuickAdapter, or hand-inflated
 * rows. Clicks go to JumpActivityManager and often to TrackHelper. Header and bottom row share
 * generateMoreClickListener, which prefers more.link and otherwise falls back on the section flag.
 * Phone and tablet differ through AppUtils.isTablet() in layouts, column counts, spacing and
 * ratios.
 */
package com.seldeno.jbkk.ui.home

import android.app.Activity
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HomeModel
import com.seldeno.jbkk.modle.ShopIndexModel
import com.seldeno.jbkk.ui.home.activity.ContestListActivity
import com.seldeno.jbkk.ui.home.activity.PremiumCourseListActivity
import com.seldeno.jbkk.ui.home.fragment.CourseCategoryFragment
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.start
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.CenterImageSpan
import com.seldeno.jbkk.widget.SuperTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import foundation.util.AppUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration
import foundation.widget.recyclerView.decoration.HorizontalSpaceItemDecoration
import foundation.widget.view.MarqueeView
import foundation.widget.viewpager.HackyViewPager

/**
 * Returns a listener that reads homeModel.more when the click happens, not when the listener is
 * created. A non-empty more.link always wins and is opened as a route. Only when the link is null
 * or empty does the section flag choose a list screen. A null more, or a flag other than the five
 * handled below, makes the click do nothing.
 */
fun generateMoreClickListener(target: Activity, homeModel: HomeModel): View.OnClickListener {
    return View.OnClickListener {
        homeModel.more?.let {
            when {
                !it.link.isNullOrEmpty() -> {
                    JumpActivityManager.getInstance()
                        .startRoutePage(target, it.link, "auto", "", false)
                }
                else -> {
                    // Fallback by flag. The two course list screens and the two started activities
                    // receive the section title; the news list gets none. For example, flag
                    // "match" with an empty link opens ContestListActivity with the extra title =
                    // homeModel.title.
                    when (homeModel.flag) {
                        "systemCourse" -> {
                            JumpActivityManager.getInstance()
                                .toCourseSeriesListActivity(target, homeModel.title)
                        }
                        "systemPartCourse" -> {
                            JumpActivityManager.getInstance()
                                .toPartSeriesListActivity(target, homeModel.title)
                        }
                        "news" -> {
                            JumpActivityManager.getInstance().toNewsMoreActivity(target)
                        }
                        "boutique" -> {
                            target.start(PremiumCourseListActivity::class.java, mapOf("title" to homeModel.title))
                        }
                        "match" -> {
                            target.start(ContestListActivity::class.java, mapOf("title" to homeModel.title))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Inflates the section header and sets its title. The more text and its listener appear only when
 * more.style is "right". Any other style, or a null more, sets the text to GONE so it takes no
 * space. The "bottom" style is handled by applyHomeMore inside applyHomeContentLayout, so a
 * section never gets both.
 */
fun applyHomeTab(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_tab_layout, parent, false)
    val tvTab = view.findViewById<TextView>(R.id.tvHomeTab)
    tvTab.text = homeModel.title
    val tvMore = view.findViewById<TextView>(R.id.tvHomeMore)
    if (homeModel.more?.style == "right") {
        tvMore.visibility = View.VISIBLE
        tvMore.text = homeModel.more?.name
        tvMore.setOnClickListener(generateMoreClickListener(target, homeModel))
    } else {
        tvMore.visibility = View.GONE
    }
    return view
}


/**
 * Inflates the row shown under a section whose more.style is "bottom". The whole row, not only its
 * text, is clickable, and it routes the same way the header's more text does.
 */
fun applyHomeMore(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_more_layout, parent, false)
    val tvMore = view.findViewById<TextView>(R.id.tvMore)
    tvMore.text = homeModel.more.name
    view.setOnClickListener(generateMoreClickListener(target, homeModel))
    return view
}


/**
 * Inflates the closing tip row. On tablets a 15dp top margin is set on its layout params; on
 * phones the margin is 0. The params come from inflating against parent. If they are not margin
 * params, the safe cast yields null and no margin is set.
 */
fun applyHomeEndTip(target: Activity, parent: ViewGroup): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_end_tip_layout, parent, false)
    val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
    layoutParams?.topMargin = if (AppUtils.isTablet()) SizeUtils.dp2px(15f) else 0
    return view
}


/**
 * Rebuilds the home content from scratch. A null or empty list leaves the current children
 * untouched, including any earlier tip row. Otherwise every child is removed first, so repeated
 * calls never duplicate sections.
 */
fun applyHomeContentLayout(
    target: Activity,
    fm: FragmentManager,
    contentLayout: LinearLayout,
    homeModelList: List<HomeModel>?
) {
    if (!homeModelList.isNullOrEmpty()) {
        contentLayout.removeAllViews()
        homeModelList.forEachIndexed { _, homeModel ->
            // 内容不为空才展示
            if (!homeModel.subList.isNullOrEmpty()) {
                // Maps the section flag to its builder. An unknown flag yields null. A section
                // with an empty subList never reaches this point. In both cases the section adds
                // no header, no body and no bottom row.
                val contentView = when (homeModel.flag) {
                    "banner" -> {
                        applyHomeBanner(target, contentLayout, homeModel)
                    }
                    "GongGao" -> {
                        applyHomeNotice(target, contentLayout, homeModel)
                    }
                    "new_category" -> {
                        applyHomeCourseCategory(target, fm, contentLayout, homeModel)
                    }
                    "newCourseList" -> {
                        applyHomeSeries(target, contentLayout, homeModel)
                    }
                    "recommend" -> {
                        applyHomePart(target, contentLayout, homeModel)
                    }
                    "cachet" -> {
                        applyHomePoster(target, contentLayout, homeModel)
                    }
                    "type_insert" -> {
                        applyHomePlate(target, contentLayout, homeModel)
                    }
                    "qinzhi" -> {
                        applyHomeEduc(target, contentLayout, homeModel)
                    }
                    "news" -> {
                        applyHomeNews(target, contentLayout, homeModel)
                    }
                    "match" -> {
                        applyHomeContest(target, contentLayout, homeModel)
                    }
                    "offlineActivity" -> {
                        applyHomeActivity(target, contentLayout, homeModel)
                    }
                    else -> null
                }
                // Each section is added in this order: the header (only with a non-empty title),
                // the body, then the bottom more row (only for style "bottom"). For example, a
                // titled "news" section with style "right" adds two views. The same section with
                // no title and style "bottom" adds the body and the more row.
                if (contentView != null) {
                    if (!homeModel.title.isNullOrEmpty()) {
                        val tabView = applyHomeTab(target, contentLayout, homeModel)
                        contentLayout.addView(tabView)
                    }
                    contentLayout.addView(contentView)
                    if (homeModel.more?.style == "bottom") {
                        val moreView = applyHomeMore(target, contentLayout, homeModel)
                        contentLayout.addView(moreView)
                    }
                }
            }
        }
        // 添加尾部提示
        val tipView = applyHomeEndTip(target, contentLayout)
        // The tip row is appended once after all sections, even when every section was skipped.
        contentLayout.addView(tipView)
    }
}

/**
 * Builds the carousel. Phone and tablet use different layouts, and both must contain bannerHome.
 * Each sub item is wrapped in a SimpleBannerInfo whose URL is the item's image. The wrapped list
 * keeps subList's order, so the position passed to the image loader and to the click listener
 * indexes subList directly.
 */
fun applyHomeBanner(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(
        if (AppUtils.isTablet()) R.layout.home_banner_layout_tablet else R.layout.home_banner_layout,
        parent,
        false
    )

    val dataList = homeModel.subList.map {
        val banner = object : SimpleBannerInfo() {
            override fun getXBannerUrl(): String {
                return it.image
            }
        }
        return@map banner
    }.toList()

    val banner = view.findViewById<XBanner>(R.id.bannerHome)
    banner.setIsClipChildrenMode(true)
    banner.setBannerData(R.layout.item_banner, dataList)
    // Images are loaded through GlideHelper with default_course_169 as the placeholder. The view
    // handed over comes from item_banner and is cast to ImageView, so that layout's root has to be
    // an ImageView.
    banner.loadImage(XBanner.XBannerAdapter { _, _, view, position ->
        val data = homeModel.subList[position]
        GlideHelper.loadImage(
            target,
            view as ImageView,
            data.image,
            R.mipmap.default_course_169
        )
    })

    // Clicks on a null entry, or on an entry with an empty link, are ignored. Otherwise the link
    // opens as a route and a "banner_click" event is tracked as "id_title". For example, id 12
    // with title Spring gives "12_Spring".
    banner.setOnItemClickListener { _, _, _, position ->
        val data = homeModel.subList[position] ?: return@setOnItemClickListener
        if (!data.link.isNullOrEmpty()) {
            JumpActivityManager.getInstance().startRoutePage(target, data.link, "auto", "", false)
            TrackHelper.clickEventTrack("banner_click", "${data.id}_${data.title}")
        }
    }
    return view
}

/**
 * Shows each sub item's noticeText in a MarqueeView. The click position indexes subList, which
 * matches the text list one to one. Only items with a non-empty link navigate, and this route
 * passes true as its last argument where the other routes here pass false.
 */
fun applyHomeNotice(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_notice_layout, parent, false)
    val marqueeView = view.findViewById<MarqueeView>(R.id.mvCourseNotice)
    val noticeList = homeModel.subList.map {
        return@map it.noticeText
    }.toList()
    marqueeView.startWithList(noticeList)
    marqueeView.setOnItemClickListener { position, _ ->
        val data = homeModel.subList[position]
        if (!data.link.isNullOrEmpty()) {
            JumpActivityManager.getInstance().startRoutePage(target, data.link, "auto", "", true)
        }
    }
    return view
}

/**
 * Builds the course category grid. More than 10 items are split into pages of 10 and shown in the
 * ViewPager with a sliding indicator. Ten or fewer items go into a single CourseCategoryFragment
 * placed into flCategory, so exactly 10 items take the single-fragment path.
 */
fun applyHomeCourseCategory(
    target: Activity,
    fm: FragmentManager,
    parent: ViewGroup,
    homeModel: HomeModel
): View {
    val view =
        LayoutInflater.from(target).inflate(R.layout.home_course_category_layout, parent, false)
    // 超过10组内容采用ViewPager+Indicator
    if (homeModel.subList.size > 10) {
        val viewPager = view.findViewById<HackyViewPager>(R.id.vpCourseCategory)
        viewPager.visibility = View.VISIBLE
        // On tablets the pager's ratio is changed in code: the ConstraintSet is copied from the
        // inflated root, edited, then applied back. In "h,2.2:1" the h means the height is derived
        // from the width at a 2.2 to 1 width-to-height ratio.
        if (AppUtils.isTablet()) {
            val rootLayout = view.findViewById<ConstraintLayout>(R.id.rootLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            // 调整vpCourseCategory的viewRatio
            constraintSet
                .setDimensionRatio(R.id.vpCourseCategory, "h,2.2:1")
            constraintSet.applyTo(rootLayout)
        }
        // Chunks subList in order. A new page starts whenever the index is a multiple of 10, and
        // each item goes onto the last page. For 23 items, indices 0, 10 and 20 open pages, giving
        // page sizes 10, 10 and 3.
        val categoryList = arrayListOf<ArrayList<HomeModel.HomeSubBean>>()
        // 根据单页数量拆分数据
        homeModel.subList.forEachIndexed { index, course ->
            if (index % 10 == 0) {
                categoryList.add(arrayListOf())
            }
            categoryList[categoryList.size - 1].add(course)
        }
        // Creates one fragment per page up front. getItem returns these same instances instead of
        // building new ones.
        val fragmentList: List<Fragment> = categoryList.map {
            return@map CourseCategoryFragment.newInstance(it)
        }
        viewPager.adapter = object : FragmentStatePagerAdapter(fm) {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are recreated rather than kept.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        // Keeps every page alive next to the current one, so swiping never destroys and rebuilds a
        // category page.
        viewPager.offscreenPageLimit = fragmentList.size
        // The indicator appears only with two or more pages. This also keeps the size - 1 divisor
        // in onPageSelected above zero.
        if (fragmentList.size > 1) {
            // 显示Indicator, 默认显示40dp
            view.findViewById<FrameLayout>(R.id.indicatorLayout).isVisible = true
            val ivIndicator = view.findViewById<RoundedImageView>(R.id.ivIndicator)
            val indicatorLayoutParams = ivIndicator.layoutParams
            // The thumb is 40dp divided by the page count. For example, 4 pages give a 10dp thumb
            // inside the 40dp track.
            indicatorLayoutParams.width = SizeUtils.dp2px(40f / categoryList.size)
            ivIndicator.layoutParams = indicatorLayoutParams
            ivIndicator.requestLayout()
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Moves the thumb by setting its left margin, and only when a page is selected,
                // since onPageScrolled is empty. totalSpace is the track width minus the thumb
                // width in pixels, and scale is the step per page. With 4 pages at 3 px per dp:
                // totalSpace = 120 - 30 = 90 and scale = 30. Page 1 sits at 30, page 2 at 60, and
                // the last page is placed at exactly totalSpace, so float truncation cannot leave
                // it short of the end.
                override fun onPageSelected(position: Int) {
                    val totalSpace = SizeUtils.dp2px(40f) - SizeUtils.dp2px(40f / categoryList.size)
                    val scale = totalSpace / (categoryList.size - 1).toFloat()
                    val layoutParams = ivIndicator.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.leftMargin = when (position) {
                        0 -> 0
                        categoryList.size - 1 -> totalSpace
                        else -> {
                            (scale * position).toInt()
                        }
                    }
                    // The margin is changed on the existing params object without calling
                    // setLayoutParams, so requestLayout is what makes the move take effect.
                    ivIndicator.requestLayout()
                }
            })
        }
    } else {
        // 不超过10组内容则直接展示
        val courseList = arrayListOf<HomeModel.HomeSubBean>()
        // Passes the items to the fragment as a fresh ArrayList holding the same entries as
        // subList.
        courseList.addAll(homeModel.subList)
        // Replaces whatever fragment sits in flCategory, through the fm that was passed in. The
        // commit runs later on the main thread. When called from applyHomeContentLayout, this view
        // has already been added to the layout by then. commitAllowingStateLoss lets the change
        // proceed even after the host state was saved, and in that case the change may not survive
        // a restore.
        fm.beginTransaction()
            .replace(R.id.flCategory, CourseCategoryFragment.newInstance(courseList))
            .commitAllowingStateLoss()
    }
    return view
}

/**
 * Builds a two-column image grid from subList. Clicking an image opens the item's link as a route,
 * with no tracking.
 */
fun applyHomeCodeControl(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_code_control_layout, parent, false)
    val codeList = homeModel.subList
    val rvCode = view.findViewById<RecyclerView>(R.id.rvCode)
    rvCode.setHasFixedSize(true)
    rvCode.isNestedScrollingEnabled = false
    rvCode.layoutManager = GridLayoutManager(target, 2)
    // The decoration is added only to a list that has none, so spacing is never doubled if the
    // same list is set up twice.
    if (rvCode.itemDecorationCount == 0) {
        // The decoration's column count of 2 has to stay in step with the GridLayoutManager span
        // count of 2; the spacing is 15dp.
        rvCode.addItemDecoration(
            GridSpaceItemDecoration(2, SizeUtils.dp2px(15f), false)
        )
    }
    val adapter = object :
        BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.home_code_control_item,
            codeList
        ) {
        override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
            val codeImage: ImageView = helper.getView(R.id.ivCode)
            GlideHelper.loadImage(target, codeImage, item.image, R.mipmap.default_course)
        }
    }
    // Reads the item from adapter.data, so the position matches what was bound.
    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        JumpActivityManager.getInstance().startRoutePage(target, data.link)
    }
    rvCode.adapter = adapter

    return view
}

/**
 * Stacks one poster per sub item into posterLayout, in subList order. The image's ConstraintLayout
 * ratio comes from the item's size as "w:h"; for example, w 750 and h 300 give "750:300". Without
 * a size, the ratio from the layout is kept.
 */
fun applyHomePoster(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_poster_layout, parent, false)
    val posterList = homeModel.subList
    posterList.forEach { poster ->
        val posterLayout = view.findViewById<LinearLayout>(R.id.posterLayout)
        val posterView = LayoutInflater.from(target).inflate(
            R.layout.home_poster_item,
            posterLayout,
            false
        )
        val posterImage = posterView.findViewById<ImageView>(R.id.ivPoster)

        GlideHelper.loadImage(
            target,
            posterImage,
            poster.image,
            R.color.color_f8f8f8
        )
        poster.size?.let { poseterSize ->
            val layoutParams =
                posterImage.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.dimensionRatio = "${poseterSize.w}:${poseterSize.h}"
        }
        // Each poster routes to its own link and tracks "cachet_click" as "id_title".
        posterView.setOnClickListener {
            JumpActivityManager.getInstance().startRoutePage(target, poster.link)
            TrackHelper.clickEventTrack("cachet_click", "${poster.id}_${poster.title}")
        }
        posterLayout.addView(posterView)
    }
    return view
}

/**
 * Builds the premium course grid with one column on phones and two on tablets. tagTopMargin is
 * computed once and applied to every row. Screen width is integer-divided by the column count
 * before 60dp is subtracted. For example, 1080 px, 1 column and 3 px per dp give (1080 - 180) *
 * 0.45 = 405 px.
 */
fun applyHomePremiumCourse(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view =
        LayoutInflater.from(target).inflate(R.layout.home_premium_course_layout, parent, false)
    val columns = if (AppUtils.isTablet()) 2 else 1
    val dataList = homeModel.subList
    val tagTopMargin = ((ScreenUtils.getAppScreenWidth() / columns) - SizeUtils.dp2px(60f)) * 0.45f

    val rvPremium = view.findViewById<RecyclerView>(R.id.rvPremium)
    rvPremium.setHasFixedSize(true)
    rvPremium.isNestedScrollingEnabled = false
    rvPremium.layoutManager = GridLayoutManager(target, columns)
    if (rvPremium.itemDecorationCount == 0) {
        rvPremium.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Every row after the first gets a 6dp top gap. With 2 columns, positions 0 and 1
                // get none and positions 2 onward do.
                if (position >= columns) {
                    outRect.top = SizeUtils.dp2px(6f)
                }
            }
        })
    }

    val adapter =
        object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.home_premium_course_item,
            dataList
        ) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                val ivCover = helper.getView<ImageView>(R.id.ivPremiumCover)
                GlideHelper.loadImage(target, ivCover, item.image, R.color.color_feeeda)
                helper.setText(R.id.tvCourseTitle, item.name)
                val title = helper.getView<TextView>(R.id.tvCourseTitle)
                // Titles wrap to two lines on phones and are cut to one line on tablets.
                title.maxLines = if (AppUtils.isTablet()) 1 else 2
                // Builds the price line as one spannable: the current price in bold red, a 10dp
                // gap, then the original price in grey with a strikethrough.
                val priceSpan = SpanUtils()
                    .append(item.price)
                    .setForegroundColor(ColorUtils.getColor(R.color.red))
                    .setBold()
                    .appendSpace(SizeUtils.dp2px(10f))
                    .append(item.o_price)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .setStrikethrough()
                    .create()
                helper.setText(R.id.tvCoursePrice, priceSpan)
                val premiumTip = helper.getView<TextView>(R.id.tvPremiumTip)
                // Only the first tag's name is shown, and a null or empty tags list hides the tip.
                // Both branches set visibility because view holders are reused across items.
                if (item.tags.isNullOrEmpty()) {
                    premiumTip.visibility = View.GONE
                } else {
                    premiumTip.visibility = View.VISIBLE
                    premiumTip.text = item.tags?.get(0)?.name ?: ""
                }
                // Applies the shared tagTopMargin, truncated to whole pixels. If the params are
                // not margin params, nothing changes.
                val helperLayout = helper.getView<ViewGroup>(R.id.contentLayout)
                val lp = helperLayout.layoutParams as? ViewGroup.MarginLayoutParams
                lp?.topMargin = tagTopMargin.toInt()
            }
        }
    // Every click opens premium info by id and tracks "course_boutique" as "id_name".
    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        JumpActivityManager.getInstance().toPremiumInfoActivity(target, data.id)
        TrackHelper.clickEventTrack("course_boutique", "${data.id}_${data.name}")
    }

    rvPremium.adapter = adapter
    return view
}

/**
 * Builds the series list in one or two columns, with the same row spacing rule as the premium
 * grid.
 */
fun applyHomeSeries(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_series_layout, parent, false)
    val columns = if (AppUtils.isTablet()) 2 else 1
    val dataList = homeModel.subList

    val rvSeries = view.findViewById<RecyclerView>(R.id.rvSeries)
    rvSeries.setHasFixedSize(true)
    rvSeries.isNestedScrollingEnabled = false
    rvSeries.layoutManager = GridLayoutManager(target, columns)
    if (rvSeries.itemDecorationCount == 0) {
        rvSeries.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position >= columns) {
                    outRect.top = SizeUtils.dp2px(6f)
                }
            }
        })
    }

    val adapter = object :
        BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(R.layout.home_series_item, dataList) {
        override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
            val ivCover: ImageView = helper.getView(R.id.ivSeriesCover)
            GlideHelper.loadImage(mContext, ivCover, item.image, R.mipmap.default_course_169)
            // Both outcomes set visibility, so a reused holder never keeps the paid icon of a
            // previous item. Only course_type "boutique" shows the icon.
            val ivPaid: ImageView = helper.getView(R.id.ivPaidTip)
            ivPaid.visibility =
                if (item.course_type == "boutique") View.VISIBLE else View.GONE
            helper.setText(R.id.tvSeriesTitle, item.name)
            val flLabelContainer = helper.getView<ViewGroup>(R.id.flLabelContainer)
            // Tags are drawn into flLabelContainer by UiHelper.addSeriesTagView.
            UiHelper.instance.addSeriesTagView(item.tags, flLabelContainer)
        }
    }

    // course_type decides both the screen and the event. "boutique" goes to premium info and
    // tracks "course_boutique"; anything else goes to the course series page and tracks
    // "course_systemCourse".
    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        if (data.course_type == "boutique") {
            JumpActivityManager.getInstance().toPremiumInfoActivity(target, data.id)
            TrackHelper.clickEventTrack("course_boutique", "${data.id}_${data.name}")
        } else {
            JumpActivityManager.getInstance().toCourseSeriesActivity(target, data.id)
            TrackHelper.clickEventTrack("course_systemCourse", "${data.id}_${data.name}")
        }
    }

    rvSeries.adapter = adapter
    return view
}

/**
 * Builds the offline activity list in one or two columns, bound from each sub item's a_ fields and
 * its state.
 */
fun applyHomeActivity(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_activity_layout, parent, false)
    val columns = if (AppUtils.isTablet()) 2 else 1
    val dataList = homeModel.subList

    val rvActivity = view.findViewById<RecyclerView>(R.id.rvActivity)
    rvActivity.setHasFixedSize(true)
    rvActivity.isNestedScrollingEnabled = false
    rvActivity.layoutManager = GridLayoutManager(target, columns)
    if (rvActivity.itemDecorationCount == 0) {
        rvActivity.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // With 2 columns, even positions are left cells and get a 7dp right inset, while
                // odd positions get a 7dp left inset, leaving 14dp between the columns. The first
                // row (positions 0 and 1) gets 15dp above it and later rows get 12dp. With one
                // column, only position 0 gets 15dp and the rest get 12dp.
                if (columns == 2) {
                    if (position % columns == 0) {
                        outRect.right = SizeUtils.dp2px(7f)
                    } else {
                        outRect.left = SizeUtils.dp2px(7f)
                    }
                    if (position == 0 || position == 1) {
                        outRect.top = SizeUtils.dp2px(15f)
                    } else {
                        outRect.top = SizeUtils.dp2px(12f)
                    }
                } else {
                    if (position == 0) {
                        outRect.top = SizeUtils.dp2px(15f)
                    } else {
                        outRect.top = SizeUtils.dp2px(12f)
                    }
                }
            }
        })
    }

    val adapter = object :
        BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.item_community_activity,
            dataList
        ) {
        override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
            val ivCover: ImageView = helper.getView(R.id.ivContestCover)
            // The cover comes from a_master_img, not image, with default_course as the
            // placeholder.
            GlideHelper.loadImage(mContext, ivCover, item.a_master_img, R.mipmap.default_course)
            helper.setText(R.id.tvCity, item.a_city) // 城市
            helper.setText(R.id.tvType, item.a_free) // 费用
            // The title is the city inside the bracket prefix, followed by the activity title.
            helper.setText(R.id.tvActivityTitle, "【${item.a_city}】${item.a_title}")
            helper.setText(R.id.tvTime, item.a_start_time)
            val button = helper.getView<SuperTextView>(R.id.btnGoToSignUp)
            // State 1, 2 and 3 each set the button text, text color and fill. Any other value
            // leaves the button as it is.
            when (item.state) {
                1 -> {
                    button.text = "已报名"
                    button.setTextColor(ColorUtils.getColor(R.color.white))
                    button.setSolid(ColorUtils.getColor(R.color.color_00dc9e))
                }
                2 -> {
                    button.text = "去报名"
                    button.setTextColor(ColorUtils.getColor(R.color.color_404040))
                    button.setSolid(ColorUtils.getColor(R.color.color_ffc613))
                }
                3 -> {
                    button.text = "已截止"
                    button.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                    button.setSolid(ColorUtils.getColor(R.color.color_eeeeee))
                }
            }
        }
    }

    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        // Opens the activity detail by id, with 0 as the third argument.
        JumpActivityManager.getInstance().toActivityDetailActivity(target, data.id, 0)
    }

    rvActivity.adapter = adapter
    return view
}

/**
 * Builds a two-column grid of plate images. Each click opens the item's link as a route.
 */
fun applyHomePlate(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_plate_layout, parent, false)
    val plateList = homeModel.subList

    val rvPart = view.findViewById<RecyclerView>(R.id.rvPlate)
    rvPart.setHasFixedSize(true)
    rvPart.isNestedScrollingEnabled = false
    rvPart.layoutManager = GridLayoutManager(target, 2)
    if (rvPart.itemDecorationCount == 0) {
        rvPart.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Even positions get 3dp on the right and odd positions 3dp on the left, so
                // neighbouring cells sit 6dp apart and the outer edges get none. This relies on
                // position parity matching the column, which holds while every item spans one
                // cell.
                if (position % 2 == 0) {
                    outRect.right = SizeUtils.dp2px(3f)
                } else {
                    outRect.left = SizeUtils.dp2px(3f)
                }
            }
        })
    }

    val adapter =
        object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.home_plate_item,
            plateList
        ) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                val ivPart: ImageView = helper.getView(R.id.ivPartCover)
                GlideHelper.loadFitImage(
                    mContext,
                    ivPart,
                    item.image,
                    R.mipmap.default_course_169
                )
            }
        }
    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        JumpActivityManager.getInstance().startRoutePage(target, data.link)
    }
    rvPart.adapter = adapter
    return view
}

/**
 * Builds a horizontally scrolling row of recommended courses. The gap between items is 8dp on
 * phones and 0 on tablets.
 */
fun applyHomePart(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_part_layout, parent, false)
    val partList = homeModel.subList

    val rvPart = view.findViewById<RecyclerView>(R.id.rvPart)
    rvPart.setHasFixedSize(true)
    rvPart.isNestedScrollingEnabled = false
    val layoutManager = LinearLayoutManager(target)
    layoutManager.orientation = RecyclerView.HORIZONTAL
    rvPart.layoutManager = layoutManager
    if (rvPart.itemDecorationCount == 0) {
        rvPart.addItemDecoration(
            HorizontalSpaceItemDecoration(
                SizeUtils.dp2px(if (AppUtils.isTablet()) 0f else 8f),
                0
            )
        )
    }

    val adapter =
        object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.home_part_item,
            partList
        ) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                val ivPart: ImageView = helper.getView(R.id.ivPartCover)
                GlideHelper.loadImage(mContext, ivPart, item.image, R.mipmap.default_course_169)
                // The count label is always hidden in this section.
                helper.getView<TextView>(R.id.tvPartCount).visibility = View.GONE
                helper.setText(R.id.tvPartTitle, item.name)
                val flLabelContainer = helper.getView<ViewGroup>(R.id.flLabelContainer)
                UiHelper.instance.addSeriesTagView(item.tags, flLabelContainer)
            }
        }
    // Routes to the item's link and tracks "course_recommend" as "id_name".
    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        JumpActivityManager.getInstance().startRoutePage(target, data.link)
        TrackHelper.clickEventTrack("course_recommend", "${data.id}_${data.name}")
    }
    rvPart.adapter = adapter
    return view
}

/**
 * Uses the same horizontal setup and click handling as applyHomePart, with the source code layout
 * and item ids. No count label is touched here, and clicks track the same "course_recommend"
 * event.
 */
fun applyHomeSourceCode(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_source_code_layout, parent, false)
    val partList = homeModel.subList

    val rvSourceCode = view.findViewById<RecyclerView>(R.id.rvSourceCode)
    rvSourceCode.setHasFixedSize(true)
    rvSourceCode.isNestedScrollingEnabled = false
    val layoutManager = LinearLayoutManager(target)
    layoutManager.orientation = RecyclerView.HORIZONTAL
    rvSourceCode.layoutManager = layoutManager
    if (rvSourceCode.itemDecorationCount == 0) {
        rvSourceCode.addItemDecoration(
            HorizontalSpaceItemDecoration(
                SizeUtils.dp2px(if (AppUtils.isTablet()) 0f else 8f),
                0
            )
        )
    }

    val adapter =
        object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.home_source_code_item,
            partList
        ) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                val ivPart: ImageView = helper.getView(R.id.ivSourceCodeCover)
                GlideHelper.loadImage(mContext, ivPart, item.image, R.mipmap.default_course_169)
                helper.setText(R.id.tvSourceCodeTitle, item.name)
                val flLabelContainer = helper.getView<ViewGroup>(R.id.flLabelContainer)
                UiHelper.instance.addSeriesTagView(item.tags, flLabelContainer)
            }
        }
    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        JumpActivityManager.getInstance().startRoutePage(target, data.link)
        TrackHelper.clickEventTrack("course_recommend", "${data.id}_${data.name}")
    }
    rvSourceCode.adapter = adapter
    return view
}

/**
 * Hand-inflates one card per sub item into educContainer, in order. Each card is 40% of the screen
 * width on tablets and 60% on phones; for example, a 1080 px screen gives 648 px on a phone.
 */
fun applyHomeEduc(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_educ_layout, parent, false)
    val educList = homeModel.subList

    val educLayout = view.findViewById<LinearLayout>(R.id.educContainer)
    educList.forEachIndexed { position, course ->
        val educItem = LayoutInflater.from(target)
            .inflate(R.layout.home_educ_item, educLayout, false)
        educItem.findViewById<TextView>(R.id.tvEducTitle).text = course.name
        educItem.findViewById<TextView>(R.id.tvEducLearn).text =
            String.format("${course.study_num}人学习过")
        GlideHelper.loadImage(
            target,
            educItem.findViewById(R.id.ivEducCover),
            course.image,
            R.mipmap.default_course
        )
        // The first card gets a 15dp left margin and the last card a 15dp right margin. Every card
        // after the first then has its left margin overwritten with 8dp on phones or 0 on tablets.
        // For three cards on a phone: first L15, second L8, third L8 R15. A single card skips the
        // else-if and gets only the left 15dp.
        educItem.layoutParams.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.width = (ScreenUtils.getScreenWidth() *
                        if (AppUtils.isTablet()) 0.4f else 0.6f).toInt()
                if (position == 0) {
                    it.leftMargin = SizeUtils.dp2px(15f)
                } else if (position == educList.size - 1) {
                    it.rightMargin = SizeUtils.dp2px(15f)
                }
                if (position != 0) {
                    it.leftMargin = SizeUtils.dp2px(if (AppUtils.isTablet()) 0f else 8f)
                }
            }

        }
        // Opens the course by id and tracks "course_qinzhi" as "id_name".
        educItem.setOnClickListener {
            JumpActivityManager.getInstance().toEducCourseActivity(target, course.id)
            TrackHelper.clickEventTrack("course_qinzhi", "${course.id}_${course.name}")
        }
        educLayout.addView(educItem)
    }
    return view
}

/**
 * Builds the contest list in one or two columns, with a 6dp gap above every row after the first.
 */
fun applyHomeContest(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_contest_layout, parent, false)
    val columns = if (AppUtils.isTablet()) 2 else 1
    val dataList = homeModel.subList

    val rvContest = view.findViewById<RecyclerView>(R.id.rvContest)
    rvContest.setHasFixedSize(true)
    rvContest.isNestedScrollingEnabled = false
    rvContest.layoutManager = GridLayoutManager(target, columns)
    if (rvContest.itemDecorationCount == 0) {
        rvContest.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position >= columns) {
                    outRect.top = SizeUtils.dp2px(6f)
                }
            }
        })
    }

    val adapter =
        object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.home_contest_item,
            dataList
        ) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                helper.setText(R.id.tvContestTitle, item.name)
                val tvState = helper.getView<TextView>(R.id.tvContestStatus)
                // The label is made visible first, so a holder reused from an item with an unknown
                // status shows it again. Status 1, 2 and 3 set the text, color and background; any
                // other value hides the label.
                tvState.visibility = View.VISIBLE

                when (item.match_status) {
                    1 -> {
                        tvState.text = "海选进行中"
                        tvState.setTextColor(ColorUtils.getColor(R.color.white))
                        tvState.setBackgroundResource(R.drawable.sharp_contest_opening)
                    }
                    2 -> {
                        tvState.text = "海选未开始"
                        tvState.setTextColor(ColorUtils.getColor(R.color.color_404040))
                        tvState.setBackgroundResource(R.drawable.sharp_contest_prepare)
                    }
                    3 -> {
                        tvState.text = "海选已结束"
                        tvState.setTextColor(ColorUtils.getColor(R.color.color_404040))
                        tvState.setBackgroundResource(R.drawable.sharp_contest_done)
                    }
                    else -> {
                        tvState.visibility = View.GONE
                    }
                }

                GlideHelper.loadImage(
                    target,
                    helper.getView(R.id.ivContestCover),
                    item.image,
                    R.color.color_feeeda
                )
            }
        }

    // Items with is_ad equal to 1 ignore clicks. All other items open race_jump_link as a route.
    adapter.setOnItemClickListener { _, _, position ->
        val data = adapter.data[position]
        if( data.is_ad != 1 ) {
            JumpActivityManager.getInstance().startRoutePage(target, data.race_jump_link)
        }
    }
    rvContest.adapter = adapter

    return view
}

/**
 * Builds a vertical news list with no item decoration. The first row's title gets an icon in
 * front; the other rows show the plain title.
 */
fun applyHomeNews(target: Activity, parent: ViewGroup, homeModel: HomeModel): View {
    val view = LayoutInflater.from(target).inflate(R.layout.home_news_layout, parent, false)
    val dataList = homeModel.subList

    val rvNews = view.findViewById<RecyclerView>(R.id.rvNews)
    rvNews.setHasFixedSize(true)
    rvNews.isNestedScrollingEnabled = false
    rvNews.layoutManager = LinearLayoutManager(target)

    val adapter =
        object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(
            R.layout.home_news_item,
            dataList
        ) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                // layoutPosition 0 is the first row. The drawable's bounds are set to its minimum
                // size, which ImageSpan needs in order to draw it.
                if (helper.layoutPosition == 0) {
                    val drawable = ContextCompat.getDrawable(
                        Utils.getApp(), R.mipmap.icon_news_top
                    )
                    if (drawable != null) {
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                    }
                    val span = CenterImageSpan(drawable!!)
                    val string = "<Img>  ${item.title}"
                    val builder = SpannableStringBuilder(string)
                    // The span covers indices 0 to 5 (end exclusive), exactly the five characters
                    // of "<Img>", and the icon replaces them on screen. The two spaces that follow
                    // separate the icon from the title.
                    builder.setSpan(span, 0, 5, ImageSpan.ALIGN_BASELINE)
                    helper.setText(R.id.tvNewsTitle, builder)
                } else {
                    helper.setText(R.id.tvNewsTitle, item.title)
                }

                // Date and view count are set as given, with no formatting.
                helper.setText(R.id.tvNewsDate, item.createtime)
                helper.setText(R.id.tvNewsNum, item.views)
            }
        }

    // The item is read from dataList, not adapter.data. Its url opens as a route, with the title
    // passed along.
    adapter.setOnItemClickListener { _, _, position ->
        val data = dataList[position]
        JumpActivityManager.getInstance()
            .startRoutePage(target, data.url, "auto", data.title, false)
    }
    rvNews.adapter = adapter
    return view
}

/**
 * Uses the same pager and indicator as applyHomeCourseCategory, but always uses the pager, even
 * for 10 or fewer items, and builds its items from shop nav entries. An empty navList gives no
 * pages and no indicator. A single page shows no indicator.
 */
fun applyShopCourseCategory(
    target: Activity,
    fm: FragmentManager,
    parent: ViewGroup,
    navList: List<ShopIndexModel.NavListBean>
): View {
    val view =
        LayoutInflater.from(target).inflate(R.layout.home_course_category_layout, parent, false)
        val viewPager = view.findViewById<HackyViewPager>(R.id.vpCourseCategory)
        viewPager.visibility = View.VISIBLE
        if (AppUtils.isTablet()) {
            val rootLayout = view.findViewById<ConstraintLayout>(R.id.rootLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            // 调整vpCourseCategory的viewRatio
            constraintSet
                .setDimensionRatio(R.id.vpCourseCategory, "h,2.2:1")
            constraintSet.applyTo(rootLayout)
        }
        val categoryList = arrayListOf<ArrayList<HomeModel.HomeSubBean>>()
        // 每页10个, 导航数据转换为课程分类数据
        navList.forEachIndexed { index, course ->
            if (index % 10 == 0) {
                categoryList.add(arrayListOf())
            }
            // Maps each nav entry: activity_id to id, title to name, img to image, path to path,
            // style to link, and jump_type fixed at 1. Entries are grouped ten per page in navList
            // order.
            val subBean = HomeModel.HomeSubBean()
            subBean.id = course.activity_id
            subBean.name = course.title
            subBean.image = course.img
            subBean.path = course.path
            subBean.link = course.style
            subBean.jump_type = 1

            categoryList[categoryList.size - 1].add(subBean)
        }
        val fragmentList: List<Fragment> = categoryList.map {
            return@map CourseCategoryFragment.newInstance(it)
        }
        viewPager.adapter = object : FragmentStatePagerAdapter(fm) {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        viewPager.offscreenPageLimit = fragmentList.size
        if (fragmentList.size > 1) {
            // 显示Indicator, 默认显示40dp
            view.findViewById<FrameLayout>(R.id.indicatorLayout).isVisible = true
            val ivIndicator = view.findViewById<RoundedImageView>(R.id.ivIndicator)
            val indicatorLayoutParams = ivIndicator.layoutParams
            indicatorLayoutParams.width = SizeUtils.dp2px(40f / categoryList.size)
            ivIndicator.layoutParams = indicatorLayoutParams
            ivIndicator.requestLayout()
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Uses the same margin math as the home category pager: the first page at 0, the
                // last page at exactly totalSpace, and the others at scale times position,
                // truncated.
                override fun onPageSelected(position: Int) {
                    val totalSpace = SizeUtils.dp2px(40f) - SizeUtils.dp2px(40f / categoryList.size)
                    val scale = totalSpace / (categoryList.size - 1).toFloat()
                    val layoutParams = ivIndicator.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.leftMargin = when (position) {
                        0 -> 0
                        categoryList.size - 1 -> totalSpace
                        else -> {
                            (scale * position).toInt()
                        }
                    }
                    ivIndicator.requestLayout()
                }
            })
        }
    return view
}
