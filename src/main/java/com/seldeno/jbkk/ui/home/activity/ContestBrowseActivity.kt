/*
 * Shows a vertically paged feed of contest entries and plays them one at a time. It starts from a
 * list cached in app preferences, plus the page number and start position passed in the intent. A
 * single VideoView is released and moved into whichever page becomes selected, and `startPlay`
 * also refreshes the vote button. A progress listener counts one view per task after each switch,
 * and the counts are sent when the activity is destroyed. Follow, share, vote and submit buttons
 * call request helpers, and a login notification reloads the contest info.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ContestInfoModel
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.adapter.TikTokAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.cache.PreloadManager
import com.seldeno.jbkk.widget.VerticalViewPager
import com.seldeno.jbkk.widget.video.TikTokController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.notification.NotificationListener
import foundation.status.StatusBarUtil
import foundation.util.JSONUtils
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.player.VideoView

class ContestBrowseActivity : BaseActivity() {
    /**
     * Page number used by the next task-list request. It becomes -1 once a request returns no
     * items, and `onPageSelected` then stops enabling load-more because it needs `mPage > 0`.
     */
    private var mPage = 1
    /**
     * Index into `mVideoList` of the playing item. Only `startPlay` changes it, after it finds a
     * matching page; the vote button, view counting and preloading all read it.
     */
    private var mCurrentPosition = 0
    private lateinit var mPreloadManager: PreloadManager
    private lateinit var mController: TikTokController
    private lateinit var mVideoView: VideoView
    private lateinit var mAdapter: TikTokAdapter
    private lateinit var contestInfoModel: ContestInfoModel
    /**
     * The list handed to `TikTokAdapter`. `requestTaskList` appends to it and then notifies the
     * adapter.
     */
    private val mVideoList = arrayListOf<ContestTaskModel>()
    /**
     * Maps each `task_id` to the number of counted views. A linked map keeps first-seen order when
     * it is serialized in `onDestroy`.
     */
    private val mRecordData = linkedMapOf<String, Int>()
    /**
     * Set by each `startPlay` and cleared once that play is counted, so each switch adds at most
     * one view. Loops of the same video add nothing.
     */
    private var mPlayerChanged = false
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_contest_browse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPage = intent.getIntExtra("page", mPage)
        mCurrentPosition = intent.getIntExtra("position", mCurrentPosition)
        contestInfoModel = intent.getSerializableExtra("contestInfo") as ContestInfoModel
        // The cached JSON must hold the same list the caller displayed, because the intent's
        // `position` indexes into it.
        val videoList = GsonUtils.fromJson<List<ContestTaskModel>>(
            AppContext.getInstance().appPref.contestBrowseDate, GsonUtils.getListType(
                ContestTaskModel::class.java
            )
        )
        mVideoList.addAll(videoList)
        // `initVideoView` must run before `initView`, which posts `startPlay` and installs a page
        // listener that use the player, controller and preload manager.
        initStatusView()
        initVideoView()
        initView()
    }

    /**
     * Returns true only for `login_success`, after starting a contest-info reload so the buttons
     * reflect the signed-in user; null or any other key returns false.
     */
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification == null) {
            return false
        }
        when (notification.key) {
            "login_success" -> {
                requestContestInfo()
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun getNotificationKey(): String {
        return "login_success"
    }

    private fun initStatusView() {
        // The layout is drawn under the status bar, so the back button is pushed down by the
        // status-bar height. If its params are not margin params, `as?` yields null and no margin
        // is set.
        _rootView.fitsSystemWindows = false
        findViewById<ImageView>(R.id.ivBack).apply {
            val lp = layoutParams as? ViewGroup.MarginLayoutParams
            lp?.topMargin = BarUtils.getStatusBarHeight()
        }
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    private fun initVideoView() {
        mPreloadManager = PreloadManager.getInstance(this)
        mController = TikTokController(mContext).apply {
            setProgressListener { duration, position ->
                LogUtils.d("TikTokController onProgressChange duration = $duration -- position = $position")
                // Example: after a swipe to item 3, `startPlay` sets the flag. The first progress
                // callback at position 1000 or later clears it and raises item 3's count from
                // absent to 1. Swiping away and back later makes it 2.
                if (mPlayerChanged && position >= 1000) {
                    mPlayerChanged = false
                    val videoModel = mVideoList[mCurrentPosition]
                    val task_id = videoModel.task_id
                    // A null entry means this task has not been counted yet, so it starts at 1.
                    mRecordData[task_id].let {
                        if (it == null) {
                            mRecordData[task_id] = 1
                        } else {
                            mRecordData[task_id] = it + 1
                        }
                    }
                }
            }
        }
        mVideoView = VideoView(mContext).apply {
            // The video loops. `mPlayerChanged` keeps each loop from being counted again.
            setLooping(true)
            setVideoController(mController)
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.taskRefresh).apply {
            // Both gestures start disabled. `onPageSelected` turns load-more on only when the last
            // item is reached.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setOnLoadMoreListener {
                requestTaskList()
            }
        }
        mAdapter = TikTokAdapter(mVideoList).apply {
            // The label lets the share branch return early when the item has no share link.
            clickListener = setClickListener@{ itemPosition, childView ->
                val videoModel = mVideoList[itemPosition]
                when (childView.id) {
                    R.id.ivFocus -> {
                        // 关注
                        CircleRequestHelper.getInstance()
                            .requestUserFocus(videoModel.user_id) { apiModel ->
                                if (isDestroy) {
                                    return@requestUserFocus
                                }
                                // Only when `filterError` returns true does it hide the follow
                                // button and mark the model as followed.
                                if (ApiHelper.filterError(apiModel)) {
                                    ToastManager.manager.show(apiModel.msg)
                                    childView.visibility = View.GONE
                                    videoModel.focusStatus = 1
                                }
                            }
                    }
                    R.id.ivAvatar -> {
                        // 跳转个人中心
                        JumpActivityManager.getInstance()
                            .toUserHomePageActivity(mContext, videoModel.user_id)
                    }
                    R.id.ivShare -> {// 分享
                        val shareLinkUrl = videoModel.share ?: return@setClickListener
                        ShareHelper.getInstance().showSharePopupWindow(
                            this@ContestBrowseActivity,
                            ShareEntity.createLinkEntity(shareLinkUrl).also {
                                // Tags the shared link with this task id and type `"matchTask"`
                                // for the share statistics.
                                it.statisticsTarget = videoModel.task_id
                                it.statisticsType = "matchTask"
                            },
                            null
                        )
                    }
                }
            }
        }
        findViewById<VerticalViewPager>(R.id.vpTask).apply {
            // Keeps up to four pages on each side attached, so `startPlay` has more children to
            // search for the selected holder.
            offscreenPageLimit = 4
            adapter = mAdapter
            // The current item is set before the listener exists, so no `onPageSelected` fires for
            // it. The posted `startPlay` below starts the first video instead.
            setCurrentItem(mCurrentPosition, false)
            overScrollMode = View.OVER_SCROLL_NEVER
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                private var mCurrentItem = 0
                private var mIsReverseScroll = false
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // `position` is the page above the visible offset. Example: a drag that starts
                    // on item 5 and reports 4 is backward, so the flag becomes true; a report of 6
                    // sets it false. When the two are equal the flag keeps its last value.
                    if (position != mCurrentItem) mIsReverseScroll =
                        position < mCurrentItem
                }

                override fun onPageSelected(position: Int) {
                    // Reselecting the already playing item does nothing.
                    if (position != mCurrentPosition) {
                        startPlay(position)
                        if (position == mVideoList.lastIndex && mPage > 0) {
                            this@ContestBrowseActivity.findViewById<SmartRefreshLayout>(R.id.taskRefresh).setEnableLoadMore(true)
                        } else {
                            this@ContestBrowseActivity.findViewById<SmartRefreshLayout>(R.id.taskRefresh).setEnableLoadMore(false)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Remembers the item at drag start as the reference for direction detection.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        val vpTask = this@ContestBrowseActivity.findViewById<VerticalViewPager>(R.id.vpTask)
                        mCurrentItem = vpTask.currentItem
                    }
                    // Preloading around the current item is paused while dragging or settling and
                    // resumed once the pager is idle.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        mPreloadManager.resumePreload(mCurrentPosition, mIsReverseScroll)
                    } else {
                        mPreloadManager.pausePreload(mCurrentPosition, mIsReverseScroll)
                    }
                }
            })
            // Posting defers playback until the pager has laid out its children. Before that, no
            // holder would match and nothing would play.
            post {
                startPlay(mCurrentPosition)
            }
        }
        findViewById<TextView>(R.id.tvContestSubmit).apply {
            setBackgroundResource(
                if (contestInfoModel.notAllowSubmit()) R.drawable.sharp_left_corner_solid_e5e5e5 else R.drawable.sharp_left_corner_solid_ffc613
            )
            setOnClickListener {
                contestInfoModel.handleContestSubmitClick(mContext)
            }
        }
        findViewById<TextView>(R.id.tvContestVote).setOnClickListener {
            val videoModel = mVideoList[mCurrentPosition]
            // A vote request is sent only when `handleContestVoteClick` returns true.
            if (videoModel.handleContestVoteClick(mContext)) {
                // 投票
                HomeRequestHelper.getInstance()
                    .requestContestVote(videoModel.task_id) { apiModel ->
                        if (isDestroy) {
                            return@requestContestVote
                        }
                        if (ApiHelper.filterError(apiModel)) {
                            // Takes `vote_num` and `vote_status` from the reply, keeping the
                            // current values when a key is absent.
                            videoModel.vote_num = JsonUtils.getString(
                                apiModel.responseData,
                                "vote_num",
                                videoModel.vote_num
                            )
                            videoModel.vote_status = JsonUtils.getInt(
                                apiModel.responseData,
                                "vote_status",
                                videoModel.vote_status
                            )
                            updateVoteView(mCurrentPosition)
                        }
                    }
            }
        }
    }

    private fun startPlay(position: Int) {
        // Set before the search, so it is set even if no attached page matches.
        mPlayerChanged = true
        updateVoteView(position)
        val vpTask = findViewById<VerticalViewPager>(R.id.vpTask)
        val childCount = vpTask.childCount
        // Attached children are not in adapter order, so each holder's `mPosition` is checked.
        for (i in 0 until childCount) {
            val itemView = vpTask.getChildAt(i)
            val viewHolder = itemView.tag as? TikTokAdapter.VideoHolder
            if (viewHolder != null && viewHolder.mPosition == position) {
                // The shared player is released and detached from its old page first, because a
                // view can have only one parent.
                mVideoView.release()
                CommonUtils.removeViewFormParent(mVideoView)
                val videoInfoBean = mVideoList[position]
                val playUrl = mPreloadManager.getPlayUrl(
                    videoInfoBean.videofile
                )
                // Vertical videos are center-cropped to fill the page; other videos use the
                // default scale.
                if (videoInfoBean.isVerticalVideo) {
                    mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
                } else {
                    mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
                }
                mVideoView.setUrl(playUrl)
                mController.addControlComponent(viewHolder.mTikTokView, true)
                // Index 0 places the video beneath the page's own overlay views.
                viewHolder.mPlayerContainer.addView(mVideoView, 0)
                mVideoView.start()
                // The position is committed only after the player is attached to the matching
                // page.
                mCurrentPosition = position
                break
            }
        }
    }

    /**
     * A disallowed vote shows a grey background. The text reads, for example, `"已投票（12）"` when
     * `vote_status` is 1 and `vote_num` is "12", and `"投票（12）"` otherwise.
     */
    private fun updateVoteView(position: Int) {
        val videoModel = mVideoList[position]
        findViewById<TextView>(R.id.tvContestVote).apply {
            if (videoModel.notAllowVote()) {
                setBackgroundResource(R.drawable.sharp_right_corner_solid_e5e5e5)
            } else {
                setBackgroundResource(R.drawable.sharp_right_corner_solid_ffc613)
            }
            text = if (videoModel.vote_status == 1)
                String.format("已投票（${videoModel.vote_num}）")
            else
                String.format("投票（${videoModel.vote_num}）")
        }
    }

    private fun requestContestInfo() {
        showLoading()
        HomeRequestHelper.getInstance().requestContestInfo(contestInfoModel.id) { apiModel ->
            if (isDestroy) {
                return@requestContestInfo
            }
            // Loading is hidden only after the destroyed check, so a finished activity's views are
            // not touched.
            hideLoading()
            if (ApiHelper.filterError(apiModel)) {
                val model = JSONUtils.fromJson(
                    apiModel.responseData.toString(), ContestInfoModel::class.java
                )
                // If parsing fails, the old contest info stays in place.
                if (model != null) {
                    contestInfoModel = model
                    updateVoteView(mCurrentPosition)
                    findViewById<TextView>(R.id.tvContestSubmit).setBackgroundResource(
                        if (contestInfoModel.notAllowSubmit()) R.drawable.sharp_left_corner_solid_e5e5e5 else R.drawable.sharp_left_corner_solid_ffc613
                    )
                }
            }
        }
    }

    private fun requestTaskList() {
        // Without contest info there is no id to page by, so the load-more spinner is stopped and
        // disabled.
        if (!::contestInfoModel.isInitialized) {
            findViewById<SmartRefreshLayout>(R.id.taskRefresh).apply {
                finishLoadMore()
                setEnableLoadMore(false)
            }
            return
        }
        HomeRequestHelper.getInstance()
            .requestContestTaskList(contestInfoModel.id, mPage) { apiModel ->
                if (isDestroy) {
                    return@requestContestTaskList
                }
                findViewById<SmartRefreshLayout>(R.id.taskRefresh).apply {
                    // Each reply ends the spinner and disables load-more again. Only reaching the
                    // last item re-enables it.
                    finishLoadMore()
                    setEnableLoadMore(false)
                }
                if (ApiHelper.filterError(apiModel)) {
                    val taskList = JSONUtils.getObjectList(
                        apiModel.responseData, "data", ContestTaskModel::class.java
                    )
                    if (taskList.isNullOrEmpty()) {
                        // An empty page marks the end of the list, and no further pages are
                        // requested.
                        mPage = -1
                        return@requestContestTaskList
                    }
                    // Example: starting at page 2, a non-empty reply appends its items and sets
                    // `mPage` to 3 for the next request.
                    mPage++
                    mVideoList.addAll(taskList)
                    mAdapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * The lateinit checks skip the player and preload calls when `initVideoView` has not run yet.
     */
    override fun onResume() {
        super.onResume()
        if (::mVideoView.isInitialized) {
            mVideoView.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::mVideoView.isInitialized) {
            mVideoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mVideoView.isInitialized) {
            mVideoView.release()
        }
        if (::mPreloadManager.isInitialized) {
            mPreloadManager.removeAllPreloadTask()
        }
        // The collected counts are sent as one JSON object of task id to count, for example
        // `{"t1":2,"t7":1}`.
        if (mRecordData.isNotEmpty()) {
            HomeRequestHelper.getInstance().recordContestBrowseData(GsonUtils.toJson(mRecordData))
        }
    }

    override fun onBackPressed() {
        // The player gets the back press first. If it returns true, the activity stays open.
        if (::mVideoView.isInitialized && mVideoView.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
