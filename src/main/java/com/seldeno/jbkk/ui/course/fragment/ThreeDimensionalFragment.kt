/*
 * Shows one category of special courses, chosen by the type argument, as a two-column grid with an
 * optional banner header. initFragment builds the empty view, adapter, spacing and scroll
 * listener, then calls requestSpecialList. The request callback either sets errorLayout to an
 * empty or network-error state, or passes the parsed SpecialBean to applyLayout, which sets the
 * banner header and the list data. A back-to-top button appears once the list has scrolled past
 * one screen height.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SpecialBean
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.getScrollYDistance
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils
import kotlinx.android.synthetic.main.fragment_three_dimensional.*

class ThreeDimensionalFragment : LazyFragment() {

    // Category sent to requestSpecialList as a string; stays 0 when no argument was given.
    private var type: Int = 0
    // Used by the adapter as its empty view and by the request callback, which switches it between
    // the empty and network-error states.
    private lateinit var errorLayout: View

    private lateinit var adapterThreeDimensional: ThreeDimensionalAdapter

    companion object {
        @JvmStatic
        fun newInstance(type: Int) = ThreeDimensionalFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }

    override fun initFragment() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        type = arguments?.getInt("type", type) ?: type

        btnMoveTop.setOnClickListener {
            rvThreeDimensional.smoothScrollToPosition(0)
        }

        adapterThreeDimensional = ThreeDimensionalAdapter(null).apply {
            // The empty view is shown in place of the grid while there are no rows, so these error
            // states appear where the list would be.
            emptyView = errorLayout
            // The click position indexes the adapter data, so the clicked bean's name and id are
            // passed on to the modelling list screen.
            setOnItemClickListener { adapter, view, position ->
                val bean = adapterThreeDimensional.data[position]
                JumpActivityManager.getInstance().toModellingListActivity(
                    mContext, bean.name, bean.id.toString()
                )
            }
        }

        val spanCount = 2
        rvThreeDimensional.apply {
            layoutManager = GridLayoutManager(mContext, spanCount)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Subtracting the header count gives the banner header a negative position, so
                    // it gets no offsets, and grid items are numbered from 0.
                    val headerCount = if (parent.adapter is BaseQuickAdapter<*, *>) {
                        (parent.adapter as BaseQuickAdapter<*, *>)?.headerLayoutCount ?: 0
                    } else {
                        0
                    }
                    val pos = parent.getChildAdapterPosition(view) - headerCount
                    val space = SizeUtils.dp2px(10f)
                    if (pos < 0) {
                        return
                    }
                    // Only the first row gets top spacing; every item gets a bottom gap, so rows
                    // are separated by a single gap.
                    if (pos < spanCount) {
                        outRect.top = space
                    }
                    // With spanCount 2 and space 10dp, item 0 gets left 10 and right 5, and item 1
                    // gets left 5 and right 10. The gap between the columns is then 10, the same
                    // as the outer edges.
                    if (pos % spanCount == 0) {//左
                        outRect.left = space
                        outRect.right = space / 2
                    } else if (pos % spanCount == 1) {//右
                        outRect.left = space / 2
                        outRect.right = space
                    } else {//中间
                        outRect.right = space / 2
                        outRect.left = space / 2
                    }
                    outRect.bottom = space
                }
            })
            adapter = adapterThreeDimensional
        }

        rvThreeDimensional.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button is shown only while the distance from getScrollYDistance exceeds the
                // app screen height, and it is hidden again after scrolling back.
                val scrollYDistance = recyclerView.getScrollYDistance()
                if (scrollYDistance > ScreenUtils.getAppScreenHeight()) {
                    btnMoveTop.visibility = View.VISIBLE
                } else {
                    btnMoveTop.visibility = View.GONE
                }
            }
        })

        requestSpecialList()
    }

    override fun getLayoutId() = R.layout.fragment_three_dimensional

    private var requesting = false

    // The callback returns early once the fragment is destroyed, so views are not touched after
    // that.
    private fun requestSpecialList() {
        requesting = true
        CourseRequestHelper.getInstance()
            .requestSpecialList(type.toString()) { baseRestApi ->
                if (isDestroy) {
                    return@requestSpecialList
                }
                // If filterError passes, the response is parsed into SpecialBean: a null or empty
                // list sets errorLayout to empty, and any other list goes to applyLayout. A failed
                // request sets errorLayout to the network error state.
                if (ApiHelper.filterError(baseRestApi)) {
                    val specialBean = JSONUtils.getObject(
                        baseRestApi.responseData, SpecialBean::class.java
                    )
                    if (specialBean.list.data.isNullOrEmpty()) {
                        //列表为空
                        ErrorLayoutHelper.getInstance()
                            .updateError(errorLayout, ErrorEnum.empty)
                    } else {
                        //有数据
                        applyLayout(specialBean)
                    }
                } else {
                    //错误
                    ErrorLayoutHelper.getInstance()
                        .updateError(errorLayout, ErrorEnum.netError)
                }
            }
    }

    private fun applyLayout(specialBean: SpecialBean) {
        //banner
        if (!specialBean.banner.data.isNullOrEmpty()) {
            val headView =
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_three_dimensional_head, null, false)
            headView.findViewById<XBanner>(R.id.xbBanner).run {
                setIsClipChildrenMode(true)
                // Each banner entry becomes a SimpleBannerInfo with that entry's url. loadImage
                // and the click handler look up the same banner list by position: one loads the
                // image over a grey placeholder, the other opens the entry's link.
                setBannerData(
                    R.layout.item_home_banner,
                    specialBean.banner.data.map {
                        object : SimpleBannerInfo() {
                            override fun getXBannerUrl(): String {
                                return it.url
                            }
                        }
                    })
                loadImage { _, _, view, position ->
                    val adBean = specialBean.banner.data[position]
                    GlideHelper.loadImage(
                        mContext, view as ImageView, adBean.url, R.color.color_f8f8f8
                    )
                }
                setOnItemClickListener { _, _, _, position ->
                    JumpActivityManager.getInstance().startRoutePage(
                        mContext, specialBean.banner.data[position].link
                    )
                }
            }
            adapterThreeDimensional.apply {
                // Old headers are removed first, so a repeated applyLayout still leaves one banner
                // header.
                removeAllHeaderView()
                addHeaderView(headView)
            }
        }
        adapterThreeDimensional.setNewData(specialBean.list.data)
    }
}
