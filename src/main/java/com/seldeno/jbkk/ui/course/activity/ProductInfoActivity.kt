/*
 * Shows one submitted work, loaded by the id in the intent's config, and lets the viewer follow
 * its author, like it, report it or share it. The request started in onCreate hands the parsed
 * model to applyLayout, which fills the audit banner, author row, content and media, and action
 * buttons in that order. The loaded model is kept in productInfo for the click handlers, which
 * change it in place and redraw only the affected section. Follow and like changes are passed back
 * through the activity result. A login_success notification runs the request again so the page
 * reloads after login.
 */
package com.seldeno.jbkk.ui.course.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ProductInfoModel
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareExpand
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.home.activity.SubmitType
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.ComputeHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.retrySubmit
import com.seldeno.jbkk.widget.BottomConfirmPopupWindow
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.notification.NotificationListener
import foundation.status.StatusBarUtil
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.activity_product_info.*

class ProductInfoActivity : BaseActivity() {
    // Read once in onCreate from the "config" extra. It supplies the product id for requests and
    // sharing, the showAuditLayout mode switch and the position returned in the result.
    private lateinit var config: ProductInfoConfig //页面参数配置实体
    // Stays null until the first successful load. Follow, like, report and share all read it, so
    // each of them does nothing useful before data arrives.
    private var productInfo: ProductInfoModel? = null //数据实体
    // Built on the first report tap and reused for later taps.
    private var reportWindow: BottomConfirmPopupWindow? = null
    // Cleared at the start of every request and set in applyLayout. The share icon and the share
    // menu entry are decided only from the latest response.
    private var shareModel: ShareModel? = null

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_product_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before initView and requestProductInfo, because the request reads
        // config.productId.
        config = intent.getSerializableExtra("config") as ProductInfoConfig

