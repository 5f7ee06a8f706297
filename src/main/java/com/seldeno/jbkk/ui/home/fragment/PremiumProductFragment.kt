/*
 * Shows a paged grid of a course's premium products and keeps each row's like state in step with
 * the server. The course id comes from the fragment arguments, and the first page is fetched when
 * the fragment initialises and again after every "login_success" notification. Load-more gestures
 * fetch the next page. Tapping a row's like area sends a toggle request and patches that row from
 * the reply. Tapping the row opens a detail screen whose result is written back into the same row
 * in onActivityResult.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.common.RequestCodeConstant
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.PremiumProductModel
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_premium_product.*

/**
 * 高级课程产品
 */
class PremiumProductFragment : LazyFragment() {

    companion object {
        /**
         * The "courseId" key must match the one read back in initFragment.
         */
        fun newInstance(courseId: String): PremiumProductFragment {
            val fragment = PremiumProductFragment()
            val bundle = Bundle()
            bundle.putString("courseId", courseId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Inflated once in initView and used as the adapter's empty view, so the empty state can be
    // updated later without re-inflating.
    private var errorLayout: View? = null

    private var productAdapter: BaseQuickAdapter<PremiumProductModel, BaseViewHolder>? = null
    // Next page to request: reset to 1 for a fresh load and advanced only after a non-empty reply.
    private var page = 1

    private var courseId = ""

    override fun getLayoutId(): Int = R.layout.fragment_premium_product

    override fun initFragment() {
        // The value read is never null; a missing argument keeps the empty default.
        courseId = arguments?.getString("courseId", courseId) ?: courseId
        // Paired with the removal in onDestroy so the notification centre does not keep calling a
        // destroyed fragment.
        NotificationCenter.defaultCenter.addListener("login_success", this)
        initView()
        requestProduct(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.defaultCenter.removeListener("login_success", this)
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification != null && "login_success" == notification.key) {
            requestProduct(false)
            return true
        }
        return false
    }

    private fun initView() {
        errorContainer.visibility = View.GONE
        ErrorLayoutHelper.getInstance().updateError(error_layout, ErrorEnum.none)
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)

        productAdapter = object : BaseQuickAdapter<PremiumProductModel, BaseViewHolder>(R.layout.premium_product_item, null) {
            override fun convert(helper: BaseViewHolder, item: PremiumProductModel) {
                val ivImage = helper.getView<ImageView>(R.id.ivCover)
                GlideHelper.loadImage(mContext, ivImage, item.photos, R.mipmap.default_course)
                helper.setText(R.id.tvTitle, item.title)
                helper.setText(R.id.tvDate, item.createtime)

                val ivHead = helper.getView<ImageView>(R.id.ivAvatar)
                GlideHelper.loadImage(mContext, ivHead, item.avatar, R.mipmap.defualt_user_head)
                helper.setText(R.id.tvName, item.nickname)

                helper.setImageResource(R.id.ivPraise, if (item.favourType == 1) R.mipmap.icon_course_favour_sel else R.mipmap.icon_course_favour)
                helper.setText(R.id.tvPraiseNum, item.favour)

                // Routes taps on the like area to the item-child click listener instead of the
                // whole-row click.
                helper.addOnClickListener(R.id.praiseLay)
            }
        }

        productAdapter!!.emptyView = errorLayout
        productAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (null != productAdapter) {
                if (R.id.praiseLay == view.id) {
                    doFavour(position)
                }
            }
        }
        productAdapter!!.setOnItemClickListener { _, _, position -> itemClick(position) }

        val refreshLayout = productRefresh
        // Tablets get two columns, other devices one; the same count feeds both the spacing
        // decoration and the GridLayoutManager so gaps match the columns.
        val SpanNum = if (AppUtils.isTablet()) {
            2
        } else {
            1
        }
        refreshLayout.setRefreshMode(false, true)
        refreshLayout.setRefreshPadding(0, SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f))
        refreshLayout.addRefreshDecoration(GridSpaceItemDecoration(SpanNum, SizeUtils.dp2px(10f), true))
        refreshLayout.setRefreshAdapter(GridLayoutManager(mContext, SpanNum), productAdapter!!)
        // The first callback is empty, so only the second (load-more) callback triggers a request.
        refreshLayout.setRefreshListener({}, {
            requestProduct(true)
        })
    }

