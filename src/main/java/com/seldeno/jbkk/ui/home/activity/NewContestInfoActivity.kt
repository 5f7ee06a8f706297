/*
 * Shows one contest's detail screen. On create it reads the contest id from the intent, sets up
 * the status bar, the fading title bar and a two-column task grid, then loads the contest info. A
 * successful load paints the themed header, video, rule banner and countdown and, unless told not
 * to, loads page 1 of the task list. Pull-to-refresh and load-more feed back into the same two
 * request methods, and page always holds the next page to fetch. A main-thread Handler reposts the
 * activity itself as a Runnable every second to redraw the countdown, and login or homework-submit
 * notifications trigger a refetch.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ContestInfoModel
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.adapter.NewContestTaskAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.seldeno.jbkk.widget.video.StandardController
import com.seldeno.jbkk.widget.video.StandardVideoView
import com.seldeno.jbkk.widget.video.VideoPlayerManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import foundation.base.activity.BaseActivity
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.status.StatusBarUtil
import foundation.util.AppUtils
import foundation.util.DimensUtils
import foundation.util.JSONUtils
import kotlin.math.abs

/**
 * 竞赛详情
 */
class NewContestInfoActivity : BaseActivity(), Runnable {

    private lateinit var contestId: String //竞赛ID
    private lateinit var taskAdapter: NewContestTaskAdapter
    private lateinit var errorLayout: View
    /**
     * Last successfully parsed contest. It stays null until the first load succeeds, and while it
     * is null, clicks on non-example tasks do nothing.
     */
    private var contestInfoModel: ContestInfoModel? = null
    /**
     * Taken from the contest on every applyView; when it is null the share icon is made invisible.
     */
    private var shareModel: ShareModel? = null
    /**
     * Target passed to CommonUtils.getTimeDiff on each tick; applyView sets it to matchoff_time in
     * state 1 and release_time in state 2.
     */
    private var countdownTime: Long = 0//倒计时目标时间
    /**
     * Only startCountdownHandler writes this. run() reads it to pick the label: 1 gives the
     * entry-deadline text and any other value the results-release text.
     */
    private var status = 0 //比赛状态  1报名中 2倒计时 3已结束
    /**
     * Next page to request. It is reset to 1 for a fresh list and incremented only after a
     * non-empty page arrives, so an empty or failed load-more asks for the same page again.
     */
    private var page: Int = 1
    /**
     * Colour string from the contest theme, stored so the countdown ticks can reuse it; it stays
     * empty until applyView runs.
     */
    private var timeTxtColor: String = ""
    /**
     * Bound to the main looper, so the posted ticks and the delayed refetch run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_new_contest_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to an empty string when the extra is missing, and both requests send it
        // unchanged.
        contestId = intent.getStringExtra("contestId") ?: ""
        // Registered before the first request so a login finishing while the screen is open
        // refreshes it; onNotification handles both keys.
        NotificationCenter.defaultCenter.addListener("login_success", this)
        NotificationCenter.defaultCenter.addListener("course_submit_success", this)

        // Jumping to the top needs both the app bar expanded and the list scrolled, since the
        // header collapses independently of the grid.
        findViewById<ImageView>(R.id.ivMoveTop).setOnClickListener {
            findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, true)
            findViewById<RecyclerView>(R.id.rvContest).scrollToPosition(0)
        }

        initStatusView()
        initTitleLayout()
        // Must run before requestContestInfo because the request callbacks use the lateinit
        // taskAdapter and errorLayout.
        initRefreshLayout()
        requestContestInfo()
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification == null) {
            return false
        }
        // Returns true only for the two registered keys. A login reloads info and the list; a
        // homework submit reloads only the info, so the loaded task pages and scroll position are
        // kept.
        when (notification.key) {
            "login_success" -> {
                requestContestInfo()
                return true
            }
            "course_submit_success" -> {
                //课后作业提交的时候，更新一下竞赛信息
                requestContestInfo(false)
                return true
            }
        }
        return false
    }

    private fun startCountdownHandler(countdownStatus: Int) {
        status = countdownStatus
        // Removing pending ticks first keeps a single tick chain alive when applyView runs again
        // after a refresh, login or submit.
        handler.removeCallbacks(this@NewContestInfoActivity)
        handler.post(this@NewContestInfoActivity)
    }

    /**
     * One countdown tick. An empty diff means the target time has passed, so ticking stops and the
     * contest is refetched a second later to move the screen to its next state. Otherwise the diff
     * must split into four parts, e.g. "02:05:30:10" renders as 距参赛截止还有 / 02 天 05 时 30 分 10 秒, and
     * the next tick is posted; a diff with any other part count ends the chain.
     */
    override fun run() {
        ViewUtils.runOnUiThread {
            val timeDiff = CommonUtils.getTimeDiff(countdownTime)
            if (TextUtils.isEmpty(timeDiff)) {
                // Clears any tick already queued so the refetch is the only pending work from this
                // chain.
                handler.removeCallbacks(this@NewContestInfoActivity)
                handler.postDelayed({
                    //倒计时结束的时候，请求一次接口，刷新界面
                    requestContestInfo()
                }, 1000)
            } else {
                val s = timeDiff.split(":")
                if (s.size == 4) {
                    findViewById<TextView>(R.id.tvTime).text =
                            SpanUtils().append("距")
                                    .append(if (status == 1) "参赛截止" else "竞赛结果公布")
                                    .setFontSize(DimensUtils.dp2px(12f))
                                    .setForegroundColor(ColorUtils.string2Int(timeTxtColor))
                                    .append("还有\n")
                                    .append(s[0])
                                    .setFontSize(DimensUtils.dp2px(16f))
                                    .setForegroundColor(ColorUtils.string2Int(timeTxtColor))
                                    .append(" 天 ")
                                    .append(s[1])
                                    .setFontSize(DimensUtils.dp2px(16f))
                                    .setForegroundColor(ColorUtils.string2Int(timeTxtColor))
                                    .append(" 时 ")
                                    .append(s[2])
                                    .setFontSize(DimensUtils.dp2px(16f))
                                    .setForegroundColor(ColorUtils.string2Int(timeTxtColor))
                                    .append(" 分 ")
                                    .append(s[3])
                                    .setFontSize(DimensUtils.dp2px(16f))
                                    .setForegroundColor(ColorUtils.string2Int(timeTxtColor))
                                    .append(" 秒")
                                    .create()
                    // Reposts this runnable only after a well-formed diff, which is what keeps the
                    // countdown running once per second.
                    handler.postDelayed(this@NewContestInfoActivity, 1000)
                }
            }
        }
    }

