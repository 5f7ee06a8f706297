/*
 * Shows a five-column grid of course categories handed in through the fragment arguments, and
 * opens a page when one is tapped. newInstance puts the list into the bundle as a Serializable.
 * subList reads it back lazily, so the adapter and the click listener share that one list. A tap
 * on a jump_type 1 item either asks the server for a third-party link before routing, or routes by
 * path; any other item routes by link and records a click event.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HomeModel
import com.seldeno.jbkk.modle.ShopAuthModel
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import foundation.base.fragment.LazyFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils

class CourseCategoryFragment : LazyFragment() {

    /**
     * Null when the "subList" argument is absent or is not an ArrayList.
     */
    private val subList: ArrayList<HomeModel.HomeSubBean>? by lazy {
        arguments?.getSerializable("subList") as? ArrayList<HomeModel.HomeSubBean>
    }

    companion object {

        @JvmStatic
        fun newInstance(subList: ArrayList<HomeModel.HomeSubBean>): CourseCategoryFragment {
            return CourseCategoryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("subList", subList)
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_category
    }

    override fun initFragment() {
        val rvCourseCategory = view!!.findViewById<RecyclerView>(R.id.rvCourseCategory)
        rvCourseCategory.setHasFixedSize(true)
        rvCourseCategory.isNestedScrollingEnabled = false
        // Five columns, matching the screen-width-divided-by-5 sizing in convert.
        rvCourseCategory.layoutManager = GridLayoutManager(mContext, 5)
        val courseCategoryAdapter = object : BaseQuickAdapter<HomeModel.HomeSubBean, BaseViewHolder>(R.layout.home_course_category_item, subList) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeSubBean) {
                helper.setText(R.id.tvCourse, item.name)
                GlideHelper.loadImage(mContext, helper.getView<View>(R.id.ivCourse) as ImageView, item.image, R.mipmap.default_course)
                // Tablets get a fixed 14sp label, converted to pixels because setTextSize is told
                // the unit is px.
                if (AppUtils.isTablet()) {
                    helper.getView<TextView>(R.id.tvCourse).setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14f).toFloat())
                }
                val layoutParams = helper.getView<ImageView>(R.id.ivCourse).layoutParams
                // Phone icon width is a fifth of the screen minus a 12dp gap: a 1080px screen at
                // density 3 gives 216 - 36 = 180px. Tablets use a fixed 65dp instead.
                val width = ScreenUtils.getAppScreenWidth() / 5 - SizeUtils.dp2px(12f)
                layoutParams.width = if (AppUtils.isTablet()) SizeUtils.dp2px(65f) else width
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = SizeUtils.dp2px(if (AppUtils.isTablet()) 25f else 10f)
                }
            }
        }
        courseCategoryAdapter.setOnItemClickListener { _, _, position ->
            subList!![position].apply {
                // For jump_type 1, the link value "goTkUrl" triggers the server lookup; otherwise
                // a blank path means the tap does nothing.
                if (jump_type == 1) {
                    if (link.equals("goTkUrl")) {
                        // The item's id, not its link, is the key sent for the lookup.
                        thirdPartAuth(id)
                    } else if (path.isNotBlank()) {
                        JumpActivityManager.getInstance().startRoutePage(mContext, path)
                    }
                } else {
                    JumpActivityManager.getInstance().startRoutePage(mContext, link)
                    // The event value joins id and name with an underscore, such as "12_Math".
                    TrackHelper.clickEventTrack("category_click","${id}_${name}")
                }
            }
        }
        rvCourseCategory.adapter = courseCategoryAdapter
    }

    /**
     * Shows the loading indicator and requests third-party link info. The result is parsed as
     * ShopAuthModel and its link is opened, with an empty string when the link is null.
     */
    private fun thirdPartAuth(link: String) {
        showLoading()
        MineRequestHelper.getInstance().getThirdLinkInfo(link) {
            // Runs before the checks, so the indicator is cleared on failed responses too.
            hideLoading()
            // Drops the result if the fragment was destroyed while waiting or
            // ApiHelper.filterError rejects the response.
            if (isDestroy || !ApiHelper.filterError(it)) {
                return@getThirdLinkInfo
            }
            val responseData = JSONUtils.getObject(it.responseData, ShopAuthModel::class.java)
            JumpActivityManager.getInstance().startRoutePage(mContext, responseData.link ?: "")
        }
    }

}