    private fun requestProduct(isLoadMore: Boolean) {
        // A fresh load always starts again from page 1, replacing rather than appending rows.
        if (false == isLoadMore) {
            page = 1
        }
        CourseRequestHelper.getInstance().requestPremiumCourseProductList(courseId, page) { objectApi ->
            if (!isDestroy && ApiHelper.filterError(objectApi)) {
                val remoteMsgModels: List<PremiumProductModel>? = JSONUtils.getObjectList(objectApi.responseData, "data", PremiumProductModel::class.java)
                if (null != remoteMsgModels && remoteMsgModels.isNotEmpty()) {
                    // Example: page 1 returns items, so page becomes 2 and the next load-more asks
                    // for page 2. An empty reply leaves page unchanged.
                    page++
                    productRefresh.finishRefresh()
                    if (isLoadMore) {
                        productAdapter?.addData(remoteMsgModels)
                    } else {
                        productAdapter?.setNewData(remoteMsgModels)
                        // Re-applies the modes after a non-empty first page, reversing the
                        // switch-off made on an empty one.
                        productRefresh.setRefreshMode(false, true)
                    }
                } else {
                    if (isLoadMore) {
                        // An empty later page only marks the list as finished and keeps the rows
                        // already shown.
                        productRefresh.finishLoadMoreWithNoMoreData()
                    } else {
                        productRefresh.finishRefresh()
                        // An empty first page clears the rows and switches the second mode flag
                        // off, so the product-empty view shows in place of the grid.
                        productRefresh.setRefreshMode(false, false)
                        productAdapter?.setNewData(null)
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.productEmpty)
                    }
                }
            } else if (!isDestroy) {
                productRefresh.finishRefresh()
            }
        }
    }

    private fun itemClick(position: Int) {
        if (null != productAdapter) {
            val item = productAdapter!!.data[position]
            val config = ProductInfoConfig.createConfig(position, item.id)
            // REQUEST_CODE_FAVOUR must match the request code checked in onActivityResult. The position goes into
            // the config so the result can say which row to update.
            JumpActivityManager.getInstance().toProductInfoActivity(this, config, RequestCodeConstant.REQUEST_CODE_FAVOUR)
        }
    }

    private fun doFavour(position: Int) {
        val model = productAdapter!!.data[position]
        val status: Int
        // Requests the opposite state: 0 becomes 1, and any other value becomes 0.
        if (0 == model.favourType) {
            status = 1
        } else {
            status = 0
        }
        CourseRequestHelper.getInstance().requestProductFavour(model.id, status) { objectApi ->
            if (!isDestroy && ApiHelper.filterError(objectApi)) {
                // Values missing from the reply fall back to the requested status and the current
                // count, so the row still flips locally.
                model.favourType = JsonUtils.getInt(objectApi.responseData, "status", status)
                model.favour = JsonUtils.getString(objectApi.responseData, "count", model.favour)
                productAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCodeConstant.REQUEST_CODE_FAVOUR && resultCode == Activity.RESULT_OK && null != data) {
            // Missing extras give position -1 and status -1; the position check below skips the
            // update when no row was sent back.
            val position = data.getIntExtra("position", -1)
            val favour = data.getStringExtra("count")
            val favourType = data.getIntExtra("status", -1)
            if (position >= 0) {
                if (null != productAdapter) {
                    val model = productAdapter!!.data[position]
                    model.favour = favour
                    model.favourType = favourType
                    productAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

}
