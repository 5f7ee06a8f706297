/*
 * Builds the signed-in user's profile page from a stored user model and refreshes it from the
 * server while the page is visible. getUserInfo reads the profile from app preferences once and
 * keeps it in cachedUserInfo. Becoming visible, or resuming while visible, calls requestUserInfo.
 * On a good response it saves the new model and token, replaces the cache and reruns initViews,
 * which rebinds every section and its tap handlers. Becoming visible also calls
 * showPushInfoDialog, which shows a push dialog at most once per calendar day.
 */
package com.seldeno.jbkk.ui.mine.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.MenuModule
import com.seldeno.jbkk.modle.MenuNav
import com.seldeno.jbkk.modle.UserModel
import com.seldeno.jbkk.ui.home.activity.MsgBoxActivity
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.MinePushDialog
import com.seldeno.jbkk.widget.SuperiorsDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import foundation.base.fragment.LazyFragment

class MineV2Fragment : LazyFragment() {

    private var cachedUserInfo: UserModel? = null
    /**
     * Reads preferences only while the cache is null; after that it returns the same instance
     * until requestUserInfo replaces it. The `!!` means a null stored profile throws
     * NullPointerException here, so every section in initViews needs a stored profile.
     */
    private fun getUserInfo(): UserModel {
        if (cachedUserInfo == null) {
            cachedUserInfo = AppContext.getInstance().appPref.userInfo
        }
        return cachedUserInfo!!
    }

    override fun getLayoutId() = R.layout.fragment_mine_v2_layout

    override fun initFragment() {
        // When the user is not logged in, no view is bound here and the page only sends them to
        // the login screen.
        if (AppContext.getInstance().isLogin) {
            initViews()
        } else {
            JumpActivityManager.getInstance().toLoginActivity(mContext)
        }
    }

    override fun onResume() {
        super.onResume()
        // Guarded by the visibility flag so a page that is resumed while it is not the visible one
        // does not send a request.
        if (isVisibleToUser) requestUserInfo()
    }

