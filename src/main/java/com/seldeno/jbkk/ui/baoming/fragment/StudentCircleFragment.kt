/*
 * Shows the student circle screen: a search bar pushed below the status bar, a submit button, and
 * a tab strip with a pager of child fragments built from a title list fetched from the server.
 * Location starts once when the fragment initialises, asking for permission through a dialog first
 * if needed, and any fix is saved to preferences and sent on through SystemModel. Titles are
 * requested whenever the fragment becomes visible, or resumes while visible, and the tabs are
 * rebuilt only when the returned count differs from the last build. The submit button's visibility
 * follows the selected tab, and a handler message can switch the current page.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.Manifest
import android.location.Location
import android.os.Message
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.common.CommonLocation
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CircleTitleBean
import com.seldeno.jbkk.modle.SystemModel
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.home.activity.SubmitType
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.LocationUtils
import com.seldeno.jbkk.widget.ConfirmDialog

import foundation.base.fragment.LazyFragment
import foundation.location.LocationData
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.fragment_student_circle_layout.*

/**
 * 同学圈
 */
class StudentCircleFragment : LazyFragment() {

    // Number of titles used in the last tab build. 0 means the tabs were never built, and it also
    // decides whether the page listener still needs to be added.
    private var cacheTabSize: Int = 0

    // Last value passed to setUserVisibleHint, so onResume refetches titles only while this
    // fragment is the visible page.
    private var isVisibleToUser = false

    // Holds the location request created in startLocation; it stays null while permission has not
    // been granted.
    private var location: CommonLocation? = null

    // Titles from the last accepted response. The page listener reads it by position, so it must
    // match the pages bound in initChildFragment.
    private var titleList = ArrayList<CircleTitleBean>()

    override fun getLayoutId() = R.layout.fragment_student_circle_layout

    // Only sets up the views and location. Titles are not fetched here but from setUserVisibleHint
    // and onResume.
    override fun initFragment() {
        initViews()
        startLocation()
    }

    private fun initViews() {
        // The safe cast leaves the margin unchanged if the layout params carry no margins.
        val params = searchLayout.layoutParams as? ViewGroup.MarginLayoutParams
        params?.topMargin = BarUtils.getStatusBarHeight()
        searchLayout.setOnClickListener {
            JumpActivityManager.getInstance().toSearchActivity(mContext)
        }
        // Logged-out users are sent to login; logged-in users get the submit screen for original
        // submissions.
        ivSubmitAction.setOnClickListener {
            if (AppContext.getInstance().isLogin.not()) {
                JumpActivityManager.getInstance().toLoginActivity(mContext)
            } else {
                GlobalSubmitActivity.startGlobalSubmitActivity(mContext, SubmitType.ORIGINAL.key)
            }
        }
    }

    //------------------------------ 标题 start -------------------------------------------

