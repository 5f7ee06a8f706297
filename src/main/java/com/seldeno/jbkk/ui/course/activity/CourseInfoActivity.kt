/*
 * Shows one course's detail screen and keeps it in step with server actions. It takes the course
 * id from the "courseId" extra or, failing that, from the launching link's "id" query parameter,
 * then fetches the course detail and builds the header, body, action buttons and tab indicator
 * from it. For course_type 1 it also fetches the special task list into a WorkDynamicsAdapter, and
 * the isSlide flag keeps tab clicks and scroll tracking from fighting each other. Collect, share,
 * submit, favour and focus actions each call a request helper and change local state only after
 * ApiHelper.filterError accepts the reply. A "login_success" or "course_submit_success"
 * notification reloads the detail.
 */
package com.seldeno.jbkk.ui.course.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.common.RequestCodeConstant
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseInfoModel
import com.seldeno.jbkk.modle.MatchPartModel
import com.seldeno.jbkk.modle.ProgramItemBean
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
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.home.activity.SubmitType
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.retrySubmit
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.OnTabClickListener
import com.seldeno.jbkk.utils.cache.ProxyVideoCacheManager
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.CourseInfoResourceLayout
import com.seldeno.jbkk.widget.HintDialog
import com.seldeno.jbkk.widget.ProgramListDialog
import com.seldeno.jbkk.widget.Tip2Dialog
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.seldeno.jbkk.widget.video.StandardController
import com.seldeno.jbkk.widget.video.StandardVideoView
import com.seldeno.jbkk.widget.video.VideoPlayerManager
import com.calneren.record.util.clearVideoCache
import com.privetec.weeemakeapp.services.weee.Weee

import foundation.base.activity.BaseActivity
import foundation.helper.UIHelper
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_course_info.*

import kotlin.math.abs

/**
 * Function: 课程详情
 * 
 */
class CourseInfoActivity : BaseActivity() {

    /**
     * Collection flag from the detail reply: 0 shows the plain collect icon and any other value
     * shows the selected one. doCollect flips it with abs(x-1), so 0 becomes 1 and 1 becomes 0.
     */
    private var hasCollection = 0
    /**
     * Set from every successful detail reply and used in the share tracking label, for example
     * "12_Robot" for course 12.
     */
    private var courseTitle = ""
    /**
     * Assigned in onCreate before any request is made. It is an empty string when neither the
     * extra nor the link supplies an id.
     */
    private lateinit var courseId: String

    /**
     * 课程资源布局
     */
    private var resourceLayout: CourseInfoResourceLayout? = null
    
    /**
     * 是否正处于滑动过程
     */
    private var isSlide = false

    /**
     * True only when the id came from the launching link. The back button then starts MainActivity
     * before closing this screen.
     */
    private var isNeedJumpMainActivity = false

    /**
     * Created by the first successful special task reply; later replies only swap its data.
     * onActivityResult reads it inside a try/catch, so a result arriving before creation is
     * printed and not thrown.
     */
    private lateinit var workDynamicsAdapter: WorkDynamicsAdapter

    /**
     * 特殊作业布局
     */
    private var layoutWorkDynamics: View? = null

    /**
     * Reset to null at every reload and filled in applyLayout, so goNext passes a null poster list
     * until the detail has loaded.
     */
    private var shareBean: ShareModel? = null

    /**
     * The synthetic view references used below, such as scrollView and appBarLayout, resolve
     * against this inflated layout.
     */
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_course_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts MainActivity first when the screen was opened from a link, then runs
        // onBackPressed so the cache clearing still happens.
        showBack {
            if (isNeedJumpMainActivity) {
                JumpActivityManager.getInstance().startActivity(
                    mContext, MainActivity::class.java)
            }
            onBackPressed()
        }
        setRightImage(R.mipmap.icon_share_nav)
        // Each listener added here is removed in onDestroy.
        NotificationCenter.defaultCenter.addListener("login_success", this)
        NotificationCenter.defaultCenter.addListener("course_submit_success", this)
        courseId = intent.getStringExtra("courseId") ?: ""
        try {
            // Falls back to the link's "id" parameter. Any exception here opens MainActivity and
            // leaves the screen.
            if (TextUtils.isEmpty(courseId)) {
                courseId = intent.data?.getQueryParameter("id") ?: ""
                isNeedJumpMainActivity = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            JumpActivityManager.getInstance().startActivity(
                mContext, MainActivity::class.java)
            onBackPressed()
        }
        // View outline providers exist only from API 21. The app bar's outline is cleared, and the
        // collapsing toolbar uses its bounds.
        if (Build.VERSION.SDK_INT >= 21) {
            appBarLayout.outlineProvider = null
            collapsingToolbarLayout.outlineProvider = ViewOutlineProvider.BOUNDS
        }
        // First load. Later loads come only from notifications.
        requestCourseInfo()
    }

