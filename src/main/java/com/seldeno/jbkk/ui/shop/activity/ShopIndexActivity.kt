/*
 * Builds the shop home screen from a single home-data request and then fills each section from
 * that response. The request is sent once, at the end of initRefreshLayout. The callback checks
 * for an error, parses the data into a ShopIndexModel and hands it to handleHomeData, which fills
 * every section in a fixed order. A section whose list is null or empty is hidden. childFragments
 * is shared by the pull-to-refresh, load-more and move-to-top handlers; they find the current
 * page's fragment by the ViewPager's currentItem. Taps on banners, menu entries and goods go to
 * JumpActivityManager, either directly or after an extra request that returns the target link.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ShopAuthModel
import com.seldeno.jbkk.modle.ShopIndexModel
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.applyShopCourseCategory
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.ui.shop.fragment.CommodityFragment
import com.seldeno.jbkk.utils.AppBarStateChangeListener
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.ProportionalImageView
import com.seldeno.jbkk.widget.ShopAboutDialog
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_shop_index.*

/**
 * 首页
 */
class ShopIndexActivity : BaseActivity() {

    // Holds one fragment per type entry, in the same order as the ViewPager pages, so a page index
    // is also an index into this list. It stays empty until initTypeLayout runs with a non-empty
    // type list.
    private val childFragments = arrayListOf<CommodityFragment>()

