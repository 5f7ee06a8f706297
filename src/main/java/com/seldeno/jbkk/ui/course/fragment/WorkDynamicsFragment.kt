/*
 * Shows a paged, pull-to-refresh list of WorkDynamics rows for one cid, loaded from the special
 * task list when type is 1 and from the special comment list otherwise. initFragment reads the
 * arguments, wires the row and child click handlers and the SmartRefreshLayout listeners, then
 * calls autoRefresh, which starts the first load through getDataFromType(false); loading more
 * calls it with true. Both request methods share the page counter, which is reset to 1 on refresh
 * and incremented only after a non-empty response. Row actions (follow, like, report, share)
 * change the adapter's item objects in place and redraw the row. When the detail screen returns,
 * onActivityResult copies its like count, like status and follow state back into the tapped row.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.JsonUtils
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.common.RequestCodeConstant
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.modle.WorkDynamicsModel
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareExpand
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.adapter.WorkDynamicsAdapter
import com.seldeno.jbkk.widget.BottomConfirmPopupWindow
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils
import kotlin.math.abs

/**
 * Instances should come from newInstance, because initFragment takes type and cid only from the
 * arguments bundle.
 */
class WorkDynamicsFragment : LazyFragment() {

    companion object {

        /**
         * @param type
         * 1: 特训作业
         * 2: 特训沟通
         * */
        @JvmStatic
        fun newInstance(type: Int, cid: String): WorkDynamicsFragment {
            // The keys "type" and "cid" must match the ones initFragment reads back, or the
            // fragment falls back to type 0 and an empty cid.
            val fragment = WorkDynamicsFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("cid", cid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays 0 when no argument is given, and getDataFromType sends 0, like any value other than 1,
     * to the comment list.
     */
    private var type: Int = 0
    /**
     * Passed unchanged to every list request; it is an empty string when the argument is missing.
     */
    private var cid: String = ""
    private var requesting = false
    /**
     * Next page number to request. Example: a refresh asks for page 1 and a non-empty reply moves
     * this to 2; load-more then asks for page 2, and if that page is empty the value stays 2 and
     * the footer shows no more data.
     */
    private var page = 1
    /**
     * Set as the adapter's empty view; ErrorLayoutHelper switches it between the empty state and
     * the network error state.
     */
    private lateinit var errorLayout: View
    private lateinit var workDynamicsAdapter: WorkDynamicsAdapter
    /**
     * Replaced by a new popup on each report call.
     */
    private var reportWindow: BottomConfirmPopupWindow? = null
    private var shareBean: ShareModel? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_work_dynamics
    }

    override fun initFragment() {
        // Inflated with no parent because the adapter attaches it as its empty view.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)

        // Passing the current value as the default keeps 0 when the key is missing, and the elvis
        // covers null arguments.
        type = arguments?.getInt("type", type) ?: type
        cid = arguments?.getString("cid") ?: cid

        // Starts with no data; the first rows arrive from the autoRefresh at the end of this
        // method.
        workDynamicsAdapter = WorkDynamicsAdapter(null)
        workDynamicsAdapter.emptyView = errorLayout
        // The cast to WorkDynamics relies on both request methods filling the adapter only with
        // that type.
        workDynamicsAdapter.setOnItemClickListener { _, _, position ->
            val item: WorkDynamicsModel.WorkDynamics =
                workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
            // Only items with task_show_type 0 open the detail screen. The position goes into the
            // config and request code REQUEST_CODE_FAVOUR, so onActivityResult can write the result back to this
            // row.
            if (item.task_show_type == 0) {
                JumpActivityManager.getInstance().toProductInfoActivity(
                    this,
                    ProductInfoConfig.createConfig(position, item.id),
                    RequestCodeConstant.REQUEST_CODE_FAVOUR
                )
            }
        }
        // Child clicks are routed by view id, and ids not listed here do nothing. The avatar and
        // the nickname both open the user home page for item.user_id.
        workDynamicsAdapter.setOnItemChildClickListener { _, view, position ->
            val item: WorkDynamicsModel.WorkDynamics =
                workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
            when (view.id) {
                R.id.tvFocusOn -> { //关注用户
                    toggleFocus(position)
                }
                R.id.ivAvatar -> {
                    JumpActivityManager.getInstance()
                        .toUserHomePageActivity(mContext, item.user_id)
                }
                R.id.tvNickName -> {  //跳转到用户主页
                    JumpActivityManager.getInstance()
                        .toUserHomePageActivity(mContext, item.user_id)
                }
                R.id.layoutFavour -> {
                    toggleFavour(position)
                }
                R.id.llPurchaseLayout -> { //举报
                    report(item)
                }
                R.id.layoutSend -> { //分享
                    share(item)
                }
            }
        }

        // Both gestures start enabled. An empty first page later turns load-more off, and a
        // non-empty refresh turns it back on.
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // The lambda parameter shadows the local refreshLayout; the request callbacks look the
        // layout up again through requireView.
        refreshLayout.setOnRefreshListener { refreshLayout -> //下拉刷新数据
            getDataFromType(false)
        }
        refreshLayout.setOnLoadMoreListener { refreshLayout -> //上滑刷新
            getDataFromType(true)
        }
        // requesting goes back to false once the layout returns to the None state after a refresh
        // or load-more has been finished.
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState
            ) {
                super.onStateChanged(refreshLayout, oldState, newState)
                if (newState == RefreshState.None) {
                    requesting = false
                }
            }
        })