    private fun initChildFragment() {
        val titles = arrayListOf<String>()
        val fragments = arrayListOf<Fragment>()
        // Each title maps by type to one page: types 0, 1 and 2 get a CircleProductFragment for
        // that type, and type 6 gets a CommunityActivityFragment. Any other type adds a title
        // without a page.
        titleList.forEach { circleTitleBean ->
            titles.add(circleTitleBean.title)
            when (circleTitleBean.type) {
                0 -> {
                    fragments.add(CircleProductFragment.newInstance(0))
                }
                1 -> {
                    fragments.add(CircleProductFragment.newInstance(1))
                }
                2 -> {
                    fragments.add(CircleProductFragment.newInstance(2))
                }
                6 -> {
                    fragments.add(CommunityActivityFragment.newInstance())
                }
            }
        }
        IndicatorHelper.bind(this@StudentCircleFragment, titles.toTypedArray(), fragments.toTypedArray(), titles.size, indicatorCircle, vpCircle)
        // The listener is added only on the first build, because vpCircle keeps its listeners
        // across rebuilds and each rebuild would otherwise add another one.
        if (cacheTabSize == 0) {
            vpCircle.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The submit button shows only on a type 0 tab, for a logged-in user whose
                    // info allows original uploads; missing user info counts as not allowed.
                    // Example: selecting a type 6 tab always hides it.
                    val isShow = AppContext.getInstance()?.appPref?.userInfo?.showOriginUpload() ?: false
                    val curType = titleList[position].type
                    if (curType == 0 && isShow && AppContext.getInstance().isLogin) {
                        ivSubmitAction.visibility = View.VISIBLE
                    } else {
                        ivSubmitAction.visibility = View.GONE
                    }
                }
            })
        }
        cacheTabSize = titleList.size
    }

    //------------------------------ 标题 end -------------------------------------------

    //------------------------------ 定位 start ------------------------------------------

    private fun startLocation() {
        // With both location permissions granted, location starts at once. Otherwise the
        // explanatory dialog is shown, and a later grant calls back into this method.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location = CommonLocation(object : LocationUtils.LocationListenerAdapter() {
                override fun onLocationOver(location: Location?) {
                    // A null fix is ignored. A real one is stored as the current coordinates and
                    // also sent through SystemModel, whose callback does nothing here.
                    if (location != null) {
                        AppContext.getInstance().appPref.currentLatLng = LocationData(location.latitude, location.longitude)
                        SystemModel {
                        }.setLocation(location.latitude,location.longitude)
                    }
                }
            })
            location?.startLocation(mContext.applicationContext)
        } else {
            requestCameraPermission()
        }
    }

    // The dialog cannot be dismissed by the back key or an outside touch. Only its positive button
    // asks the system for the LOCATION permission group.
    private fun requestCameraPermission() {
        XPopup.Builder(mContext)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false).asCustom(ConfirmDialog(mContext).apply {
                    setTitle("提示")
                    setContent("机变酷卡需要访问获取定位权限，用于同学圈功能根据您的当前位置推荐附近的用户，如果您不同意调用该权限，将导致该功能无法正常使用，但不影响本应用的其他功能。您可随时前往“设置”->“权限管理”，选择关闭权限。")
                    setPositive("允许")
                    setNegative("不允许")
                    setPositiveClick {
                        PermissionUtils.permission("LOCATION").callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(granted: MutableList<String>) {
                                LogUtils.d("scan qrCode requestCameraPermission")
                                // Calling startLocation again now passes the permission check and
                                // starts location.
                                startLocation()
                            }

                            override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) {
                                // On any denial, a further dialog is shown whose button just
                                // dismisses it.
                                CommonUtils.showCameraPermissionDialog(mContext) { dialog, _ ->
                                    dialog.dismiss()
                                }
                            }
                        }).request()
                    }
                    setNegativeClick { }
                }).show()
    }

    //------------------------------ 定位 end -------------------------------------------

    //------------------------------ 请求标题 start ---------------------------------------

    private fun requestCircleTitle() {
        CircleRequestHelper.getInstance().requestCircleTitle {
            // A response that arrives after the fragment is destroyed is dropped, so the views are
            // not touched.
            if (isDestroy) return@requestCircleTitle
            if (ApiHelper.filterError(it)) {
                val list = JSONUtils.getObjectList(it.responseData, "data", CircleTitleBean::class.java)
                // Tabs are rebuilt only when the count changes. Example: a first response of 4
                // titles builds 4 tabs and sets cacheTabSize to 4; a later response of 4 is
                // skipped even if the titles differ, and a response of 5 rebuilds. An empty list
                // never builds, since it matches the initial 0.
                if (cacheTabSize != list.size) {
                    titleList = list
                    initChildFragment()
                }
            }
        }
    }

    //------------------------------ 请求标题 end -----------------------------------------

    override fun onResume() {
        super.onResume()
        // Refetches titles when the app returns while this page is shown, but not when the
        // fragment resumes hidden.
        if (isVisibleToUser) {
            requestCircleTitle()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            requestCircleTitle()
        }
    }

    override fun handleMessage(event: Message) {
        super.handleMessage(event)
        // 同学圈切换
        if (event.what == 17) {
            // Only arg1 equal to 2 selects a page, with arg2 as the page index. vpCircle can be
            // null when the view is not present.
            if (vpCircle != null && event.arg1 == 2) {
                vpCircle.currentItem = event.arg2
            }
        }
    }

}
