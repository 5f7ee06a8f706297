package com.seldeno.jbkk.ui.home.fragment

import android.widget.LinearLayout
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.HomeModel
import com.seldeno.jbkk.modle.HomePosterBean
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.applyHomeContentLayout
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.widget.HonePosterDialog
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils

/**
 * The home tab: the sections of API_ABOARD_INDEX, each built by HomeUIHelper from its flag, and the
 * home pop-up poster.
 */
class HomeFragment : LazyFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initFragment() {
        requestHomePageData()
        requestHomePoster()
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