        initStatusView()
        initView()
        requestProductInfo()
    }

    private fun initStatusView() {
        // Lets the layout draw behind the status bar. The statusBar placeholder is then sized to
        // the bar height so the title row sits just below it.
        _rootView.fitsSystemWindows = false

        statusBar.layoutParams.height = BarUtils.getStatusBarHeight()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
    }

    private fun initView() {
        tvNavTitle.text = "作品详情"

        ivNavBack.setOnClickListener {
            onBackPressed()
        }

        ivNavShare.setOnClickListener {
            // Sharing runs only while the icon is shown. applyAuditStatusLayout shows it only in
            // audit mode, when share data exists and task_status is not 2.
            if (ivNavShare.visibility == View.VISIBLE) {
                share()
            }
        }
    }

    private fun requestProductInfo() {
        // Clearing it here means a failed reload leaves no share data from an earlier response.
        shareModel = null
        showLoading()
        CourseRequestHelper.getInstance().requestProductInfo(config.productId) {
            // Runs before the destroyed check, so the loading state is dismissed on every reply.
            hideLoading()

            // The reply can arrive after the activity is finished; view updates are skipped then.
            if (isDestroy) {
                return@requestProductInfo
            }

            // A good response that fails to parse shows the error layout with a data-error
            // message. A failed request keeps the default network-error text.
            if (ApiHelper.filterError(it)) {
                val productInfo = JSONUtils.getObject(it.responseData, ProductInfoModel::class.java)
                if (productInfo == null) {
                    showError(false)
                } else {
                    applyLayout(productInfo)
                }
            } else {
                showError(true)
            }
        }
    }

    private fun applyLayout(productInfo: ProductInfoModel) {
        // Both fields are set before the section builders run, because applyAuditStatusLayout and
        // applyMenuLayout read shareModel.
        shareModel = productInfo.share
        this.productInfo = productInfo
        applyAuditStatusLayout(productInfo)
        applyUserInfoLayout(productInfo)
        applyProductInfoLayout(productInfo)
        applyMenuLayout(productInfo)
    }

    // Audit mode draws a status banner under a title bar that starts transparent. Otherwise the
    // title bar is opaque and the scroll view is placed below it.
    private fun applyAuditStatusLayout(productInfo: ProductInfoModel) {
        titleLayout.visibility = View.VISIBLE
        if (config.showAuditLayout) {
            // INVISIBLE rather than GONE, so the icon keeps its space in the title bar.
            ivNavShare.visibility =
                if ((productInfo.task_status != 2 && shareModel != null)) View.VISIBLE else View.INVISIBLE
            tvProductStatus.text = productInfo.getStatusText()
            tvProductStatusInfo.text = productInfo.getStatusAdvise()
            ivProductStatus.setImageResource(productInfo.getStatusIcon())
            statusLayout.visibility = View.VISIBLE

            // 标题栏背景随滚动距离由透明渐变为白色
            scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
                val maxHeight = ScreenUtils.getScreenWidth() * 0.514666f -
                        SizeUtils.getMeasuredHeight(titleLayout)
                // maxHeight is the header height, taken as 0.514666 of the screen width, minus the
                // title bar. For example, a 1080 px screen with a 150 px title gives about 405.8
                // px. Within that range the ratio from CommonUtils.div is scaled to an alpha of
                // 0–255, so a ratio of 0.5 gives alpha 127.
                if (scrollY <= maxHeight) {
                    val alpha = CommonUtils.div(scrollY, maxHeight, 2)
                    titleLayout.setBackgroundColor(
                        Color.argb(
                            (alpha * 255).toInt(), 255, 255, 255
                        )
                    )
                } else {
                    // Past the header the bar stays fully white.
                    titleLayout.setBackgroundColor(Color.WHITE)
                }

            })
        } else {
            statusLayout.visibility = View.GONE
            ivNavShare.visibility = View.INVISIBLE
            // Without a banner, the title bar is opaque white. The scroll view is moved below it
            // so content is not hidden under the title.
            titleLayout.setBackgroundColor(Color.WHITE)
            (scrollView.layoutParams as RelativeLayout.LayoutParams).addRule(
                RelativeLayout.BELOW,
                R.id.titleLayout
            )
        }
    }

    private fun applyUserInfoLayout(productInfo: ProductInfoModel) {
        // toggleFocus calls this again after each follow change, so every view and listener here
        // is reassigned on each call.
        authorLayout.visibility = View.VISIBLE
        GlideHelper.loadImage(this, ivAuthorAvatar, productInfo.avatar, R.mipmap.defualt_user_head)
        tvAuthorName.text = productInfo.nickname
        tvCreateDate.text = productInfo.createtime
        // Authors do not see a follow button on their own work.
        tvFocusAction.visibility = if (productInfo.isSelf()) View.GONE else View.VISIBLE
        // A focus of 0 means not followed; any other value shows the followed text, color and
        // background.
        tvFocusAction.text = if (productInfo.focus == 0) "+ 关注" else "已关注"
        tvFocusAction.setTextColor(
            ColorUtils.getColor(
                if (productInfo.focus == 0) R.color.color_404040
                else R.color.color_999999
            )
        )
        tvFocusAction.setBackgroundResource(
            if (productInfo.focus == 0) R.drawable.sharp_corner_solid_ffc613
            else R.drawable.sharp_corner_solid_f8f8f8_circle
        )

        ivWell.visibility = if (productInfo.is_good == 1) View.VISIBLE else View.GONE

        // The avatar and name listeners capture the model passed in and open that user's home
        // page.
        ivAuthorAvatar.setOnClickListener {
            JumpActivityManager.getInstance().toUserHomePageActivity(mContext, productInfo.user_id)
        }
        tvAuthorName.setOnClickListener {
            JumpActivityManager.getInstance().toUserHomePageActivity(mContext, productInfo.user_id)
        }
        tvFocusAction.setOnClickListener {
            toggleFocus()
        }
    }

    private fun applyProductInfoLayout(productInfo: ProductInfoModel) {
        // Original works (is_original other than 0) get their intro text built by UiHelper instead
        // of the plain string.
        tvContent.text = if (productInfo.is_original == 0) productInfo.intro
        else UiHelper.getInstance().createOriginalContentText(productInfo.intro)

        if (productInfo.hasVideo()) {
            videoLayout.visibility = View.VISIBLE
            // The video cover size is computed from the usable width, the screen minus 30dp, and
            // the image info. The container and the cover get the same size.
            val maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)
            val videoCoverSize = ComputeHelper.computeVideoCoverSize(maxWidth, productInfo.video_img_info)
            videoLayout.layoutParams.width = videoCoverSize[0]
            videoLayout.layoutParams.height = videoCoverSize[1]
            ivVideoCover.layoutParams.width = videoCoverSize[0]
            ivVideoCover.layoutParams.height = videoCoverSize[1]
            ivVideoCover.setOnClickListener {
                JumpActivityManager.getInstance().toVideoPlayerActivity(mContext, productInfo.videofile)
            }
            GlideHelper.loadImage(mContext, ivVideoCover, productInfo.video_img, R.color.bg_color)
        } else {
            videoLayout.visibility = View.GONE
        }

        // True only when photos is non-null and has at least one entry.
        if (productInfo.photos?.isNullOrEmpty() == false) {
            photoLayout.visibility = View.VISIBLE
            val spaceWidth = SizeUtils.dp2px(6f)
            val maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)
            // A single cover may take at most 80% of the usable width. For example, 1080 px minus
            // 90 px (30dp at 3x density) gives 990, so the cover is capped at 792.
            val maxCoverWidth = (maxWidth * 0.8f).toInt()

            val adapter = ProductPhotoAdapter(productInfo.photos)
            // The adapter is created before the layout is chosen; the single-cover branch never
            // attaches it.
            adapter.setOnItemClickListener { _, _, position ->
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, productInfo.getPhotos(), position)
            }

            // A single photo is shown as one large cover only when there is no video. With a
            // video, one photo goes to the three-column grid.
            if (productInfo.photos.size == 1 && !productInfo.hasVideo()) {
                ivPhotoCover.visibility = View.VISIBLE
                rvPhoto.visibility = View.GONE
                val productCoverSize = ComputeHelper.computeImageCoverSize(maxCoverWidth, productInfo.img_info)
                ivPhotoCover.layoutParams.width = productCoverSize[0]
                ivPhotoCover.layoutParams.height = productCoverSize[1]
                ivPhotoCover.setOnClickListener {
                    JumpActivityManager.getInstance().toLargeImageActivity(mContext, productInfo.getPhotos(), 0)
                }
                GlideHelper.loadImage(mContext, ivPhotoCover, productInfo.photos[0], R.color.bg_color)
            } else {
                // Four photos form a 2×2 grid that is two thirds of the usable width, so 990 px
                // gives 660.
                if (productInfo.photos.size == 4) {
                    ivPhotoCover.visibility = View.GONE
                    rvPhoto.visibility = View.VISIBLE

                    // A reload after login runs this again. The count check stops a second spacing
                    // decoration from being added on top of the first.
                    if (rvPhoto.itemDecorationCount == 0) {
                        rvPhoto.addItemDecoration(GridSpaceItemDecoration(2, spaceWidth, false))
                    }
                    rvPhoto.layoutParams.width = maxWidth * 2 / 3
                    rvPhoto.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    rvPhoto.layoutManager = GridLayoutManager(mContext, 2)
                    rvPhoto.adapter = adapter
                } else {
                    ivPhotoCover.visibility = View.GONE
                    rvPhoto.visibility = View.VISIBLE

                    if (rvPhoto.itemDecorationCount == 0) {
                        rvPhoto.addItemDecoration(GridSpaceItemDecoration(3, spaceWidth, false))
                    }

                    // Any other count uses three columns, and the width comes from the layout
                    // file.
                    rvPhoto.layoutManager = GridLayoutManager(mContext, 3)
                    rvPhoto.adapter = adapter
                }
            }
        } else {
            photoLayout.visibility = View.GONE
        }
    }

    // toggleFavour calls this again after each like change, so the labels and listeners are
    // rebound each time.
    private fun applyMenuLayout(productInfo: ProductInfoModel) {
        // The like, share and report menu appears only outside audit mode.
        if (!config.showAuditLayout) {
            menuLayout.visibility = View.VISIBLE
            tvFavour.text = productInfo.favour
            // A favourType of 1 shows the selected like icon.
            ivFavour.setImageResource(if (productInfo.favourType == 1) R.mipmap.icon_course_favour_sel else R.mipmap.icon_course_favour)

            reportLayout.setOnClickListener {
                report()
            }
            shareLayout.setOnClickListener {
                share()
            }
            favourLayout.setOnClickListener {
                toggleFavour()
            }

            // The share entry is hidden when the response had no share data.
            shareLayout.visibility = if (shareModel != null) View.VISIBLE else View.GONE
        } else {
            menuLayout.visibility = View.GONE
        }

        // Works tied to a course (is_original 0) get a link button. It opens the premium page with
        // moduleId (empty if absent) when the module type is PREMIUM, and the course page by
        // newcourse_id otherwise.
        if (productInfo.is_original == 0) {
            tvCourseAction.visibility = View.VISIBLE
            tvCourseAction.setOnClickListener {
                if (productInfo.positionInfo?.moduleType == SubmitType.PREMIUM.key) {
                    JumpActivityManager.getInstance().toPremiumInfoActivity(
                        mContext,
                        productInfo.positionInfo?.moduleId ?: ""
                    )
                } else {
                    JumpActivityManager.getInstance().toCourseInfoActivity(
                        mContext,
                        productInfo.newcourse_id
                    )
                }
            }

            // Only the author gets the resubmit button. retrySubmit receives the task status and a
            // block that opens the submit screen.
            if (CommonUtils.isSelf(productInfo.user_id)) {
                tvRetryAction.visibility = View.VISIBLE
                tvRetryAction.setOnClickListener {
                    retrySubmit(this@ProductInfoActivity, productInfo.task_status) {
                        // Premium works resubmit with the PREMIUM key and module id. Others use
                        // NEW_TASK with an empty module id. Both pass the course id and this
                        // work's id.
                        if(productInfo.positionInfo?.moduleType == SubmitType.PREMIUM.key){
                            GlobalSubmitActivity.startGlobalSubmitActivity(
                                mContext,
                                SubmitType.PREMIUM.key,
                                productInfo.newcourse_id,
                                productInfo.positionInfo?.moduleId ?: "",
                                productInfo.id
                            )
                        }else{
                            GlobalSubmitActivity.startGlobalSubmitActivity(
                                mContext,
                                SubmitType.NEW_TASK.key,
                                productInfo.newcourse_id,
                                "",
                                productInfo.id
                            )
                        }
                    }
                }
            } else {
                tvRetryAction.visibility = View.GONE
            }
        } else {
            // Original works show resubmit only in audit mode, when is_original is exactly 1 and
            // task_status is 0 or 2, and only to the author. Every other case hides both buttons.
            if (config.showAuditLayout && productInfo.is_original == 1 && (productInfo.task_status == 0 || productInfo.task_status == 2)) {
                tvCourseAction.visibility = View.GONE
                if (CommonUtils.isSelf(productInfo.user_id)) {
                    tvRetryAction.visibility = View.VISIBLE
                    tvRetryAction.setOnClickListener {
                        retrySubmit(this@ProductInfoActivity, productInfo.task_status) {
                            // Only the type and taskId are passed; the other parameters keep their
                            // defaults.
                            GlobalSubmitActivity.startGlobalSubmitActivity(
                                mContext,
                                SubmitType.ORIGINAL.key,
                                taskId = productInfo.id
                            )
                        }
                    }
                } else {
                    tvRetryAction.visibility = View.GONE
                }
            } else {
                tvCourseAction.visibility = View.GONE
                tvRetryAction.visibility = View.GONE
            }
        }
    }

    // Forces a white, visible title bar so the back button stays usable over the error view. Both
    // error kinds use the netError layout, and only the message text differs.
    private fun showError(isNetError: Boolean) {
        titleLayout.visibility = View.VISIBLE
        titleLayout.setBackgroundColor(Color.WHITE)
        ErrorLayoutHelper.getInstance().updateError(error_layout, ErrorEnum.netError)
        if (!isNetError) {
            tv_error.text = "数据加载错误，请稍后再试"
        }
    }

    /**
     * 关注用户
     */
    private fun toggleFocus() {
        // Does nothing before data has loaded.
        productInfo?.also {
            CircleRequestHelper.getInstance().requestUserFocus(it.user_id) { response ->
                if (!isDestroy && ApiHelper.filterError(response)) {
                    // abs(focus − 1) flips 0 and 1 (0→1, 1→0). The author row is then redrawn and
                    // the new state is written to the activity result.
                    it.focus = Math.abs(it.focus - 1)
                    applyUserInfoLayout(it)
                    setResult(it.favour, it.favourType, it.focus)
                }
            }
        }
    }

    /**
     * 作品点赞
     */
    private fun toggleFavour() {
        productInfo?.also {
            // Asks for the opposite of the current like state.
            val type = if (it.favourType == 0) 1 else 0
            CourseRequestHelper.getInstance().requestProductFavour(it.id, type) { response ->
                if (!isDestroy && ApiHelper.filterError(response)) {
                    // The server's "status" and "count" replace the local values. If either is
                    // absent, the requested type and the old count are kept.
                    it.favourType = JsonUtils.getInt(response.responseData, "status", type)
                    it.favour = JsonUtils.getString(response.responseData, "count", it.favour)
                    applyMenuLayout(it)
                    setResult(it.favour, it.favourType, it.focus)
                }
            }
        }
    }

    /**
     * 举报作品
     */
    private fun report() {
        // Guests are sent to login. The login_success notification later reloads this page.
        if (!AppContext.getInstance().isLogin()) {
            JumpActivityManager.getInstance().toLoginActivity(mContext)
            return
        }

        productInfo ?: return

        // The confirm action reads productInfo?.id when tapped, so the reused window reports the
        // latest loaded work.
        if (reportWindow == null) {
            reportWindow = BottomConfirmPopupWindow(this)
                .setData(
                    confirmText = "举报",
                    cancelText = "取消",
                    confirmAction = {
                        JumpActivityManager.getInstance().toReportOptionActivity(this, productInfo?.id)
                    },
                    cancelAction = { })
        }

        // Each tap wraps the same window in a new XPopup builder and shows it.
        XPopup.Builder(this)
            .moveUpToKeyboard(false)
            .asCustom(reportWindow)
            .show()
    }

    /**
     * 分享作品
     */
    private fun share() {
        // Share details are fetched again by product id with the "taskDetail" scene rather than
        // taken from the cached shareModel. A null reply shows nothing.
        ShareExpand.getInstance().getShareDetail(mActivity, config.productId, "taskDetail") { shareModel ->
            shareModel?.also {
                // Only the author's own work gets the poster option, built from the author id and
                // work id.
                val entity = if (productInfo?.isSelf() == true) {
                    ShareEntity.createMinEntity(it.link, it.img, it.intro, "", it.path, it.wxid).apply {
                        setShowCopyLink(true)
                        setPosterAction(
                            PosterEntity(
                                productInfo?.user_id,
                                productInfo?.id,
                                false
                            )
                        )
                    }
                } else {
                    ShareEntity.createMinEntity(it.link, it.img, it.intro, "", it.path, it.wxid).apply {
                        setShowCopyLink(true)
                    }
                }
                // Tags the share with this work's id under the "task" type.
                entity.setStatisticsTarget(productInfo?.id)
                entity.statisticsType = "task"
                ShareHelper.getInstance().showSharePopupWindow(this@ProductInfoActivity, entity, null)
            }
        }
    }

    // Each call replaces the previous result, so the caller receives the state after the last
    // follow or like change. config.position tells the caller which entry to update.
    private fun setResult(count: String, status: Int, focus: Int) {
        val intent = Intent()
        intent.putExtra("count", count)
        intent.putExtra("status", status)
        intent.putExtra("focus", focus)
        intent.putExtra("position", config.position)
        setResult(Activity.RESULT_OK, intent)
    }

    // Returns true only for the login_success key, after starting a fresh load.
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification?.key == getNotificationKey()) {
            LogUtils.d("login_success", "ProductInfoActivity refresh")
            requestProductInfo()
            return true
        }
        return false
    }

    // The only notification key this page handles.
    override fun getNotificationKey(): String? {
        return "login_success"
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }
}
