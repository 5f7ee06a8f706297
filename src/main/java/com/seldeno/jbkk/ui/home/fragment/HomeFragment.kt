package com.seldeno.jbkk.ui.home.fragment

import android.widget.LinearLayout
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HomeModel
import com.seldeno.jbkk.modle.HomePosterBean
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.activity.AllTaskActivity
import com.seldeno.jbkk.ui.home.applyHomeContentLayout
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.widget.HonePosterDialog
import com.seldeno.jbkk.widget.SignInRemindDialog
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils

/**
 * The home tab: the sections of API_ABOARD_INDEX, each built by HomeUIHelper from its flag, the
 * home pop-up poster and, for a logged-in user, the sign-in prompt.
 */
class HomeFragment : LazyFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initFragment() {
        requestHomePageData()
        requestHomePoster()
        if (AppContext.getInstance().isLogin) requestIndexSign()
    }

    /**
     * The sign-in prompt, when the server asks for it (is_show_up 1). The button's flag is sent back as
     * is_show_up; the growth-task button (1) also opens the growth tasks.
     */
    private fun requestIndexSign() {
        HomeRequestHelper.getInstance().requestIndexSign {
            if (isDestroy || !ApiHelper.filterError(it, false) || it.responseData?.optInt("is_show_up") != 1) return@requestIndexSign
            XPopup.Builder(mContext).asCustom(SignInRemindDialog(mContext).apply {
                flagClickListener = { flag ->
                    HomeRequestHelper.getInstance().requestSignNoRemind(flag) {}
                    if (flag == 1) JumpActivityManager.getInstance().startActivity(mContext, AllTaskActivity::class.java)
                }
            }).show()
        }
    }

    /**
     * The home pop-up poster: shown when forced, when it is new or changed, or once its interval
     * (popup_num days) has passed since it last showed.
     */
    private fun requestHomePoster() {
        val shown = PosterHelper.getHomePoster()
        HomeRequestHelper.getInstance().requestHomePoster(shown?.intervalNum ?: 0, shown?.updateTime ?: 0,
            shown?.tagUpdateTime ?: 0) {
            if (isDestroy || !ApiHelper.filterError(it, false)) return@requestHomePoster
            val poster = JSONUtils.getObject(it.responseData, HomePosterBean::class.java)
            if (poster == null || poster.list.isNullOrEmpty()) return@requestHomePoster
            if (shown == null || poster.force == 1 || poster.updateTime != shown.updateTime
                || poster.tagUpdateTime != shown.tagUpdateTime
                || CommonUtils.currentTimeSeconds() >= shown.displayTime + poster.intervalTime) {
                XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(HonePosterDialog(mContext).setData(poster))
                    .show()
                PosterHelper.saveHomePoster(poster)
            }
        }
    }

    private fun requestHomePageData() {
        showLoading()
        HomeRequestHelper.getInstance().requestHomePageData {
            hideLoading()
            if (isDestroy || !ApiHelper.filterError(it)) return@requestHomePageData
            val homeModelList = JSONUtils.getObjectList(it.responseData, "data", HomeModel::class.java)
            applyHomeContentLayout(mContext, childFragmentManager,
                requireView().findViewById<LinearLayout>(R.id.homeContentLayout), homeModelList)
        }
    }
}
