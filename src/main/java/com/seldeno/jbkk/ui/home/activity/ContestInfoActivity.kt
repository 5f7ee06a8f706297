/*
 * Shows one contest's detail screen: a header built from the contest info, with a three-column
 * grid of contest tasks under it, paged through a pull-to-refresh layout. Creation reads the
 * contest id, subscribes to two notifications, sets up the status bar, title bar and list, then
 * requests the contest info. Only the first successful info response starts loading page 1 of the
 * tasks, so the header is always applied before the tasks arrive. The page counter is shared by
 * refresh, load-more and the browse screen opened on item click, and a scroll listener fades the
 * title bar in as the header leaves.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ContestInfoModel
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.adapter.ContestTaskAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.scrollYDistance
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.status.StatusBarUtil
import foundation.util.JSONUtils
import java.util.ArrayList

class ContestInfoActivity : BaseActivity() {

    /**
     * Next page to request: reset to 1 on refresh and raised only after a non-empty result, so
     * after page 1 loads it holds 2.
     */
    private var page: Int = 1
    /**
     * Falls back to an empty string when the extra is missing; every request sends it as given.
     */
    private lateinit var contestId: String
    private lateinit var taskAdapter: ContestTaskAdapter
    private var errorLayout: View? = null
    /**
     * Null until the first info response parses; until then a click on a non-example task does
     * nothing.
     */
    private var contestInfoModel: ContestInfoModel? = null
    /**
     * Inflated once by applyView and reused on every later info response.
     */
    private lateinit var headerView: View
    /**
     * Taken from the contest info; while it is null the share button does nothing and applyView
     * hides it.
     */
    private var shareModel: ShareModel? = null

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_contest_info)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contestId = intent.getStringExtra("contestId") ?: ""
        NotificationCenter.defaultCenter.addListener("login_success", this)
        NotificationCenter.defaultCenter.addListener("course_submit_success", this)
        initStatusView()
        initTitleLayout()
        initRefreshLayout()
        requestContestInfo()
    }

    /**
     * A login reloads the info and, since isFirst defaults to true, the task list from page 1. A
     * course submission refreshes only the header and keeps the loaded tasks. It returns true only
     * for these two keys.
     */
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification == null) {
            return false
        }
        if (notification.key == "login_success") {
            requestContestInfo()
            return true
        }
        if (notification.key == "course_submit_success") {
            requestContestInfo(isFirst = false)
            return true
        }
        return false
    }

    private fun initStatusView() {
        // Lets content draw under the status bar; the spacer and the white back button's top
        // margin are both set to the status bar height so nothing sits beneath it.
        _rootView.setFitsSystemWindows(false)
        findViewById<View>(R.id.statusBar).layoutParams.height = BarUtils.getStatusBarHeight()
        (findViewById<ImageView>(R.id.ivWhiteBack).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = BarUtils.getStatusBarHeight()
        }
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
    }

    private fun initTitleLayout() {
        findViewById<ImageView>(R.id.ivWhiteBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivNavBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivNavShare).setOnClickListener {
            val share = shareModel
            if (share != null) {
                ShareHelper.getInstance()
                    .showSharePopupWindow(
                        this, ShareEntity.createLinkEntity(
                            share
                        ).apply {
                            // Tags the share with the contest id and a fixed type string.
                            statisticsTarget = contestId
                            statisticsType = "matchMain"
                        }, null
                    )
            }
        }

        // Shown until applyView replaces it with the contest name, which uses the same fallback.
        findViewById<TextView>(R.id.tvNavTitle).text = intent.getStringExtra("title") ?: "\u7ade\u8d5b\u8be6\u60c5"
        // The title bar starts fully transparent; the scroll listener raises its alpha.
        findViewById<LinearLayout>(R.id.titleLayout).alpha = 0f
        findViewById<LinearLayout>(R.id.titleLayout).setBackgroundResource(R.color.white)
    }

    private fun initRefreshLayout() {
        // Empty view for the adapter; each request sets its state through ErrorLayoutHelper (none,
        // empty or netError).
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        taskAdapter = ContestTaskAdapter(null).apply {
            setEmptyView(errorLayout)
            // Keeps the header visible together with the empty view when the list has no items.
            setHeaderAndEmpty(true)
            setOnItemClickListener { _, _, position ->
                val contestTaskModel = taskAdapter.data[position] as ContestTaskModel
                // Example tasks open their own info page. Other tasks open the browse screen with
                // only the non-example tasks.
                if (contestTaskModel.isExample) {
                    JumpActivityManager.getInstance()
                        .toContestTaskInfoActivity(mContext, contestTaskModel.task_id)
                } else {
                    contestInfoModel?.let {
                        // Example items are skipped, so the position is shifted by their count
                        var exIndex = 0
                        val data = ArrayList<ContestTaskModel>().apply {
                            taskAdapter.data.forEachIndexed { index, it ->
                                if (it != null) {
                                    if (it.isExample) {
                                        // Counts only the examples before the clicked item. For
                                        // data [ex, ex, A, B] and a click at position 3, exIndex
                                        // is 2 and data is [A, B], so the browse screen gets index
                                        // 1, which is B.
                                        if (index < position) exIndex++
                                    } else {
                                        this.add(it)
                                    }
                                }
                            }
                        }
                        // Passes the current page counter, which is already the next page to load.
                        JumpActivityManager.getInstance()
                            .toContestBrowseActivity(
                                mContext,
                                page,
                                position - exIndex,
                                data,
                                it
                            )
                    }
                }
            }
        }
        findViewById<RefreshLayout>(R.id.contestInfoRefresh).apply {
            // Enables both pull-to-refresh and load-more. The first listener reloads from page 1;
            // the second loads the next page.
            setRefreshMode(true, true)
            setRefreshListener({
                requestContestTaskList(false)
            }, {
                requestContestTaskList(true)
            })
            // The grid layout manager subclasses LinearLayoutManager, so the cast in the scroll
            // listener holds.
            val manager = GridLayoutManager(mContext, 3)
            setRefreshAdapter(manager, taskAdapter)
            addRefreshDecoration(object : RecyclerView.ItemDecoration() {})
            // Fade the title bar in while the header scrolls out of view
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val firstVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val scrollYDistance = recyclerView.scrollYDistance
                    // Scroll distance at which the title bar becomes opaque. For a 1080 px wide
                    // screen and a 156 px title bar: 1080 × 0.7 − 156 = 600 px.
                    val threshold =
                        ScreenUtils.getScreenWidth() * 0.7f - SizeUtils.getMeasuredHeight(this@ContestInfoActivity.findViewById<LinearLayout>(R.id.titleLayout))
                    // Once the header's first row has left the top, or the distance passes the
                    // threshold, the title is opaque and the white back button is hidden.
                    if (scrollYDistance > threshold || firstVisibleItemPosition != 0) {
                        this@ContestInfoActivity.findViewById<LinearLayout>(R.id.titleLayout).alpha = 1f
                        this@ContestInfoActivity.findViewById<ImageView>(R.id.ivWhiteBack).alpha = 0f
                    } else {
                        // Ratio rounded to two decimals. At 300 px with a 600 px threshold, the
                        // title alpha is 0.5 and the white back button's alpha is also 0.5.
                        val alpha = CommonUtils.div(scrollYDistance, threshold, 2).toFloat()
                        this@ContestInfoActivity.findViewById<LinearLayout>(R.id.titleLayout).alpha = alpha
                        this@ContestInfoActivity.findViewById<ImageView>(R.id.ivWhiteBack).alpha = 1 - alpha
                    }
                }
            })
        }
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }

    /**
     * On success with isFirst, loading stays up until the task list request hides it; without
     * isFirst it is hidden here. A model that fails to parse shows the empty state, and an API
     * error shows the network error.
     */
    private fun requestContestInfo(isFirst: Boolean = true) {
        showLoading()
        HomeRequestHelper.getInstance().requestContestInfo(contestId) { apiData ->
            if (isDestroy) {
                return@requestContestInfo
            }
            if (ApiHelper.filterError(apiData)) {
                JSONUtils.fromJson<ContestInfoModel>(
                    apiData.responseData.toString(),
                    ContestInfoModel::class.java
                ).let {
                    if (it == null) {
                        showError(false)
                    } else {
                        applyView(it)
                        if (isFirst) {
                            requestContestTaskList(false)
                        } else {
                            hideLoading()
                        }
                    }
                }
            } else {
                showError(true)
            }
        }
    }

    private fun requestContestTaskList(isLoadMore: Boolean) {
        // A refresh always restarts from page 1; load-more keeps the current counter.
        if (!isLoadMore) {
            page = 1
        }
        HomeRequestHelper.getInstance().requestContestTaskList(contestId, page) {
            // Hides loading even before the destroyed check, since the info request leaves it up
            // for this call.
            hideLoading()
            if (isDestroy) {
                return@requestContestTaskList
            }
            if (ApiHelper.filterError(it)) {
                val list = JSONUtils.getObjectList(
                    it.responseData,
                    "data",
                    ContestTaskModel::class.java
                )
                if (list.isNullOrEmpty()) {
                    // An empty first page clears the list, turns off load-more, shows the empty
                    // state and scrolls to the top. An empty later page only marks that there is
                    // no more data.
                    if (!isLoadMore) {
                        findViewById<RefreshLayout>(R.id.contestInfoRefresh).finishRefresh()
                        findViewById<RefreshLayout>(R.id.contestInfoRefresh).setRefreshMode(
                            true,
                            false
                        )
                        taskAdapter.setNewData(null)
                        ErrorLayoutHelper.getInstance()
                            .updateError(errorLayout, ErrorEnum.empty)
                        findViewById<RefreshLayout>(R.id.contestInfoRefresh).recyclerView.scrollToPosition(
                            0
                        )
                    } else {
                        findViewById<RefreshLayout>(R.id.contestInfoRefresh).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // Raised only here, so an empty or failed page is asked for again with the
                    // same number.
                    page++
                    findViewById<RefreshLayout>(R.id.contestInfoRefresh).finishRefresh()
                    if (!isLoadMore) {
                        // A refresh replaces the data and turns load-more back on, since an
                        // earlier empty result may have turned it off.
                        taskAdapter.setNewData(list)
                        findViewById<RefreshLayout>(R.id.contestInfoRefresh).setRefreshMode(
                            true,
                            true
                        )
                        findViewById<RefreshLayout>(R.id.contestInfoRefresh).recyclerView.scrollToPosition(
                            0
                        )
                    } else {
                        taskAdapter.addData(list)
                    }
                }

            } else {
                // On a network error the list and page counter are left as they were; only the
                // empty view switches to the error state.
                findViewById<RefreshLayout>(R.id.contestInfoRefresh).finishRefresh()
                ErrorLayoutHelper.getInstance()
                    .updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    private fun applyView(contestInfoModel: ContestInfoModel) {
        // Clears any earlier error or empty state and shows the list, which may have been hidden.
        ErrorLayoutHelper.getInstance()
            .updateError(errorLayout, ErrorEnum.none)
        findViewById<RefreshLayout>(R.id.contestInfoRefresh).visibility = View.VISIBLE
        shareModel = contestInfoModel.share
        this.contestInfoModel = contestInfoModel
        findViewById<TextView>(R.id.tvNavTitle).text = contestInfoModel.name ?: "\u7ade\u8d5b\u8be6\u60c5"
        // INVISIBLE rather than GONE keeps the icon's space in the title bar.
        findViewById<ImageView>(R.id.ivNavShare).visibility =
            if (shareModel == null) View.INVISIBLE else View.VISIBLE

        findViewById<TextView>(R.id.tvContestRule).apply {
            // The rule button shows only when there is a non-blank rule link.
            if (contestInfoModel.rule_link.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setOnClickListener {
                    JumpActivityManager.getInstance()
                        .startRoutePage(this@ContestInfoActivity, contestInfoModel.rule_link, false)
                }
            }
        }
        // The header is added only once, so repeat calls after notifications rebind the same views
        // instead of stacking new headers.
        if (!this::headerView.isInitialized) {
            if (taskAdapter.headerLayoutCount == 0) {
                val result = View.inflate(mContext, R.layout.layout_contest_info_header, null)
                headerView = result
                taskAdapter.addHeaderView(result)
            }
        }
        headerView.run {
            findViewById<ImageView>(R.id.topImage).apply {
                GlideHelper.loadImage(
                    mContext,
                    this,
                    contestInfoModel.image,
                    R.mipmap.contest_info_bg
                )
                setOnClickListener {
                    // A blank link makes the top image do nothing on click.
                    if (!contestInfoModel.link.isNullOrBlank()) {
                        JumpActivityManager.getInstance()
                            .startRoutePage(
                                this@ContestInfoActivity,
                                contestInfoModel.link
                            )
                    }
                }
            }

            findViewById<TextView>(R.id.tvContestSubmit).apply {
                // A grey background marks a contest that takes no submissions. The click still
                // goes to the model, which handles both cases.
                setBackgroundResource(if (contestInfoModel.notAllowSubmit()) R.drawable.sharp_left_corner_solid_e5e5e5 else R.drawable.sharp_left_corner_solid_ffc613)
                setOnClickListener {
                    contestInfoModel.handleContestSubmitClick(mContext)
                }
            }
            findViewById<TextView>(R.id.tvContestResult).apply {
                // Only review_status 3 highlights the result button and lets it open result_link,
                // and then only when the link is non-blank; any other status shows a toast.
                setBackgroundResource(if (contestInfoModel.review_status == 3) R.drawable.sharp_right_corner_solid_ffc613 else R.drawable.sharp_right_corner_solid_e5e5e5)
                setOnClickListener {
                    if (contestInfoModel.review_status == 3) {
                        if (!contestInfoModel.result_link.isNullOrBlank()) {
                            JumpActivityManager.getInstance()
                                .startRoutePage(
                                    this@ContestInfoActivity,
                                    contestInfoModel.result_link,
                                    false
                                )
                        }
                    } else {
                        ToastManager.manager.show("\u7ade\u8d5b\u7ed3\u679c\u5c1a\u672a\u516c\u5e03\uff0c\u656c\u8bf7\u671f\u5f85")
                    }
                }
            }

        }

    }

    /**
     * Ends the loading state, changes the white back button's image to icon_back, and disables
     * refresh and load-more. It shows the network error or the empty state depending on the flag.
     */
    private fun showError(isNetError: Boolean) {
        hideLoading()
        findViewById<ImageView>(R.id.ivWhiteBack).setImageResource(R.mipmap.icon_back)
        findViewById<RefreshLayout>(R.id.contestInfoRefresh).setRefreshMode(false, false)
        ErrorLayoutHelper.getInstance()
            .updateError(
                errorLayout,
                if (isNetError) ErrorEnum.netError else ErrorEnum.empty
            )
    }
}