    /**
     * False until setUserVisibleHint(true) arrives, so onResume does nothing before the first
     * visible hint.
     */
    private var isVisibleToUser: Boolean = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            requestUserInfo()
            // Reads whatever profile getUserInfo holds at this moment, which may not yet include
            // the response to the request just sent.
            showPushInfoDialog()
        }
    }

    private fun initViews() {
        (requireView().findViewById<NestedScrollView>(R.id.scrollView).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Pushes the scroll content down by the status bar height so the header is not drawn
            // under it.
            topMargin = BarUtils.getStatusBarHeight()
        }
        // Refresh and load-more are turned off while overscroll drag and bounce stay on, so the
        // page stretches elastically but never triggers a refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout).setEnableOverScrollDrag(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout).setEnableOverScrollBounce(true)

        // 基础信息
        GlideHelper.loadImage(mContext, requireView().findViewById(R.id.ivAvatar), getUserInfo().userAvatar, R.mipmap.defualt_user_head)
        GlideHelper.loadImage(mContext, requireView().findViewById(R.id.ivDesignation), getUserInfo().designation, R.color.transparent)
        requireView().findViewById<TextView>(R.id.tvNickName).text = getUserInfo().nickName
        requireView().findViewById<TextView>(R.id.tvIdentity).text = String.format("学院ID：${getUserInfo().userId}")
        val childName = getUserInfo().childName
        val childAge = getUserInfo().childAge
        requireView().findViewById<TextView>(R.id.tvChildName).apply {
            // Age 0 counts as valid; only an empty name or a negative age falls back to the
            // placeholder. Example: name "ABCDEFG", age 3 gives "ABCD...  3岁".
            text = if (childName.isNotEmpty() && childAge >= 0) {
                "${if (childName.length > 4) childName.substring(0, 4) + "..." else childName}  ${childAge}岁"
            } else "宝宝信息"
        }
        requireView().findViewById<TextView>(R.id.tvFocusLabel).text = String.format("${getUserInfo().userFocusNum}关注")
        requireView().findViewById<TextView>(R.id.tvFansLabel).text = String.format("${getUserInfo().userFansNum}粉丝")

        // 基础功能
        val courseMenuList = getUserInfo().courseMenuList
        // Needs at least four entries in courseMenuList. With fewer, the index throws, the catch
        // hides the whole counter group, and any labels already set stay hidden with it.
        try {
            requireView().findViewById<TextView>(R.id.tvCollectNum).text = courseMenuList[0].num
            requireView().findViewById<TextView>(R.id.tvCollectLabel).text = courseMenuList[0].desc
            requireView().findViewById<TextView>(R.id.tvProductNum).text = courseMenuList[1].num
            requireView().findViewById<TextView>(R.id.tvProductLabel).text = courseMenuList[1].desc
            requireView().findViewById<TextView>(R.id.tvAssetsNum).text = courseMenuList[2].num
            requireView().findViewById<TextView>(R.id.tvAssetsLabel).text = courseMenuList[2].desc
            requireView().findViewById<TextView>(R.id.tvCertificateNum).text = courseMenuList[3].num
            requireView().findViewById<TextView>(R.id.tvCertificateLabel).text = courseMenuList[3].desc
            requireView().findViewById<Group>(R.id.courseMenuGroup).visibility = View.VISIBLE
        } catch (e: Exception) {
            requireView().findViewById<Group>(R.id.courseMenuGroup).visibility = View.GONE
        }

        // 轮播banner
        val mineBanner = requireView().findViewById<XBanner>(R.id.mineBanner)
        val posterList = getUserInfo().posterList
        // The banner is hidden when posterList is null or empty.
        if (!posterList.isNullOrEmpty()) {
            mineBanner.visibility = View.VISIBLE
            // Each poster is wrapped so the banner reads its photo as the image URL.
            mineBanner.setBannerData(R.layout.item_home_banner, posterList.map { object : SimpleBannerInfo() {
                override fun getXBannerUrl(): Any = it.photo
            } })
            // The position indexes posterList directly, which works because the banner data was
            // mapped from that same list in the same order.
            mineBanner.loadImage { banner, model, view, position ->
                GlideHelper.loadImage(mContext, view as ImageView, posterList[position].photo, R.color.color_f8f8f8)
            }
            mineBanner.setOnItemClickListener { _, _, _, position ->
                JumpActivityManager.getInstance().startRoutePage(mContext, posterList[position].link)
            }
        } else mineBanner.visibility = View.GONE

        // 个人店铺
        val shopLayout = requireView().findViewById<ConstraintLayout>(R.id.shopLayout)
        val shopInfo = getUserInfo().shopInfo
        // The shop block needs both a non-null shopInfo and hasData(); otherwise the whole block
        // is hidden.
        if (shopInfo != null && shopInfo.hasData()) {
            // 显示个人店铺
            requireView().findViewById<TextView>(R.id.tvShopName).text = "${getUserInfo().nickName}的店铺"
            // 店铺功能模块
            requireView().findViewById<LinearLayout>(R.id.shopNavLayout).removeAllViews()
            // The nav row was emptied just above because initViews runs again after each refresh;
            // without that, items would pile up on every refresh.
            val shopNav = shopInfo.shopNav
            if (!shopNav.isNullOrEmpty()) {
                shopInfo.shopNav.forEach { nav ->
                    requireView().findViewById<LinearLayout>(R.id.shopNavLayout).apply {
                        addView(View.inflate(mContext, R.layout.item_mine_shop, null).apply {
                            findViewById<TextView>(R.id.tvNum).text = nav.num
                            // Example: desc "Orders" and unit "pcs" give the label "Orders(pcs)".
                            findViewById<TextView>(R.id.tvLabel).text = String.format(nav.desc + "(${nav.unit})")
                            setOnClickListener { JumpActivityManager.getInstance().startRoutePage(activity, nav.link) }
                            // Zero width with weight 1 makes the items share the row equally.
                            // Three navs each get a third of the width.
                            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f }
                        })
                    }
                }
            }
            // 跳转店铺详情
            shopLayout.visibility = View.VISIBLE
            // Casts the fragment's context to Activity, so the host context has to be an Activity
            // when tapped.
            shopLayout.setOnTapListener { JumpActivityManager.getInstance().startRoutePage(context as Activity, shopInfo.link) }
        } else shopLayout.visibility = View.GONE

        // 个人菜单
        val menuContainer = requireView().findViewById<LinearLayout>(R.id.menuContainer)
        val moduleList = getUserInfo().moduleList
        if (!moduleList.isNullOrEmpty()) {
            // Cleared for the same reason as the shop row: each refresh rebuilds every menu card.
            menuContainer.removeAllViews()
            menuContainer.visibility = View.VISIBLE
            // Builds one card per module. It inflates with menuContainer as parent so layout
            // params apply, but does not attach; the forEach below adds the card.
            fun createMenuView(module: MenuModule): View {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_menu, menuContainer, false)
                // 广告
                view.findViewById<TextView>(R.id.tvMenuTip).apply {
                    text = module.tips
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    isSingleLine = true
                    // A marquee only scrolls when the text is single-line and selected, so these
                    // flags start the tip scrolling.
                    isSelected = true
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
                val menuTipLayout = view.findViewById<ViewGroup>(R.id.menuTipLayout)
                // The tip row starts hidden here. When visible, a tap routes to tipsLink and the
                // close icon hides it again.
                menuTipLayout.visibility = View.GONE
                menuTipLayout.setOnTapListener { JumpActivityManager.getInstance().startRoutePage(activity, module.tipsLink) }
                view.findViewById<View>(R.id.ivMenuClose).setOnTapListener { menuTipLayout.visibility = View.GONE }
                // 菜单标签标题
                view.findViewById<TextView>(R.id.tvMenuTitle).text = module.title
                // 管理功能
                val mineModuleRecycler: RecyclerView = view.findViewById(R.id.mineModuleRecycler)
                view.isNestedScrollingEnabled = false
                // Four columns per row, so six nav entries fill one full row and then two cells of
                // a second row.
                mineModuleRecycler.layoutManager = GridLayoutManager(mContext, 4)
                val moduleNavList: List<MenuNav> = module.moduleNavList
                val mineModuleAdapter =
                    object : BaseQuickAdapter<MenuNav, BaseViewHolder>(R.layout.item_mine_menu_module, moduleNavList) {
                        override fun convert(helper: BaseViewHolder, item: MenuNav) {
                            helper.setText(R.id.tvModule, item.desc)
                            GlideHelper.loadImage(mContext, helper.getView(R.id.ivModule), item.icon, R.color.color_f8f8f8)
                        }
                    }.apply {
                        // The position indexes module.moduleNavList, the same list handed to the
                        // adapter, so it points at the tapped cell.
                        setOnItemClickListener { _, _, position -> JumpActivityManager.getInstance().startRoutePage(view.context as Activity, module.moduleNavList[position].link) }
                    }
                mineModuleRecycler.adapter = mineModuleAdapter
                return view
            }
            // Cards are added in moduleList order.
            moduleList.forEach { menuContainer.addView(createMenuView(it)) }
        } else menuContainer.visibility = View.GONE

        // 设置
        requireView().findViewById<View>(R.id.ivSetup).setOnTapListener { JumpActivityManager.getInstance().toSetUpActivity(mContext) }
        // 消息
        requireView().findViewById<View>(R.id.ivMessage).setOnTapListener { JumpActivityManager.getInstance().startActivity(mContext, MsgBoxActivity::class.java) }
        // 跳转用户信息
        requireView().findViewById<View>(R.id.ivAvatar).setOnTapListener { JumpActivityManager.getInstance().toUserInfoActivity(mContext) }
        // The avatar and this icon open the same user-info page.
        requireView().findViewById<View>(R.id.ivUserInfo).setOnTapListener { JumpActivityManager.getInstance().toUserInfoActivity(mContext) }
        // 跳转到宝宝信息
        requireView().findViewById<View>(R.id.tvChildName).setOnTapListener {
            // getUserInfo is read at tap time, so the link comes from the latest refreshed
            // profile, not the one present at bind time.
            JumpActivityManager.getInstance().startRoutePage(mContext, getUserInfo().childLink)
        }
        // 粉丝关注页面
        requireView().findViewById<View>(R.id.tvFocusLabel).setOnTapListener {
            // Type 0 is sent from the focus label and type 1 from the fans label, each with the
            // current user's id.
            JumpActivityManager.getInstance().toFocusFansActivity(mContext, 0, getUserInfo().userId)
        }
        requireView().findViewById<View>(R.id.tvFansLabel).setOnTapListener {
            JumpActivityManager.getInstance().toFocusFansActivity(mContext, 1, getUserInfo().userId)
        }
        // 跳转到收藏页面
        requireView().findViewById<View>(R.id.collectLayout).setOnTapListener { JumpActivityManager.getInstance().toCollectedCourseActivity(mContext) }
        // 跳转到作品页面
        requireView().findViewById<View>(R.id.productLayout).setOnTapListener { JumpActivityManager.getInstance().toWorkListActivity(mContext) }
        // 跳转到资产页面
        requireView().findViewById<View>(R.id.assetsLayout).setOnTapListener { JumpActivityManager.getInstance().toMyAssetActivity(mContext) }
        // 跳转到证书页面
        requireView().findViewById<View>(R.id.certificateLayout).setOnTapListener { JumpActivityManager.getInstance().toCertificateActivity(mContext, getUserInfo().userId) }
    }


    private fun showPushInfoDialog() {
        val pushInfo = getUserInfo().pushInfo
        // Shows only when days is positive and the stored last-shown date is not today. Example:
        // shown at 9:00, the check at 15:00 the same day skips it, and the next day it shows
        // again.
        if (pushInfo.days > 0 && !TimeUtils.isToday(AppContext.getInstance().appPref.laseMinePushPupDate)) {
            // The back key and outside taps cannot close the dialog, so only the dialog's own
            // controls close it.
            val builder = XPopup.Builder(mContext)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
            val dialog = MinePushDialog(mContext)
            dialog.pushInfo = pushInfo
            dialog.flagClickListener = { JumpActivityManager.getInstance().startRoutePage(mContext,pushInfo.link) }
            builder.asCustom(dialog).show()
            // Saved right after showing, not on close, so a day counts as used as soon as the
            // dialog appears.
            AppContext.getInstance().appPref.saveLaseMinePushPupDate()
        }
    }

    /**
     * Clears on the first call that finds data, so this instance considers the dialog only once,
     * even when the stored key blocks it.
     */
    private var superiorsFlag = true
    private fun showSuperiorsDialog() {
        val superiorsInfo = getUserInfo().superiorsInfoWeChatInfo
        if (superiorsFlag && superiorsInfo.hasData()) {
            superiorsFlag = false

            // A stored 0 means the flag in the dialog was never clicked. The click stores 1, which
            // stops the dialog from showing again, even for later instances of the page.
            val intData = AppContext.getInstance().appPref.getIntData("key_superiors_flag", 0)
            if (intData == 0) {
                val builder = XPopup.Builder(mContext)
                    .moveUpToKeyboard(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                val dialog = SuperiorsDialog(mContext)
                dialog.superiorsInfo = superiorsInfo
                dialog.flagClickListener = { AppContext.getInstance().appPref.setIntData("key_superiors_flag", 1) }
                builder.asCustom(dialog).show()
            }
        }
    }

    /**
     * Runs whenever the page becomes visible or resumes while visible. An error response or a
     * destroyed page leaves the cache and the views unchanged.
     */
    private fun requestUserInfo() {
        LogUtils.d("MineV2Fragment requestUserInfo")
        UserRequestHelper.getInstance().getUserInfo { api ->
            if (!isDestroy && ApiHelper.filterError(api)) {
                val userModel = UserModel()
                // The model is parsed from the string form of responseData and then saved before
                // it replaces the cache, so later reads from preferences see the same data.
                userModel.initUserInfo(api.responseData.toString())
                AppContext.getInstance().appPref.saveUserInfo(userModel)
                AppContext.getInstance().appPref.saveUserToken(userModel.userToken)
                cachedUserInfo = userModel
                // Rebinds every section and re-registers every tap handler from the new model.
                initViews()
            }
        }
    }
}
