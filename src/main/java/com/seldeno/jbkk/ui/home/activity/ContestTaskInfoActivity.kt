/*
 * Shows the details of one contest task, identified by the "taskId" extra, and builds the screen
 * from the parsed ContestTaskModel. Both onCreate and a "login_success" notification call
 * requestTaskInfo. Its callback either fills the views through applyLayout and then
 * applyResourceLayout, or shows the error layout. applyLayout picks one of two arrangements
 * depending on isExample, showing or hiding a fixed set of views. shareModel is cleared before
 * each request and set from the loaded task, and share reads it. vote posts a vote and updates the
 * model and the vote button in place, without reloading the page.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ContestTaskModel
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.ComputeHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.makeramen.roundedimageview.RoundedImageView

import foundation.base.activity.BaseActivity
import foundation.notification.NotificationListener
import foundation.util.JSONUtils
import foundation.widget.imageview.RoundCornerImageView
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

class ContestTaskInfoActivity : BaseActivity() {
    /**
     * Assigned in onCreate before the first request reads it, so the lateinit is always set by the
     * time requestTaskInfo runs.
     */
    private lateinit var taskId: String
    /**
     * Share data of the last loaded task; it stays null while a request is in flight, after a
     * failed load, or when the task carries none, and in each of those cases share does nothing.
     */
    private var shareModel: ShareModel? = null

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_contest_task_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent or a missing extra gives an empty id, which is still sent to
        // requestContestTaskInfo.
        this.taskId = intent?.getStringExtra("taskId") ?: ""
        showBack()
        requestTaskInfo()
    }

    /**
     * Rebuilds the whole screen after a login so the user-dependent parts of the response are
     * fetched again; it returns true only for the login_success key.
     */
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification == null) {
            return false
        }
        if (notification.key == "login_success") {
            requestTaskInfo()
            return true
        }
        return false
    }

    private fun requestTaskInfo() {
        // Cleared before loading so a share tap during a reload or after a failed load cannot use
        // the previous task's share data.
        shareModel = null
        showLoading()
        HomeRequestHelper.getInstance().requestContestTaskInfo(taskId) {
            // Loading is hidden before the destroy check, so the indicator is dismissed on every
            // path, including when the activity is already gone.
            hideLoading()
            // Stops before touching any views if the activity was destroyed while the request was
            // running.
            if (isDestroy) {
                return@requestContestTaskInfo
            }
            // A response rejected by filterError is shown as a network error; a response that
            // passes but does not parse to ContestTaskModel is shown as a data error with its own
            // message.
            if (ApiHelper.filterError(it)) {
                val taskModel = JSONUtils.getObject(it.responseData, ContestTaskModel::class.java)
                if (taskModel == null) {
                    showError(false)
                } else {
                    applyLayout(taskModel)
                }
            } else {
                showError(true)
            }
        }
    }

    /**
     * Applies the share data, reveals the content container and title, then fills the views for
     * either an example task (main name plus submit button) or a regular task (author, statuses,
     * date, counter and actions gated by isSelf and the status fields); both paths end in
     * applyResourceLayout.
     */
    private fun applyLayout(taskModel: ContestTaskModel) {
        shareModel = taskModel.share
        findViewById<LinearLayout>(R.id.contentContainer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvContestTitle).text = taskModel.title
        if (taskModel.isExample()) {
            // 示例
            setTitle("示例说明")
            findViewById<TextView>(R.id.tvContestMain).run {
                visibility = View.VISIBLE
                text = taskModel.main_name
            }
            findViewById<TextView>(R.id.tvContestSubmit).run {
                visibility = View.VISIBLE
                // The background only signals whether submitting is allowed; the click listener is
                // attached either way, and handleContestSubmitClick decides what a tap does.
                setBackgroundResource(
                    if (taskModel.notAllowSubmit()) {
                        R.drawable.sharp_corner_solid_e5e5e5
                    } else {
                        R.drawable.sharp_corner_solid_ffc613
                    }
                )
                setOnClickListener {
                    taskModel.handleContestSubmitClick(mContext)
                }
            }
            findViewById<Space>(R.id.contestSpace).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.authorLayout).visibility = View.GONE
            findViewById<TextView>(R.id.tvContestStatus).visibility = View.GONE
            findViewById<TextView>(R.id.tvTaskStatus).visibility = View.GONE
            findViewById<TextView>(R.id.tvContestContent).text = taskModel.intro
            findViewById<TextView>(R.id.tvContestDate).visibility = View.GONE
            findViewById<ImageView>(R.id.ivContestShare).visibility = View.GONE
            findViewById<View>(R.id.tvContestLine).visibility = View.GONE
            findViewById<TextView>(R.id.tvContestCounter).visibility = View.GONE
            findViewById<ImageView>(R.id.ivContestAward).visibility = View.GONE
            findViewById<TextView>(R.id.tvContestVote).visibility = View.GONE
            findViewById<TextView>(R.id.tvContestInfo).visibility = View.GONE
            findViewById<TextView>(R.id.tvContestRetry).visibility = View.GONE
        } else {
            // 非示例
            setTitle(taskModel.main_name)
            findViewById<TextView>(R.id.tvContestMain).visibility = View.GONE
            findViewById<TextView>(R.id.tvContestSubmit).visibility = View.GONE
            findViewById<Space>(R.id.contestSpace).visibility = View.GONE
            findViewById<LinearLayout>(R.id.authorLayout).run {
                visibility = View.VISIBLE
                // Tapping the author row opens that user's home page, using the task's user_id.
                setOnClickListener {
                    JumpActivityManager.getInstance().toUserHomePageActivity(mContext, taskModel.user_id)
                }
            }
            findViewById<TextView>(R.id.tvAuthorName).text = taskModel.nickname
            GlideHelper.loadImage(
                mContext,
                findViewById(R.id.ivAuthorAvatar),
                taskModel.avatar,
                R.mipmap.defualt_user_head
            )
            // The two status labels are filled by the model itself from its own fields.
            taskModel.updateContestStatusView(findViewById(R.id.tvContestStatus))
            taskModel.updateTaskStatusView(findViewById(R.id.tvTaskStatus))
            findViewById<TextView>(R.id.tvContestContent).text = taskModel.intro
            findViewById<TextView>(R.id.tvContestDate).text = taskModel.createtime
            // 分享按钮只在任务状态为 0 或 1 时显示
            findViewById<ImageView>(R.id.ivContestShare).run {
                if (taskModel.task_status == 0
                    || taskModel.task_status == 1
                ) {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        share(taskModel)
                    }
                } else {
                    visibility = View.GONE
                }
            }
            findViewById<TextView>(R.id.tvContestCounter).run {
                // The vote counter and its divider line are shown or hidden together, for the task
                // owner or when review_status is 3, so the line never appears without the counter.
                if (taskModel.isSelf()
                    || taskModel.review_status == 3
                ) {
                    visibility = View.VISIBLE
                    this@ContestTaskInfoActivity.findViewById<View>(R.id.tvContestLine).visibility = View.VISIBLE
                    text = UiHelper.getInstance().generateCounterText(taskModel.vote_num)
                } else {
                    visibility = View.GONE
                    this@ContestTaskInfoActivity.findViewById<View>(R.id.tvContestLine).visibility = View.GONE
                }
            }
            findViewById<TextView>(R.id.tvContestRetry).run {
                // The retry entry appears only to the owner; its text turns grey when submitting
                // is not allowed, but taps still go to handleContestSubmitClick.
                if (taskModel.isSelf()) {
                    visibility = View.VISIBLE
                    setTextColor(
                        ColorUtils.getColor(
                            if (taskModel.notAllowSubmit()) R.color.color_999999 else R.color.color_404040
                        )
                    )
                    setOnClickListener {
                        taskModel.handleContestSubmitClick(mContext)
                    }
                } else {
                    visibility = View.GONE
                }
            }
            findViewById<ImageView>(R.id.ivContestAward).run {
                // Needs both a nonzero award_status and a non-blank icon URL; a transparent
                // placeholder shows while the icon loads.
                if (taskModel.award_status != 0
                    && !taskModel.award_icon.isNullOrBlank()
                ) {
                    visibility = View.VISIBLE
                    GlideHelper.loadImage(mContext, this, taskModel.award_icon, R.color.transparent)
                } else {
                    visibility = View.GONE
                }
            }
            findViewById<TextView>(R.id.tvContestVote).run {
                // Owners get no vote button. Other users get a grey or yellow background from
                // notAllowVote and a label that includes vote_num, switching to the voted text
                // when vote_status is 1.
                if (taskModel.isSelf()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    if (taskModel.notAllowVote()) {
                        setBackgroundResource(R.drawable.sharp_corner_solid_e5e5e5)
                    } else {
                        setBackgroundResource(R.drawable.sharp_corner_solid_ffc613)
                    }
                    text = if (taskModel.vote_status == 1) {
                        String.format("已投票（" + taskModel.vote_num + "）")
                    } else {
                        String.format("投票（" + taskModel.vote_num + "）")
                    }
                    setOnClickListener {
                        // The vote request is sent only when handleContestVoteClick returns true.
                        if (taskModel.handleContestVoteClick(mContext)) {
                            vote(taskModel)
                        }
                    }
                }
            }
            findViewById<TextView>(R.id.tvContestInfo).run {
                // INVISIBLE keeps the view's space in the row. A non-owner on a task that does not
                // allow submitting sees an empty slot; otherwise the owner sees the theme link and
                // others see the join link.
                if (taskModel.notAllowSubmit() && !taskModel.isSelf()) {
                    visibility = View.INVISIBLE
                } else {
                    visibility = View.VISIBLE
                    text = if (taskModel.isSelf()) {
                        "查看竞赛主题"
                    } else {
                        "我要参赛"
                    }
                    setOnClickListener {
                        // Both labels open the same race_jump_link route.
                        JumpActivityManager.getInstance().startRoutePage(this@ContestTaskInfoActivity, taskModel.race_jump_link)
                    }
                }
            }
        }
        // Runs after both branches, so media layout is the same for example and regular tasks.
        applyResourceLayout(taskModel)
    }

    /**
     * Lays out the media. The video cover is sized to the screen width minus 60dp. The photos then
     * use a single cover, a 2-column grid for exactly four photos, or a 3-column grid for any
     * other count.
     */
    private fun applyResourceLayout(taskModel: ContestTaskModel) {
        val hasVideo = taskModel.hasVideo()
        var hasPhoto = true
        if (hasVideo) {
            findViewById<FrameLayout>(R.id.videoLayout).visibility = View.VISIBLE
            // Example: a 1080px-wide screen at density 3 gives 1080 − 180 = 900px of available
            // width.
            val maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60F)
            // Index 0 of the result is used as the width and index 1 as the height, applied to
            // both the container and the cover image.
            val videoCoverSize = ComputeHelper.computeVideoCoverSize(maxWidth, taskModel.video_img_info)
            findViewById<FrameLayout>(R.id.videoLayout).layoutParams.width = videoCoverSize[0]
            findViewById<FrameLayout>(R.id.videoLayout).layoutParams.height = videoCoverSize[1]
            findViewById<RoundCornerImageView>(R.id.ivVideoCover).layoutParams.width = videoCoverSize[0]
            findViewById<RoundCornerImageView>(R.id.ivVideoCover).layoutParams.height = videoCoverSize[1]
            findViewById<RoundCornerImageView>(R.id.ivVideoCover).setOnClickListener {
                // Tapping the cover opens the player with the task's videofile.
                JumpActivityManager.getInstance().toVideoPlayerActivity(mContext, taskModel.videofile)
            }
            GlideHelper.loadImage(
                mContext, findViewById(R.id.ivVideoCover), taskModel.video_img,
                R.color.bg_color
            )
        } else {
            findViewById<FrameLayout>(R.id.videoLayout).visibility = View.GONE
        }
        val photos = taskModel.photos
        // A null list and an empty list both hide the photo block.
        hasPhoto = if (photos.isNullOrEmpty()) {
            false
        } else {
            true
        }
        if (hasPhoto) {
            findViewById<FrameLayout>(R.id.photoLayout).visibility = View.VISIBLE
            // 6dp of spacing between grid cells, passed to the grid decoration.
            val space = SizeUtils.dp2px(6F)
            val maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60F)
            // A single photo is limited to 80% of the available width, so 900px becomes 720px.
            val imageMaxWidth = (0.8F * maxWidth).toInt()
            val adapter1 = ProductPhotoAdapter(taskModel.photos)
            // A tap on a grid cell opens the large-image viewer on photoList at the tapped
            // position.
            adapter1.setOnItemClickListener { _, _, position ->
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, taskModel.photoList, position)
            }
            // The single large cover is used only when there is exactly one photo and no video;
            // one photo next to a video falls through to the 3-column grid.
            if (taskModel.photos.size == 1 && !taskModel.hasVideo()) {
                findViewById<RoundedImageView>(R.id.ivPhotoCover).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvPhoto).visibility = View.GONE
                val photoCoverSize = ComputeHelper.computeImageCoverSize(imageMaxWidth, taskModel.img_info)
                findViewById<RoundedImageView>(R.id.ivPhotoCover).layoutParams.width = photoCoverSize[0]
                findViewById<RoundedImageView>(R.id.ivPhotoCover).layoutParams.height = photoCoverSize[1]
                findViewById<RoundedImageView>(R.id.ivPhotoCover).setOnClickListener {
                    JumpActivityManager.getInstance().toLargeImageActivity(mContext, taskModel.photoList, 0)
                }
                GlideHelper.loadImage(mContext, findViewById(R.id.ivPhotoCover), taskModel.photos[0], R.color.bg_color)
            } else if (taskModel.photos.size == 4) {
                findViewById<RoundedImageView>(R.id.ivPhotoCover).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvPhoto).visibility = View.VISIBLE
                // The decoration is added only when none exists, so reloading the task does not
                // stack extra spacing onto the RecyclerView.
                if (findViewById<RecyclerView>(R.id.rvPhoto).itemDecorationCount == 0) {
                    findViewById<RecyclerView>(R.id.rvPhoto).addItemDecoration(GridSpaceItemDecoration(2, space, false))
                }
                // Four photos form a 2×2 grid two-thirds of the available width wide, so 900px
                // becomes 600px, or about 300px per cell before spacing.
                findViewById<RecyclerView>(R.id.rvPhoto).layoutParams.width = 2 * maxWidth / 3
                findViewById<RecyclerView>(R.id.rvPhoto).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = GridLayoutManager(mContext, 2)
                findViewById<RecyclerView>(R.id.rvPhoto).adapter = adapter1
            } else {
                findViewById<RoundedImageView>(R.id.ivPhotoCover).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvPhoto).visibility = View.VISIBLE
                if (findViewById<RecyclerView>(R.id.rvPhoto).itemDecorationCount == 0) {
                    findViewById<RecyclerView>(R.id.rvPhoto).addItemDecoration(GridSpaceItemDecoration(3, space, false))
                }
                // Counts of two, three, five or more, or one photo with a video, use three columns
                // at the width set by the layout.
                findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = GridLayoutManager(mContext, 3)
                findViewById<RecyclerView>(R.id.rvPhoto).adapter = adapter1
            }
        } else {
            findViewById<FrameLayout>(R.id.photoLayout).visibility = View.GONE
        }
    }

    // region 分享
    private fun share(taskModel: ContestTaskModel) {
        // Nothing happens without shareModel. Otherwise a link entity is built from it and tagged
        // with the task id and the "matchTask" statistics type before the share popup opens.
        shareModel?.run {
            ShareHelper.getInstance().showSharePopupWindow(this@ContestTaskInfoActivity, ShareEntity.createLinkEntity(this).run {
                setStatisticsTarget(taskModel.task_id)
                setStatisticsType("matchTask")
                // Returns the configured entity itself, so the popup receives the ShareEntity
                // rather than the result of the last setter.
                return@run this
            }, null)
        }
    }
    // endregion

    // region 投票
    private fun vote(taskModel: ContestTaskModel) {
        // Votes for the task and, on success, updates the model and the vote button in place
        // without reloading the page; a failed response leaves everything unchanged.
        HomeRequestHelper.getInstance().requestContestVote(taskModel.task_id) {
            // Skips updating views when the activity was destroyed while the vote request was
            // running.
            if (isDestroy) {
                return@requestContestVote
            }
            if (ApiHelper.filterError(it)) {
                // The server's vote_num and vote_status replace the model's values, and each falls
                // back to the current value when its key is missing; the model is updated so later
                // taps see the new status.
                taskModel.vote_num = JsonUtils.getString(it.responseData, "vote_num", taskModel.vote_num)
                taskModel.vote_status = JsonUtils.getInt(it.responseData, "vote_status", taskModel.vote_status)
                findViewById<TextView>(R.id.tvContestVote).run {
                    // The button is disabled when match_status is 3 or the user has already voted.
                    isEnabled =
                        !(taskModel.match_status == 3 || taskModel.vote_status == 1)
                    text = if (taskModel.vote_status == 1) {
                        String.format("已投票（" + taskModel.vote_num + "）")
                    } else {
                        String.format("投票（" + taskModel.vote_num + "）")
                    }
                }
            }
        }
    }
    // endregion

    private fun showError(isNetError: Boolean) {
        // 加载错误显示错误布局
        ErrorLayoutHelper.getInstance().updateError(findViewById(R.id.error_layout), ErrorEnum.netError)
        // Only data errors replace the message; network errors keep whatever text updateError put
        // in tv_error.
        if (!isNetError) {
            findViewById<TextView>(R.id.tv_error).text = "数据加载错误，请稍后再试"
        }
    }

    /**
     * The key registered here is the same one onNotification checks, so login events reach the
     * reload path.
     */
    override fun getNotificationKey(): String {
        return "login_success"
    }

}