    override fun onPause() {
        super.onPause()
        // Pauses shared playback whenever the screen leaves the foreground.
        VideoPlayerManager.instance().pause()
    }

    /**
     * The caches are cleared on every back press, even when the video player consumes the press
     * and the activity stays open.
     */
    override fun onBackPressed() {
        //清除视频缓存
        clearVideoCache()
        UIHelper.clearAppCache(false)
        ProxyVideoCacheManager.clearAllCache(mContext)

        if (!VideoPlayerManager.instance().onBackPressed()) {
            val isCalnerenBot = Weee.isCalnerenBot()
            // The Weee control cache is cleared before finishing if either check is true.
            if (isCalnerenBot || Weee.hasControlCache()) {
                Weee.clearControlCache()
            }

            super.onBackPressed()
        }
    }

    /**
     * Shares the course. It fetches share detail for courseId under type "courseDetail", and a
     * null model shows nothing. The popup offers a copy link and tags statistics as "course".
     */
    override fun goNext() {
        super.goNext()
        ShareExpand.getInstance().getShareDetail(
            this, courseId, "courseDetail") { model ->
            model?.apply {
                TrackHelper.clickEventTrack("course_share", "${courseId}_${courseTitle}")
                ShareHelper.getInstance().showSharePopupWindow(
                    this@CourseInfoActivity, ShareEntity.createMinEntity(model).apply {
                        setShowCopyLink(true)
                        statisticsTarget = courseId
                        statisticsType = "course"
                    }, shareBean?.posterList, null)
            }
        }
    }

    /**
     * Toggles collection. The second right image showing its state is set in applyLayout.
     */
    override fun goNextSecond() {
        super.goNextSecond()
        doCollect()
    }

    /**
     * 获取课程详情
     */
    private fun requestCourseInfo() {
        // Cleared first so a share from the previous load is not offered while the reload is in
        // flight.
        shareBean = null
        showLoading()
        // A reply that arrives after destroy is ignored. A filtered error shows the network
        // message, and a reply that cannot be parsed shows the data error text.
        CourseRequestHelper.getInstance().requestCourseInfo(courseId) { api ->
            if (isDestroy) return@requestCourseInfo

            if (ApiHelper.filterError(api)) {
                val detail = JSONUtils.getObject(api.responseData, CourseInfoModel::class.java)

                if (detail != null) {
                    courseTitle = detail.content.title
                    // A blank cid is replaced with the requested id so the layout always receives
                    // one.
                    if (detail.cid.isNullOrBlank()) {
                        detail.cid = courseId
                    }
                    applyLayout(detail)
                } else {
                    showError(false)
                }
            } else {
                showError(true)
            }
        }
    }