    /**
     * 初始化状态栏
     */
    private fun initStatusView() {
        // Lets the header draw under the status bar; the steps below then pad the spacer view and
        // the white back button by the status bar height.
        _rootView.fitsSystemWindows = false

        findViewById<View>(R.id.statusBar).layoutParams.height =
                BarUtils.getStatusBarHeight()
        (findViewById<ImageView>(R.id.ivWhiteBack).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = BarUtils.getStatusBarHeight()
        }
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
    }

    /**
     * 初始化标题
     */
    private fun initTitleLayout() {
        findViewById<ImageView>(R.id.ivWhiteBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivNavBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvContentTitle).text = intent.getStringExtra("title") ?: "竞赛详情"
        findViewById<TextView>(R.id.tvNavTitle).text = ""

        // The title bar starts fully transparent over the header image and is faded in by the app
        // bar offset listener below.
        findViewById<LinearLayout>(R.id.titleLayout).alpha = 0f
        findViewById<LinearLayout>(R.id.titleLayout).setBackgroundResource(R.color.white)
    }

    /**
     * 初始化列表布局
     */
    private fun initRefreshLayout() {
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        taskAdapter = NewContestTaskAdapter(null)
        taskAdapter.setEmptyView(errorLayout)
        // Example tasks open their own detail page. Other tasks open the browser with only the
        // non-example items, and the index is shifted by the number of example items in the whole
        // list, e.g. data [ex, ex, a, b, c] and position 3 gives index 1, which is b in [a, b, c].
        taskAdapter.setOnItemClickListener { _, _, position ->
            val item = taskAdapter.data[position]
            if (item.isExample()) {
                JumpActivityManager.getInstance().toContestTaskInfoActivity(mContext, item.task_id)
            } else {
                contestInfoModel?.apply {
                    //将示例作业剔除，不参与轮播
                    var count = 0
                    val list = ArrayList<ContestTaskModel>()
                    taskAdapter.data.forEach { data ->
                        if (data != null) {
                            if (data.isExample()) {
                                count++
                            } else {
                                list.add(data)
                            }
                        }
                    }

                    // Passes page, the next page to load, along with the current contest so the
                    // browser can continue from where this list stopped.
                    JumpActivityManager.getInstance().toContestBrowseActivity(mContext, page, position - count, list, this)
                }
            }
        }

        val contestInfoRefresh = findViewById<SmartRefreshLayout>(R.id.contestInfoRefresh)
        contestInfoRefresh.setEnableRefresh(true)
        contestInfoRefresh.setEnableLoadMore(true)
        // Refresh goes through requestContestInfo, which in turn reloads page 1 of the tasks;
        // load-more fetches only the next task page.
        contestInfoRefresh.setOnRefreshListener { requestContestInfo() }
        contestInfoRefresh.setOnLoadMoreListener { requestContestTaskList(true) }
        // Fades the title bar in over a scroll distance of 70% of the screen width minus the title
        // bar height. For example, with a 1080 px screen and a 200 px bar the distance is 556, so
        // an offset of -278 gives alpha about 0.5 for the title and 0.5 for the white back button.
        // Past that distance the bar is opaque and the move-to-top button appears.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val abs = abs(verticalOffset)
            val distance =
                    ScreenUtils.getScreenWidth() * 0.7f - SizeUtils.getMeasuredHeight(findViewById<LinearLayout>(R.id.titleLayout))
            if (abs <= distance) {
                val div = CommonUtils.div(abs.toDouble(), distance.toDouble(), 2).toFloat()
                findViewById<LinearLayout>(R.id.titleLayout).alpha = div
                findViewById<TextView>(R.id.tvContentTitle).alpha = div
                findViewById<ImageView>(R.id.ivWhiteBack).alpha = (1 - div)
                findViewById<ImageView>(R.id.ivMoveTop).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.titleLayout).alpha = 1f
                findViewById<TextView>(R.id.tvContentTitle).alpha = 1f
                findViewById<ImageView>(R.id.ivWhiteBack).alpha = 0f
                findViewById<ImageView>(R.id.ivMoveTop).visibility = View.VISIBLE
            }
        })

        findViewById<RecyclerView>(R.id.rvContest).apply {
            // Two task columns; the decoration added below has no overrides, so it adds no
            // spacing.
            layoutManager = GridLayoutManager(mContext, 2)
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            adapter = taskAdapter
        }
    }

    /**
     * 请求竞赛信息
     */
    private fun requestContestInfo(needRequestList: Boolean = true) {
        showLoading()

        HomeRequestHelper.getInstance().requestContestInfo(contestId) requestContestInfo@{ api ->
            if (isDestroy) {
                return@requestContestInfo
            }

            // Success with an unparseable body is shown as the empty state, while a failed request
            // is shown as a network error.
            if (ApiHelper.filterError(api)) {
                val contestInfoModel = JSONUtils.fromJson(api.responseData.toString(), ContestInfoModel::class.java)
                if (contestInfoModel == null) {
                    showError(false)
                } else {
                    applyView(contestInfoModel)
                    if (needRequestList) {
                        requestContestTaskList(false)
                    } else {
                        hideLoading()
                    }
                }
            } else {
                showError(true)
            }
        }
    }

    /**
     * 请求竞赛作业信息
     */
    private fun requestContestTaskList(isLoadMore: Boolean) {
        // Any non-load-more call restarts from page 1, and the adapter's data is then replaced
        // rather than appended.
        if (!isLoadMore) {
            page = 1
        }
        HomeRequestHelper.getInstance().requestContestTaskList(contestId, page) requestContestTaskList@{
            // Loading and the placeholder are cleared even when the screen is gone, before the
            // destroy check returns.
            hideLoading()
            findViewById<View>(R.id.placeholder).visibility = View.GONE
            if (isDestroy) {
                return@requestContestTaskList
            }

            val contestInfoRefresh = findViewById<SmartRefreshLayout>(R.id.contestInfoRefresh)
            if (ApiHelper.filterError(it)) {
                val task = JSONUtils.getObjectList(it.responseData, "data", ContestTaskModel::class.java)
                // An empty first page clears the grid, shows the empty view and disables
                // load-more. An empty later page only marks the footer as having no more data and
                // keeps the items already shown.
                if (task.isNullOrEmpty()) {
                    if (!isLoadMore) {
                        contestInfoRefresh.finishRefresh()
                        contestInfoRefresh.finishLoadMore()
                        contestInfoRefresh.setEnableRefresh(true)
                        contestInfoRefresh.setEnableLoadMore(false)

                        taskAdapter.setNewData(null)
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                    } else {
                        contestInfoRefresh.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // Advanced only on a non-empty page, so page keeps pointing at the next unread
                    // page.
                    page++
                    contestInfoRefresh.finishRefresh()
                    contestInfoRefresh.finishLoadMore()
                    if (!isLoadMore) {
                        taskAdapter.setNewData(task)
                        contestInfoRefresh.setEnableRefresh(true)
                        contestInfoRefresh.setEnableLoadMore(true)
                    } else {
                        taskAdapter.addData(task)
                    }
                }
            } else {
                contestInfoRefresh.finishRefresh()
                contestInfoRefresh.finishLoadMore()
                // The error layout is the adapter's empty view, so this message is visible only
                // while the grid has no items.
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    private fun applyView(contestInfoModel: ContestInfoModel) {
        // Clears any earlier empty or error state before repainting with the new contest.
        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.none)
        findViewById<SmartRefreshLayout>(R.id.contestInfoRefresh).visibility = View.VISIBLE
        shareModel = contestInfoModel.share
        this.contestInfoModel = contestInfoModel
        findViewById<TextView>(R.id.tvContentTitle).text = contestInfoModel.name ?: "竞赛详情"

        // INVISIBLE rather than GONE keeps the share icon's space in the title bar.
        findViewById<ImageView>(R.id.ivNavShare).visibility = if (shareModel == null) View.INVISIBLE else View.VISIBLE

        contestInfoModel.back_data?.apply {
            findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(ColorUtils.string2Int(themeColor))
            findViewById<RelativeLayout>(R.id.layout_list).setBackgroundColor(ColorUtils.string2Int(themeColor))

            findViewById<ImageView>(R.id.ivContestRule).apply {
                // The rule banner is shown, loaded and made clickable only when there is a
                // non-blank link to open.
                if (new_rule_link.isNullOrBlank()) {
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                    GlideHelper.loadFitImage(this@NewContestInfoActivity.mContext, this, rule_bg, R.mipmap.default_course_169)
                    this.setOnClickListener {
                        JumpActivityManager.getInstance().startRoutePage(this@NewContestInfoActivity, new_rule_link, false)
                    }
                }
            }

            val ivVideoBg = findViewById<ImageView>(R.id.ivVideoBg)
            // With no video, the background image is shrunk to 1 px high and the card and player
            // are hidden, so the header collapses around them.
            if (TextUtils.isEmpty(videoFile)) {
                val layoutParams = ivVideoBg.layoutParams
                layoutParams.height = 1
                ivVideoBg.layoutParams = layoutParams
                findViewById<CardView>(R.id.content_view).visibility = View.GONE
                findViewById<StandardVideoView>(R.id.videoPlayer).visibility = View.GONE
            } else {
                // On tablets the video card gets extra side and bottom margins before it is shown.
                if (AppUtils.isTablet()) {
                    (findViewById<CardView>(R.id.content_view).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = DimensUtils.dp2px(14f)
                        leftMargin = DimensUtils.dp2px(10f)
                        rightMargin = DimensUtils.dp2px(10f)
                    }
                }
                findViewById<CardView>(R.id.content_view).visibility = View.VISIBLE
                findViewById<StandardVideoView>(R.id.videoPlayer).visibility = View.VISIBLE
                GlideHelper.loadFitImage(mContext, ivVideoBg, videoBgImage, R.mipmap.default_course_169)
                val videoView = findViewById<StandardVideoView>(R.id.videoPlayer)
                val controller = StandardController(mContext)
                controller.setCourseFlag(true, false)
                controller.setVideoView(videoView)
                // The controller is wired to the player and given its cover image before the URL
                // is set.
                videoView.setVideoController(controller)
                GlideHelper.loadImage(mContext, controller.getThumb(), videoCover, R.mipmap.default_course)
                videoView.setUrl(videoFile)
            }

            // Stored for run(), which reads it on every tick; the adapter gets the same colour for
            // its items.
            timeTxtColor = timetxtcolor
            taskAdapter.setImage(itemBgImage, ticketBgImage, timetxtcolor)
            GlideHelper.loadFitImage(mContext, findViewById(R.id.ivBackdrop), topImage, R.mipmap.contest_info_bg)
            GlideHelper.loadFitImage(mContext, findViewById(R.id.ivMoveTop), topbtnbg, R.mipmap.default_course)
            GlideHelper.loadFitImage(mContext, findViewById(R.id.ivTimeBottom), timeBtttomImage, R.mipmap.default_course_169)
            GlideHelper.loadFitImage(mContext, findViewById(R.id.ivContestListBg), videosBgImage, R.mipmap.default_course)

            // The branch is picked by the status value resolved in this scope: 1 shows the join
            // button and counts down to matchoff_time, 2 hides the button and counts down to
            // release_time, and 3 shows the button with a fixed caption and starts no countdown.
            // Any other value leaves these views as they were.
            when (status) {
                1 -> {
                    //报名中
                    findViewById<ImageView>(R.id.ivParticipateBg).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivParticipate).visibility = View.VISIBLE
                    GlideHelper.loadFitImage(mContext, findViewById(R.id.ivParticipateBg), btnBgImage, R.mipmap.default_course_169)
                    GlideHelper.loadFitImage(mContext, findViewById(R.id.ivParticipate), btnImage, R.mipmap.default_course_169)
                    GlideHelper.loadFitImage(mContext, findViewById(R.id.ivTimeBg), timeBg, R.mipmap.default_course_169)

                    countdownTime = contestInfoModel.matchoff_time
                    startCountdownHandler(status)
                }
                2 -> {
                    //倒计时
                    findViewById<ImageView>(R.id.ivParticipateBg).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivParticipate).visibility = View.GONE
                    GlideHelper.loadFitImage(mContext, findViewById(R.id.ivTimeBg), timeBg, R.mipmap.default_course_169)

                    countdownTime = contestInfoModel.release_time
                    startCountdownHandler(status)
                }
                3 -> {
                    //已结束
                    findViewById<ImageView>(R.id.ivParticipateBg).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivParticipate).visibility = View.VISIBLE
                    GlideHelper.loadFitImage(mContext, findViewById(R.id.ivParticipateBg), btnBgImage, R.mipmap.default_course_169)
                    GlideHelper.loadFitImage(mContext, findViewById(R.id.ivParticipate), btnImage, R.mipmap.default_course_169)
                    GlideHelper.loadFitImage(mContext, findViewById(R.id.ivTimeBg), timeBg, R.mipmap.default_course_169)
                    findViewById<TextView>(R.id.tvTime).text =
                            SpanUtils().append("参赛作品")
                                    .setFontSize(DimensUtils.dp2px(18f))
                                    .setForegroundColor(ColorUtils.string2Int(timeTxtColor))
                                    .create()
                }
            }

            // Set on every applyView so the click always acts on the contest that was painted
            // last.
            findViewById<ImageView>(R.id.ivParticipate).setOnClickListener {
                contestInfoModel.handleNewContestSubmitClick(mActivity)
            }
        }
    }

    /**
     * Ends loading and refresh, then turns off both pull-to-refresh and load-more. After this,
     * only a notification-driven request can reload the screen.
     */
    private fun showError(isNetError: Boolean) {
        hideLoading()
        // Swaps in the plain back icon because no themed header is drawn in the error state.
        findViewById<ImageView>(R.id.ivWhiteBack).setImageResource(R.mipmap.icon_back)
        val contestInfoRefresh: SmartRefreshLayout = findViewById(R.id.contestInfoRefresh)
        contestInfoRefresh.finishRefresh()
        contestInfoRefresh.setEnableRefresh(false)
        contestInfoRefresh.setEnableLoadMore(false)
        ErrorLayoutHelper.getInstance().updateError(errorLayout, if (isNetError) ErrorEnum.netError else ErrorEnum.empty)
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback while the screen is not in the foreground.
        VideoPlayerManager.instance().pause()
    }

    override fun onDestroy() {
        super.onDestroy()

        VideoPlayerManager.instance().release()
        // Stops the countdown ticks. The delayed refetch posted in run() is a separate runnable,
        // but its callback checks isDestroy.
        handler.removeCallbacks(this)
    }

    /**
     * Returning false tells BaseActivity not to apply its white status bar, so the dark-mode setup
     * in initStatusView is kept.
     */
    override fun setWhiteStatusBar(): Boolean {
        return false
    }
}