        val rvHotCourse: RecyclerView = requireView().findViewById(R.id.rvWorkDynamics)
        rvHotCourse.layoutManager = LinearLayoutManager(mContext)
        rvHotCourse.adapter = workDynamicsAdapter
        // autoRefresh fires the refresh listener above, so the first page is requested through
        // getDataFromType(false).
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * Only type 1 selects the task list, and every other value requests comments.
     */
    private fun getDataFromType(isLoadMore: Boolean) {
        if (type == 1) { //特训作业
            requestSpecialTaskList(isLoadMore)
        } else { //特训沟通
            requestSpecialCommentList(isLoadMore)
        }
    }

    /**
     * A refresh restarts from page 1, while load-more asks for the current page value.
     */
    private fun requestSpecialTaskList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        requesting = true
        CourseRequestHelper.getInstance().requestSpecialTaskList(cid, page) {
            // Returns early once the fragment is destroyed, because requireView below would throw
            // when there is no view.
            if (isDestroy) {
                return@requestSpecialTaskList
            }
            // Only responses that pass ApiHelper.filterError are parsed. Every other result falls
            // into the network-error branch.
            if (ApiHelper.filterError(it)) {
                val responseData = it.responseData
                // Parses the "data" array into rows, and a null or empty result both take the
                // empty branch.
                val dataList: List<WorkDynamicsModel.WorkDynamics>? =
                    JSONUtils.getObjectList(
                        responseData,
                        "data",
                        WorkDynamicsModel.WorkDynamics::class.java
                    )
                val isEmpty = dataList.isNullOrEmpty()
                if (!isEmpty) {
                    // Moves to the next page only when rows arrived, so an empty or failed page is
                    // requested again next time.
                    ++page
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMore()
                    if (!isLoadMore) {
                        // A refresh replaces all rows, and load-more appends to the existing ones.
                        workDynamicsAdapter.setNewData(dataList)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableLoadMore(true)
                    } else {
                        workDynamicsAdapter.addData(dataList)
                    }
                } else {
                    // An empty first page clears the list and shows the empty state. Load-more is
                    // turned off, so only a pull-down refresh can try again.
                    if (!isLoadMore) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableLoadMore(false)
                        workDynamicsAdapter.setNewData(null)
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                    } else {
                        // An empty later page keeps the rows already shown and marks the end of
                        // the list.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                    }
                }
            } else {
                // On failure both indicators stop and errorLayout shows the network error; page is
                // unchanged, so a retry asks for the same page.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    /**
     * Follows the same flow as requestSpecialTaskList and differs only in the CourseRequestHelper
     * call, so a change to one usually belongs in both.
     */
    private fun requestSpecialCommentList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        requesting = true
        CourseRequestHelper.getInstance().requestSpecialCommentList(cid, page) {
            if (isDestroy) {
                return@requestSpecialCommentList
            }
            if (ApiHelper.filterError(it)) {
                val responseData = it.responseData
                val dataList: List<WorkDynamicsModel.WorkDynamics>? =
                    JSONUtils.getObjectList(
                        responseData,
                        "data",
                        WorkDynamicsModel.WorkDynamics::class.java
                    )
                val isEmpty = dataList.isNullOrEmpty()
                if (!isEmpty) {
                    ++page
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMore()
                    if (!isLoadMore) {
                        workDynamicsAdapter.setNewData(dataList)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableLoadMore(true)
                    } else {
                        workDynamicsAdapter.addData(dataList)
                    }
                } else {
                    if (!isLoadMore) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableLoadMore(false)
                        workDynamicsAdapter.setNewData(null)
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                    }
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    /**
     * 切换关注状态
     * */
    private fun toggleFocus(position: Int) {
        // The item object is taken before the request, and the callback changes that same object.
        val item: WorkDynamicsModel.WorkDynamics =
            workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
        CircleRequestHelper.getInstance().requestUserFocus(item.user_id) {
            if (isDestroy) {
                return@requestUserFocus
            }
            if (ApiHelper.filterError(it)) {
                // Flips 0 and 1: focus 0 gives abs(-1) = 1, and focus 1 gives abs(0) = 0.
                item.focus = abs(item.focus - 1)
                workDynamicsAdapter.notifyItemChanged(position)
            }
        }
    }

    private fun toggleFavour(position: Int) {
        val item: WorkDynamicsModel.WorkDynamics =
            workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
        // A favourType of 0 sends 1, and any other value sends 0.
        val favourType = if (item.favourType == 0) {
            1  //操作此为点赞
        } else {
            0  //操作此为取消点赞
        }
        CourseRequestHelper.getInstance().requestProductFavour(
            item.id,
            favourType
        ) { iRequestResult: BaseRestApi ->
            if (isDestroy) {
                return@requestProductFavour
            }
            if (ApiHelper.filterError(iRequestResult)) {
                val responseData = iRequestResult.responseData
                // The server's "status" wins, and the requested favourType is used only when
                // "status" is absent. Example: favourType 0 sends 1, and a reply without "status"
                // sets the item to 1.
                favourType.let {
                    item.favourType =
                        JsonUtils.getInt(responseData, "status", it)
                }
                // Takes the count string from the reply and keeps the current favour when "count"
                // is absent.
                item.favour =
                    JsonUtils.getString(responseData, "count", item.favour)
                workDynamicsAdapter.notifyItemChanged(position)
            }
        }
    }

    private fun report(productInfo: WorkDynamicsModel.WorkDynamics?) {
        // The login check runs before the null check, so a logged-out user is sent to login even
        // when no item is given.
        if (!AppContext.getInstance().isLogin) {
            JumpActivityManager.getInstance().toLoginActivity(mContext)
            return
        }
        if (productInfo == null) {
            return
        }
        // rebuilt on every call so the report targets the current item
        reportWindow = BottomConfirmPopupWindow(mContext)
            .setData(
                "\u4e3e\u62a5", "\u53d6\u6d88",
                {
                    // Confirming opens the report options for the item id, and the second, empty
                    // lambda makes cancel just close the popup.
                    JumpActivityManager
                        .getInstance()
                        .toReportOptionActivity(mContext, productInfo.id)
                },
                {})
        // moveUpToKeyboard(false) stops the popup from moving when a soft keyboard appears.
        XPopup.Builder(mContext)
            .moveUpToKeyboard(false)
            .asCustom(reportWindow)
            .show()
    }

    /**
     * Fetches share details for the item id with the "taskDetail" key. A null result shows no
     * popup.
     */
    private fun share(productInfo: WorkDynamicsModel.WorkDynamics) {
        shareBean = productInfo.share
        ShareExpand.getInstance()
            .getShareDetail(
                mContext,
                productInfo.id,
                "taskDetail"
            ) {
                it?.let { it1 ->
                    val shareHelper = ShareHelper.getInstance()
                    // Both branches build the same entity with copy link shown, and only the
                    // user's own items get a poster action built from user_id and id.
                    val shareEntity = if (productInfo.isSelf) {
                        ShareEntity.createMinEntity(
                            it1.link,
                            it1.img,
                            it1.intro,
                            "",
                            it1.path,
                            it1.wxid
                        ).apply {
                            setShowCopyLink(true)
                            setPosterAction(
                                PosterEntity(productInfo.user_id, productInfo.id, false)
                            )
                        }
                    } else {
                        ShareEntity.createMinEntity(
                            it1.link,
                            it1.img,
                            it1.intro,
                            "",
                            it1.path,
                            it1.wxid
                        ).apply {
                            setShowCopyLink(true)
                        }
                    }
                    // Both branches record statistics under the item id with type "task".
                    shareEntity.setStatisticsTarget(productInfo.id)
                    shareEntity.setStatisticsType("task")
                    shareHelper.showSharePopupWindow(mContext, shareEntity, null)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_CODE_FAVOUR must match the request code used in the item click handler.
        if (requestCode == RequestCodeConstant.REQUEST_CODE_FAVOUR) {
            val intent = data
            // A cancelled result or a missing intent leaves the row unchanged.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return
            }
            // Missing extras fall back to defaults: position -1 skips the update, count becomes
            // "0", and status and focus become -1.
            val position = intent.getIntExtra("position", -1)
            val count = intent.getStringExtra("count") ?: "0"
            val status = intent.getIntExtra("status", -1)
            val focus = intent.getIntExtra("focus", -1)
            // The position is the one the item click handler put into ProductInfoConfig, and it is
            // used as an index into the current data.
            if (position >= 0) {
                val item: WorkDynamicsModel.WorkDynamics =
                    workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
                item.favour = count
                item.favourType = status
                item.focus = focus
                // Redraws every row, although only one item changed.
                workDynamicsAdapter.notifyDataSetChanged()
            }
        }
    }
}