    /**
     * Builds the whole page from one detail reply. Each call makes a new CourseInfoResourceLayout
     * and replaces resourceLayout, so a reload rebuilds the views from scratch.
     */
    private fun applyLayout(detail: CourseInfoModel) {
        setTitle(detail.content.title)
        hasCollection = detail.hasCollection
        setRightImaSecond(if (hasCollection == 0) R.mipmap.icon_course_collect else R.mipmap.icon_course_collect_sel)
        // The poster list is attached to the share model so goNext's popup can offer posters.
        shareBean = detail.content.share.apply {
            posterList = detail.posterList
        }
        val layout = CourseInfoResourceLayout(this)
        val layoutCourseHeader = findViewById<LinearLayout>(R.id.layoutCourseHeader)
        val layoutCourseDetail = findViewById<LinearLayout>(R.id.layoutCourseDetail)
        layout.setCourseInfoData(layoutCourseHeader, layoutCourseDetail, detail)
        // The detail action requires login. It then calls requestMatchPart("course") without a
        // callback, so that method's default status handling runs.
        layout.setCourseDetailAction {
            if (!AppContext.getInstance().isLogin) {
                //未登录，跳转到登录页面
                JumpActivityManager.getInstance().toLoginActivity(this@CourseInfoActivity)
                return@setCourseDetailAction
            }
            requestMatchPart("course")
        }

        resourceLayout = layout
        // Any course_type other than 1 has no indicator, no action bar and no further request, so
        // loading ends here. Type 1 ends loading in requestSpecialTaskDetail.
        if (detail.content.course_type != 1) {
            indicatorNavigation.visibility = View.GONE
            actionLayout.visibility = View.GONE
            hideLoading()
        } else {
            actionLayout.visibility = View.VISIBLE
            // Scratch courses show both the scratch and submit buttons. Other courses show only
            // btnSubmitWorks. Both submit buttons pass the same task fields to doSubmit.
            if (detail.is_scratch == 1) {
                btnScratch.visibility = View.VISIBLE
                btnSubmit.visibility = View.VISIBLE
                btnScratch.setOnClickListener {
                    if (!AppContext.getInstance().isLogin) {
                        JumpActivityManager.getInstance().toLoginActivity(this@CourseInfoActivity)
                        return@setOnClickListener
                    }

                    // With status 1, a dialog shows the server's text and button, or the defaults,
                    // and confirming opens the returned link. Any other status moves on to the
                    // program list.
                    requestMatchPart("code") {
                        if (it.status == 1) {
                            Tip2Dialog.show(this@CourseInfoActivity, "温馨提示", it.alert?.txt ?: "系统检测到您的教具包不能完成该课程，不支持编译该课程的源码。\n需补齐配件后才能运行下载该课程的编程源码。",
                                it.alert?.btn ?: "一键补齐", "取消", true, { dialog, _ ->
                                    dialog.dismiss()
                                    JumpActivityManager.getInstance().startRoutePage(this@CourseInfoActivity, it.link)
                                }, { dialog, _ ->
                                    dialog.dismiss()
                                })
                        } else {
                            requestProgramList()
                        }
                    }
                }
                btnSubmit.setOnClickListener {
                    doSubmit(detail.task_do, detail.task_status, detail.taskId)
                }
            } else {
                btnSubmitWorks.visibility = View.VISIBLE
                btnSubmitWorks.setOnClickListener {
                    doSubmit(detail.task_do, detail.task_status, detail.taskId)
                }
            }
            // A map from tab key to section view, captured once and shared by both listeners
            // below.
            val views = resourceLayout?.tabKeyViews
            IndicatorHelper.bindCourseIndicator(
                this, detail.content.is_chapter == 1, detail.content.tab, indicatorNavigation,
                object : OnTabClickListener {
                    // A key larger than the map's size scrolls to the work dynamics section, or to
                    // 0 if it is absent. With two entries, key 3 goes to work dynamics. Other keys
                    // scroll to their own view, and a missing view scrolls to 0.
                    override fun onTabClick(tabKey: Int) {
                        // Blocks the scroll listener from moving the indicator while the smooth
                        // scroll runs.
                        isSlide = true
                        if (tabKey > (views?.size ?: 0)) {
                            scrollView.smoothScrollTo(
                                0,
                                layoutWorkDynamics?.top ?: 0
                            )
                        } else {
                            scrollView.smoothScrollTo(0, views!![tabKey]?.top ?: 0)
                        }

                        // Handler() binds to the current looper. isSlide is released 300 ms later,
                        // and scroll tracking resumes after that.
                        Handler().postDelayed({
                            isSlide = false
                        }, 300)
                        appBarLayout.setExpanded(false)
                    }
                })

            // Moves the indicator to match the scroll position, unless a tab click is still
            // scrolling.
            scrollView.setOnScrollChangeListener {
                    _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->

                if (!isSlide) {
                    if (detail.content.isChapter()) {
                        //章节课程

                        var height = 0
                        var chapterIndex = 0
                        var parentIndex = 0
                        // Walks the sections in map order and adds each height to a running total.
                        // It stops when scrollY is at or below 0, or when scrollY lies from the
                        // previous section's height plus 1 up to the running total. For heights
                        // 400 and 300 at scrollY 500, the first section fails (400), and the
                        // second gives 401 ≤ 500 < 700, so the index is 1. If no section matches,
                        // the index equals the section count.
                        for ((key, value) in views!!) {
                            height += value.height
                            if (scrollY <= 0 || chapterIndex + 1 <= scrollY && scrollY < height) {
                                break
                            }

                            chapterIndex = value.height
                            parentIndex ++
                        }

                        // Calling onPageSelected and then onPageScrolled with offset 0 moves the
                        // highlight straight to the tab.
                        indicatorNavigation.onPageSelected(parentIndex)
                        indicatorNavigation.onPageScrolled(parentIndex, 0f, 0)
                        return@setOnScrollChangeListener
                    }

                    // Tab 0 stays lit until scrollY reaches the view keyed by the second tab's
                    // jump_index. Tab 1 stays lit until the work dynamics top, and tab 2 after
                    // that. tab must hold at least two entries here.
                    if (scrollY > 0
                        && scrollY >= (views!![detail.content.tab[1].jump_index]?.top ?: 0)) {
                        if (scrollY < (layoutWorkDynamics?.top ?: 0)) {
                            //作品信息
                            indicatorNavigation.onPageSelected(1)
                            indicatorNavigation.onPageScrolled(1, 0f, 0)
                        } else {
                            //特殊作业
                            indicatorNavigation.onPageSelected(2)
                            indicatorNavigation.onPageScrolled(2, 0f, 0)
                        }
                    } else {
                        //融合课程
                        indicatorNavigation.onPageSelected(0)
                        indicatorNavigation.onPageScrolled(0, 0f, 0)
                    }
                }
            }

            // show_bbs_btn == 1 shows the release entry in the work dynamics section. This request
            // also ends the loading state for type 1 courses.
            this.requestSpecialTaskDetail(detail.show_bbs_btn == 1)
        }
    }