    // Sets the content view before either init method, because both use the synthetic view
    // references from activity_shop_index. initRefreshLayout also starts the data request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_shop_index)
        this.initTitleLayout()
        this.initRefreshLayout()
    }

    private fun initTitleLayout() {
        ivClose.setOnTapListener {
            finish()
        }

        // Expands the app bar and scrolls the visible page's fragment to the top. getOrNull makes
        // this do nothing on the list when no fragments exist yet.
        ivMoveTop.setOnTapListener {
            appBarLayout.setExpanded(true, true)
            childFragments.getOrNull(vpCommodity.currentItem)?.scrollToTop()
        }

        // Makes the title bar the status bar height plus 56dp, so its content sits below the
        // status bar. The layout request is needed because only the params object is changed in
        // place.
        titleLayout.layoutParams?.let {
            it.height = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(56f)
            titleLayout.requestLayout()
        }
    }

    // Wires the refresh, load-more and app-bar listeners, then sends the first data request. The
    // listeners are in place before any data arrives.
    private fun initRefreshLayout() {
        // Pull-to-refresh reloads every commodity fragment, not just the visible one, and passes
        // refreshLayout so each fragment can end the refresh itself. The home sections are not
        // requested again here.
        refreshLayout.setOnRefreshListener {
            childFragments.forEach {
                it.loadMoreData(false, refreshLayout)
            }
        }

        // Load-more only goes to the fragment of the current page. The bounds check covers the
        // case where no type list has been loaded yet and the list is empty.
        refreshLayout.setOnLoadMoreListener {
            val index = vpCommodity.currentItem
            if (index < childFragments.size) {
                val childFragment = childFragments[index]
                childFragment.loadMoreData(true, refreshLayout)
            }
        }

        // The move-to-top button is shown only when the app bar is fully collapsed and hidden when
        // it is fully expanded. States in between leave its visibility as it was.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when (state) {
                    State.EXPANDED -> {
                        ivMoveTop.visibility = View.GONE
                    }
                    State.COLLAPSED -> {
                        ivMoveTop.visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        })

        requestData()
    }

    // Shows the loading indicator and requests the shop home data. The empty layout is shown when
    // the response is an error or cannot be parsed into a ShopIndexModel.
    private fun requestData() {
        showLoading()
        MineRequestHelper.getInstance().getShopHomeData {
            hideLoading()
            // hideLoading and this check both run before any view is touched, so a response that
            // arrives after the activity is destroyed changes no views.
            if (isDestroy) return@getShopHomeData
            val emptyLayoutAction = {
                emptyLayout.visibility = View.VISIBLE
            }
            refreshLayout.finishRefresh()
            // filterError decides whether the response counts as a success. Only then is
            // responseData parsed. A null parse result takes the same empty-layout path as an
            // error.
            val result = ApiHelper.filterError(it)
            if (result) {
                val shopHomeBean =
                    JSONUtils.fromJson(it.responseData.toString(), ShopIndexModel::class.java)
                shopHomeBean?.let { shopHomeBean ->
                    handleHomeData(shopHomeBean)
                } ?: emptyLayoutAction()
            } else {
                emptyLayoutAction()
            }
        }
    }

    // Hides the empty layout and fills each section from its field of the model. The link section
    // gets is_new as well, because that flag also controls the new-guide icon.
    private fun handleHomeData(shopHomeBean: ShopIndexModel) {
        emptyLayout.visibility = View.GONE
        this.initNoticeLayout(shopHomeBean.pao_ma_deng)
        this.initOtherLink(shopHomeBean.link, shopHomeBean.is_new)
        this.initTopBannerLayout(shopHomeBean.new_banner)
        this.initPosterLayout(shopHomeBean.ad2)
        this.initActionMenuLayout(shopHomeBean.nav_list)
        this.initBannerLayout(shopHomeBean.ad3)
        this.initLimitedTimeSpikeLayout(shopHomeBean.ddq)
        this.initTypeLayout(shopHomeBean.type_list)

        // When is_new equals 1, a popup lists at most the first ten gy_list items. For example, 14
        // items show items 0 to 9, 7 items show all 7, and a null list shows an empty list.
        if(shopHomeBean.is_new == 1){
            val data = if((shopHomeBean.gy_list?.list?.size ?: 0) > 10){
                shopHomeBean.gy_list?.list?.subList(0, 10) ?: emptyList()
            }else{
                shopHomeBean.gy_list?.list ?: emptyList()
            }
            // The popup cannot be closed with the back key or by touching outside it. Tapping an
            // item passes it to toCommodityDetail.
            XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(ShopAboutDialog(this, data, shopHomeBean.gy_list.link) {
                    toCommodityDetail(it)
                })
                .show()
        }
    }

    private fun initNoticeLayout(notice: List<ShopIndexModel.RollBean>?) {
        if (notice.isNullOrEmpty()) {
            noticeLayout.visibility = View.GONE
        } else {
            noticeLayout.visibility = View.VISIBLE
            autoRollView.setViews(notice)
        }
    }

    // Each entry view is shown only when its link string is not blank, and nothing happens when
    // link is null. The user-info and search taps open fixed activities; the link value only
    // decides whether those entries are visible.
    private fun initOtherLink(link: ShopIndexModel.LinkBean?, isNew: Int) {
        link?.let { it ->
            tvUserInfo.visibility = if(it.user.isNullOrBlank()) View.GONE else View.VISIBLE
            searchLayout.visibility = if(it.search.isNullOrBlank()) View.GONE else View.VISIBLE
            // The new-guide icon needs two things: a non-blank direct link and isNew greater than
            // zero. For example, isNew of 0 hides it even when direct is set.
            ivNewGuide.visibility = if(it.direct.isNullOrBlank() || isNew <=0) View.GONE else View.VISIBLE

            tvUserInfo.setOnTapListener {
                JumpActivityManager.getInstance().startActivity(mContext,MyAccountActivity::class.java)
            }
            searchLayout.setOnTapListener {
                JumpActivityManager.getInstance().startActivity(mContext,ShopSearchActivity::class.java)
            }
            ivNewGuide.setOnTapListener {
                JumpActivityManager.getInstance().startRoutePage(this, it.direct?:"")
            }
        }
    }

    // Fills the top banner from the image field of each item. The other two banners use img
    // instead. Each page's image, click route and counter are looked up in posterList by the
    // banner position.
    private fun initTopBannerLayout(posterList: List<ShopIndexModel.AdBean>?) {
        if (posterList.isNullOrEmpty()) {
            topBannerLayout.visibility = View.GONE
        } else {
            val data = posterList.map {
                object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): Any? = it.image
                }
            }
            topBannerLayout.visibility = View.VISIBLE
            topBanner.setIsClipChildrenMode(true)
            topBanner.setBannerData(R.layout.item_home_banner, data)
            topBanner.loadImage { banner, model, view, position ->
                val item = posterList[position]
                GlideHelper.loadImage(
                    this,
                    view as ImageView,
                    item.image,
                    R.color.color_f8f8f8
                )
            }
            topBanner.setOnItemClickListener { banner, model, view, position ->
                JumpActivityManager.getInstance()
                    .startRoutePage(this, posterList[position].link)
            }

            topBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Rewrites the page counter when a page is selected. The position is zero-based,
                // so it adds one. For example, position 2 of 5 shows "3", a 9dp space, then "5",
                // each part in its own colour.
                override fun onPageSelected(position: Int) {
                    tvPoints.setText(
                        SpanUtils()
                            .append((position + 1).toString())
                            .setForegroundColor(ColorUtils.getColor(R.color.color_ff6600))
                            .appendSpace(SizeUtils.dp2px(9f))
                            .append("${posterList.size}")
                            .setForegroundColor(ColorUtils.getColor(R.color.color_404040))
                            .create()
                    )
                }

            })
            // The counter appears only when there is more than one page, and it starts at 1
            // because no page-selected event has fired yet. With a single banner it stays hidden.
            if (posterList.size > 1) {
                tvPoints.visibility = View.VISIBLE
                tvPoints.setText(
                    SpanUtils()
                        .append("1")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_ff6600))
                        .appendSpace(SizeUtils.dp2px(9f))
                        .append("${posterList.size}")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_404040))
                        .create()
                )
            } else {
                tvPoints.visibility = View.GONE
            }
        }
    }

    // Fills the poster banner from each item's img field. A tap routes to the link of the item at
    // that position.
    private fun initPosterLayout(posterList: List<ShopIndexModel.AdBean>?) {
        if (posterList.isNullOrEmpty()) {
            posterLayout.visibility = View.GONE
        } else {
            val data = posterList.map {
                object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): Any? = it.img
                }
            }
            posterLayout.visibility = View.VISIBLE
            posterBanner.setIsClipChildrenMode(true)
            posterBanner.setBannerData(R.layout.item_home_banner, data)
            posterBanner.loadImage { banner, model, view, position ->
                val item = posterList[position]
                GlideHelper.loadImage(
                    this,
                    view as ImageView,
                    item.img,
                    R.color.color_f8f8f8
                )
            }
            posterBanner.setOnItemClickListener { banner, model, view, position ->
                JumpActivityManager.getInstance()
                    .startRoutePage(this, posterList[position].link)
            }
        }
    }

    // Chooses one of three layouts. An empty list hides rvAction. More than ten entries adds the
    // view built by applyShopCourseCategory into llAction and leaves rvAction as it is. Otherwise
    // the entries go into a five-column grid in rvAction.
    private fun initActionMenuLayout(navList: List<ShopIndexModel.NavListBean>?) {
        if (navList.isNullOrEmpty()) {
            rvAction.visibility = View.GONE
        } else if (navList.size > 10) {
            llAction.addView(applyShopCourseCategory(this, supportFragmentManager, llAction, navList))
        } else {
            rvAction.visibility = View.VISIBLE
            val spanCount = 5
            val rvLayoutManager = GridLayoutManager(this, spanCount)
            rvAction.layoutManager = rvLayoutManager
            rvAction.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // spacing below every row except the last one
                    val position = parent.getChildAdapterPosition(view)
                    // Adds 15dp below every row except the last. For example, with 8 entries
                    // lastRow is 7 / 5 = 1. Positions 0 to 4 are in row 0 and get the spacing;
                    // positions 5 to 7 are in row 1 and get none.
                    val lastRow = (navList.size - 1) / spanCount
                    if (position / spanCount < lastRow) {
                        outRect.bottom = SizeUtils.dp2px(15f)
                    }
                }
            })
            val rvAdapter =
                object : BaseQuickAdapter<ShopIndexModel.NavListBean, BaseViewHolder>(
                    R.layout.item_shop_action, navList
                ) {

                    override fun convert(helper: BaseViewHolder, item: ShopIndexModel.NavListBean) {
                        helper.setText(R.id.tv, item.title)
                        GlideHelper.loadImage(
                            this@ShopIndexActivity,
                            helper.getView(R.id.iv),
                            item.img,
                            R.color.color_f8f8f8
                        )
                    }
                }
            // Entries for which thirdLink() is true first ask for an auth link using activity_id.
            // Other entries route straight to path. An entry with a blank path does nothing on
            // tap.
            rvAdapter.setOnItemClickListener { adapter, view, position ->
                val item = navList[position]
                if (item.thirdLink()) { // 跳转到第三方平台
                    this.thirdPartAuth(item.activity_id)
                } else {
                    if (item.path.isNotBlank()) {
                        JumpActivityManager.getInstance().startRoutePage(this, item.path)
                    }
                }
            }
            rvAction.adapter = rvAdapter
        }
    }

    // Fills the lower banner the same way as the poster banner, reading img for the picture and
    // link for the tap route.
    private fun initBannerLayout(bannerList: List<ShopIndexModel.AdBean>?) {
        if (bannerList.isNullOrEmpty()) {
            bannerLayout.visibility = View.GONE
        } else {
            val data = bannerList.map {
                object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): Any? = it.img
                }
            }
            bannerLayout.visibility = View.VISIBLE
            banner.setIsClipChildrenMode(true)
            banner.setBannerData(R.layout.item_home_banner, data)
            banner.loadImage { banner, model, view, position ->
                val item = bannerList[position]
                GlideHelper.loadImage(
                    this,
                    view as ImageView,
                    item.img,
                    R.color.color_f8f8f8
                )
            }
            banner.setOnItemClickListener { banner, model, view, position ->
                JumpActivityManager.getInstance()
                    .startRoutePage(this, bannerList[position].link)
            }
        }
    }

    // The section is hidden when the data is null or its list is null or empty. Otherwise it shows
    // a label, a horizontal list of goods, and one shared tap target.
    private fun initLimitedTimeSpikeLayout(limitedTimeSpikeBean: ShopIndexModel.LimitedTimeSpikeBean?) {
        if (limitedTimeSpikeBean == null || limitedTimeSpikeBean.list.isNullOrEmpty()) {
            limitedTimeSpikeLayout.visibility = View.GONE
        } else {
            limitedTimeSpikeLayout.visibility = View.VISIBLE
            // The label is built only when time contains a space. It uses the first five
            // characters of the part after the first space; for example, a part "10:00:00" gives
            // "10:00". Otherwise the label keeps the text from the layout.
            val time = limitedTimeSpikeBean.time.split(" ")
            if(time.size > 1){
                tvLimitedTimeSpikeLabel.setText(
                    SpanUtils()
                        .append("${time[1].substring(0, 5)}限时")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_404040))
                        .append("秒杀")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_ff6600))
                        .create()
                )
            }
            rvLimitedTimeSpike.setHasFixedSize(true)
            rvLimitedTimeSpike.isNestedScrollingEnabled = false
            val rvLayoutManager = LinearLayoutManager(this)
            rvLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvLimitedTimeSpike.layoutManager = rvLayoutManager
            rvLimitedTimeSpike.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // left spacing for every item, extra right spacing after the last one
                    val position = parent.getChildAdapterPosition(view)
                    outRect.left = SizeUtils.dp2px(15f)
                    if (position == limitedTimeSpikeBean.list.size - 1) {
                        outRect.right = SizeUtils.dp2px(15f)
                    }
                }
            })
            // Three items fit the screen width. Each item has a 15dp left margin and the last adds
            // 15dp on the right, so 60dp in all is left out of the width. For example, on a 1080px
            // screen where 60dp is 180px, each cover is (1080 − 180) / 3 = 300px wide.
            val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60f)) / 3
            val rvAdapter = object :
                BaseQuickAdapter<ShopIndexModel.LimitedTimeSpikeBean.SpikeBean, BaseViewHolder>(
                    R.layout.item_shop_new_free, limitedTimeSpikeBean.list
                ) {

                override fun convert(
                    helper: BaseViewHolder,
                    item: ShopIndexModel.LimitedTimeSpikeBean.SpikeBean
                ) {
                    // Sets each cover's width to the computed itemWidth. Assigning the params back
                    // makes the view apply the new width.
                    helper.getView<ProportionalImageView>(R.id.ivCover).let { proportionalImageView ->
                        proportionalImageView.layoutParams.let {
                            it.width = itemWidth
                            proportionalImageView.layoutParams = it
                        }
                    }
                    GlideHelper.loadImage(
                        this@ShopIndexActivity,
                        helper.getView(R.id.ivCover),
                        item.goods_image,
                        R.mipmap.default_course
                    )
                    helper.setText(R.id.tvTitle, item.goods_title)
                    helper.setText(R.id.tvPrice, "¥${item.quanhoujiage}")
                    helper.setText(R.id.tvOldPrice, "¥${item.price}")
                    helper.getView<TextView>(R.id.tvOldPrice).let {
                        // Adds the strike-through flag with OR, so the paint's other flags stay
                        // set.
                        it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                }
            }
            // Every item in this list routes to the section's single link, whatever position is
            // tapped.
            rvAdapter.setOnItemClickListener { adapter, view, position ->
                JumpActivityManager.getInstance().startRoutePage(this, limitedTimeSpikeBean.link)
            }
            rvLimitedTimeSpike.adapter = rvAdapter
        }
    }

    // Creates one CommodityFragment per type from its id and sales_type, and places them in the
    // ViewPager in list order. Nothing is done for a null or empty list.
    private fun initTypeLayout(typeList: List<ShopIndexModel.TypeBean>?) {
        if (typeList.isNullOrEmpty()) {
        } else {
            typeList.forEach { childFragments.add(CommodityFragment.newInstance(it.id, it.sales_type)) }
            // Sets the off-screen page limit to the fragment count, so the ViewPager keeps every
            // page created rather than only the current page's neighbours.
            vpCommodity.offscreenPageLimit = childFragments.size
            vpCommodity.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                // Returns the fragment held in childFragments instead of creating a new one. This
                // keeps the pager's pages and the list's entries as the same objects.
                override fun getItem(position: Int): Fragment = childFragments[position]

                override fun getCount(): Int = childFragments.size
            }
        }
    }


    // Requests an auth link for a third-party menu entry and routes to it. It falls back to an
    // empty string when the parsed link is null, and does nothing on an error response.
    private fun thirdPartAuth(link: String) {
        this.showLoading()
        MineRequestHelper.getInstance().getThirdLinkInfo(link) {
            this.hideLoading()
            if (this.isDestroy) return@getThirdLinkInfo
            if (ApiHelper.filterError(it)) {
                JSONUtils.getObject(it.responseData, ShopAuthModel::class.java)
                    .let { shopAuth ->
                        JumpActivityManager.getInstance()
                            .startRoutePage(this, shopAuth.link ?: "")
                    }
            }
        }
    }

    // Opens the goods detail page for an item tapped in the popup. Both tkl and path must be
    // non-blank, otherwise the tap does nothing; path is checked but not otherwise used.
    private fun toCommodityDetail(commodity: ShopIndexModel.CommodityBean.ListBean) {
        val tkl = commodity.tkl
        if (!tkl.isNullOrBlank() && !commodity.path.isNullOrBlank()) {
            this.showLoading()
            HomeRequestHelper.getInstance().makeTKLContent(tkl) {
                this.hideLoading()
                if (this.isDestroy) return@makeTKLContent
                if (ApiHelper.filterError(it)) {
                    // Opens the goods detail page using tk_info.Id turned into a string. A null
                    // parse result opens nothing.
                    JSONUtils.getObject(it.responseData, TKLInfoModel::class.java)
                        ?.let { tklInfo ->
                            JumpActivityManager.getInstance()
                                .toGoodsDetailActivity(this, "${tklInfo.tk_info.Id}")
                        }
                }
            }
        }
    }

    override fun defaultFontSize(): Boolean {
        return true
    }
}
