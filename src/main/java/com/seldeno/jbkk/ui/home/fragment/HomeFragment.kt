package com.seldeno.jbkk.ui.home.fragment

import android.widget.LinearLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.HomeModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.applyHomeContentLayout
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils

/**
 * The home tab: the sections of API_ABOARD_INDEX, each built by HomeUIHelper from its flag.
 */
class HomeFragment : LazyFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initFragment() {
        requestHomePageData()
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