    private fun showError(isNetError: Boolean) {
        hideLoading()
        // Always uses the network error layout. For a parse failure, only the message text is
        // replaced.
        ErrorLayoutHelper.getInstance().updateError(error_layout, ErrorEnum.netError)
        if (!isNetError) {
            tv_error.text = "数据加载错误，请稍后再试"
        }
    }

    /**
     * Loads the special task list. Loading is hidden whatever the outcome, and a failed or empty
     * reply leaves the section unchanged.
     */
    private fun requestSpecialTaskDetail(isShowRelease: Boolean) {
        CourseRequestHelper.getInstance().requestSpecialTaskDetail(courseId) { api ->
            if (isDestroy) return@requestSpecialTaskDetail

            hideLoading()
            if (ApiHelper.filterError(api)) {
                val workDynamics = JSONUtils.getObject(api.responseData, WorkDynamicsModel::class.java)
                if (workDynamics != null) {
                    // layoutWorkDynamics survives reloads. After the first success, the same
                    // adapter is refilled and handed to the current resourceLayout, and its
                    // handlers are set only once.
                    if (layoutWorkDynamics == null) {
                        workDynamicsAdapter = WorkDynamicsAdapter(workDynamics.list)
                        workDynamicsAdapter.setOnItemClickListener { adapter, view, position ->
                            val item = workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
                            // Only show type 0 opens the product page. The position goes along
                            // with REQUEST_CODE_FAVOUR so onActivityResult can update the same
                            // row.
                            if (item.task_show_type == 0) {
                                JumpActivityManager.getInstance().toProductInfoActivity(this@CourseInfoActivity,
                                    ProductInfoConfig.createConfig(position, item.id), RequestCodeConstant.REQUEST_CODE_FAVOUR)
                            }
                        }
                        // Child views route to favour, profile, focus and share. Avatar and
                        // nickname both open the author's home page.
                        workDynamicsAdapter.setOnItemChildClickListener { _, view, position ->
                            when (view.id) {
                                R.id.layoutFavour -> {
                                    toggleFavour(position)
                                }
                                R.id.tvNickName, R.id.ivAvatar -> {
                                    JumpActivityManager.getInstance().toUserHomePageActivity(mContext, (workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics).user_id)
                                }
                                R.id.tvFocusOn -> toggleFocus(position)
                                R.id.layoutSend -> {
                                    share(workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics)
                                }
                            }
                        }
                    } else {
                        workDynamicsAdapter.setNewData(workDynamics.list)
                    }

                    // The returned view becomes the scroll target for the last tab. It is null
                    // while resourceLayout is null.
                    layoutWorkDynamics = resourceLayout?.setWorkDynamicsData(layoutCourseDetail, courseId,
                        isShowRelease, workDynamics.num, workDynamicsAdapter)
                }
            }
        }
    }

    /**
     * Checks whether the user's kit matches this course for the given type, "course" or "code"
     * here. A filtered error or a null model ends silently after hiding loading. With a callback,
     * the callback alone decides what happens.
     */
    private fun requestMatchPart(type: String, callback: ((MatchPartModel) -> Unit)? = null) {
        showLoading()
        CourseRequestHelper.getInstance().requestMatchPart(courseId, type) { api ->
            if (isDestroy) return@requestMatchPart

            hideLoading()
            if (ApiHelper.filterError(api)) {
                val model = JSONUtils.getObject(api.responseData, MatchPartModel::class.java)
                if (model != null) {
                    if (callback != null) {
                        callback.invoke(model)
                    } else {
                        // Status 1 opens the returned link to complete the kit. Any other status
                        // shows the server's hint, or the default hint.
                        if (model.status == 1) {
                            //需要补齐
                            JumpActivityManager.getInstance().startRoutePage(this@CourseInfoActivity, model.link)
                        } else {
                            HintDialog.show(this@CourseInfoActivity, "提示", model.alert?.txt ?: "根据您上传的教具包，系统检测到，搭建该造型的配件您都拥有了，快去开始搭建吧",
                                model.alert?.btn ?: "知道了", false) { dialog, _ ->
                                dialog.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a program path and opens the code screen. There is no loading indicator, and a
     * filtered error does nothing.
     */
    fun requestProgramList() {
        CourseRequestHelper.getInstance().requestProgramList(courseId) { api ->
            if (isDestroy) return@requestProgramList

            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", ProgramItemBean::class.java)
                if (list.isNotEmpty()) {
                    // Several programs show a popup that back and outside taps cannot close. One
                    // program opens directly, and an empty list opens the code screen with an
                    // empty path.
                    if (list.size > 1) {
                        val builder =
                            XPopup.Builder(mContext)
                                .moveUpToKeyboard(false)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                        val dlg = ProgramListDialog(mContext)
                        dlg.programList = list
                        // The Weee control cache is cleared before opening the chosen path, as in
                        // onBackPressed.
                        dlg.flagClickListener = { itemPath ->
                            val isCalnerenBot = Weee.isCalnerenBot()
                            if (isCalnerenBot || Weee.hasControlCache()) {
                                Weee.clearControlCache()
                            }

                            JumpActivityManager.getInstance().toPriveTecCodeActivity(this@CourseInfoActivity, courseId, itemPath)
                        }
                        builder.asCustom(dlg).show()
                    } else if (list.size == 1) {
                        JumpActivityManager.getInstance().toPriveTecCodeActivity(this@CourseInfoActivity, courseId, list[0].path)
                    }
                } else {
                    JumpActivityManager.getInstance().toPriveTecCodeActivity(this@CourseInfoActivity, courseId, "")
                }
            }
        }
    }

    /**
     * Flips the collection flag and icon only after the server accepts. This callback does not
     * check whether the screen was destroyed.
     */
    private fun doCollect() {
        MineRequestHelper.getInstance().collectedCourse(courseId) { data ->
            if (ApiHelper.filterError(data)) {
                hasCollection = abs(hasCollection-1)
                setRightImaSecond(if (hasCollection == 0) R.mipmap.icon_course_collect else R.mipmap.icon_course_collect_sel)
            }
        }
    }

    /**
     * The item is captured before the request, so the flip lands on that object. The row refreshes
     * by position.
     */
    private fun toggleFocus(position: Int) {
        val user = workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
        CircleRequestHelper.getInstance().requestUserFocus(user.user_id) { api ->
            if (isDestroy) return@requestUserFocus

            if (ApiHelper.filterError(api)) {
                user.focus = abs(user.focus-1)
                workDynamicsAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Requests the opposite of the current favour state. The reply's "status" and "count" then
     * override it, falling back to the requested type and the old count when absent.
     */
    private fun toggleFavour(position: Int) {
        val productInfo = workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
        val favourType = if (productInfo.favourType == 0) 1 else 0
        CourseRequestHelper.getInstance().requestProductFavour(productInfo.id, favourType
        ) { api: BaseRestApi ->

            if (isDestroy) return@requestProductFavour

            if (ApiHelper.filterError(api)) {
                productInfo.favourType = JsonUtils.getInt(api.responseData, "status", favourType)
                productInfo.favour = JsonUtils.getString(api.responseData, "count", productInfo.favour)
                workDynamicsAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Shares one work under type "taskDetail". Only the author's own work gets a poster action,
     * and statistics are tagged "task" with the work id.
     */
    private fun share(productInfo: WorkDynamicsModel.WorkDynamics) {
        // The course share model is left as is, so goNext keeps the course poster list.
        ShareExpand.getInstance().getShareDetail(
            mActivity, productInfo.id, "taskDetail") { model ->
            model?.apply {
                ShareHelper.getInstance().showSharePopupWindow(this@CourseInfoActivity,
                    (if (productInfo.isSelf) ShareEntity.createMinEntity(link, img, intro, "", path, wxid).apply {
                        setShowCopyLink(true)
                        setPosterAction(PosterEntity(productInfo.user_id, productInfo.id, false))
                    } else ShareEntity.createMinEntity(
                        link, img, intro, "", model.path, model.wxid).apply {
                        setShowCopyLink(true)
                    }).apply {
                        statisticsTarget = productInfo.id
                        statisticsType = "task"
                    },
                    null)
            }
        }
    }

    /**
     * Login comes first, then the "hasIssue" extra, which blocks submission with a hint. A missing
     * seriesId extra and a null or empty taskId both become "".
     */
    private fun doSubmit(hasTask: Int, taskStatus: Int, taskId: String?) {
        if (!AppContext.getInstance().isLogin) {
            JumpActivityManager.getInstance().toLoginActivity(mContext)
            return
        }

        if (intent.getBooleanExtra("hasIssue", false)) {
            HintDialog.show(mContext, "提示", "您需先完成上一节课的作业，才能打卡这节课的作业哦", "确定", null)
            return
        }

        val seriesId = intent.getStringExtra("seriesId")
        val finalSeriesId = seriesId ?: ""
        val function = {
            GlobalSubmitActivity.startGlobalSubmitActivity(
                mContext, SubmitType.NEW_TASK.key, courseId,
                finalSeriesId, if (taskId.isNullOrEmpty()) "" else taskId)
        }
        // When a task already exists, retrySubmit decides with taskStatus whether to open the
        // submit screen. Otherwise it opens directly.
        if (hasTask == 1) {
            retrySubmit(this, taskStatus, function)
        } else function.invoke()
    }

    /**
     * Returns true only for the two keys registered in onCreate. After login, screens opened with
     * "fromSeries" close instead of reloading.
     */
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification != null && "login_success" == notification.key) {
            LogUtils.d("login_success", "CourseInfoActivity refresh")
            if (intent.getBooleanExtra("fromSeries", false)) {
                finish()
            } else {
                requestCourseInfo()
            }
            return true

        } else if (notification != null && "course_submit_success" == notification.key) {
            LogUtils.d("course_submit_success", "CourseInfoActivity refresh")
            requestCourseInfo()
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player before removing the listeners added in onCreate.
        VideoPlayerManager.instance().release()
        NotificationCenter.defaultCenter.removeListener("login_success", this)
        NotificationCenter.defaultCenter.removeListener("course_submit_success", this)
    }

    /**
     * Forwards every result to the controller of the most recently added video view, when it is a
     * StandardController. It then applies a favour result from the product page. The whole body is
     * in a try/catch, so failures such as an adapter that does not exist yet are only printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (VideoPlayerManager.instance().videoViews.isNotEmpty()) {
                VideoPlayerManager.instance().videoViews.run {
                    ((this[this.size - 1] as? StandardVideoView)?.videoController as? StandardController)?.onActivityResult(requestCode, resultCode, data)
                }
            }

            if (requestCode == RequestCodeConstant.REQUEST_CODE_FAVOUR && resultCode == RESULT_OK && data != null) {
                val position = data.getIntExtra("position", -1)
                val favourCount = data.getStringExtra("count") ?: "0"
                val favourType = data.getIntExtra("status", -1)
                val focus = data.getIntExtra("focus", -1)
                // A missing position (-1) is skipped. The count defaults to "0", and status and
                // focus default to -1 when the result leaves them out.
                if (position >= 0) {
                    val productInfo = workDynamicsAdapter.data[position] as WorkDynamicsModel.WorkDynamics
                    productInfo.favour = favourCount
                    productInfo.favourType = favourType
                    productInfo.focus = focus
                    workDynamicsAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
