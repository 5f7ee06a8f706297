/*
 * Shows a paid course's chapter catalog in a pull-to-refresh list, optionally topped by a course
 * header. Loading runs in two steps. requestPremiumCourseInfo fetches the course info, sets bought
 * and rebuilds the header when needHeader is set. It then calls requestCatalog, which turns the
 * chapter data into list rows and adds one end-of-list footer. The adapter built in initView draws
 * each row's status, lock and guide sub-courses, and sends taps to guide expansion, a hint dialog,
 * login or the chapter plan screen. lastLearnPosition is shared by drawing and tapping, and the
 * login_success listener added in initFragment is removed in onDestroy.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseSeriesModel
import com.seldeno.jbkk.modle.PremiumCatalogDataModel
import com.seldeno.jbkk.modle.PremiumCatalogModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.activity.PremiumGuideCourseActivity
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.IntentExt
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.HintDialog
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.ToastManager
import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.util.AppUtils
import foundation.util.JSONUtils

/**
 * 付费课程内容目录
 */
class PremiumCatalogFragment : LazyFragment() , NotificationListener {
    companion object {
        /**
         * @param courseId 课程id
         * @param needHeader 是否需要展示课程头
         */
        fun newInstance(courseId: String,needHeader:Boolean = false): PremiumCatalogFragment {
            // The keys courseId and needHeader must match the ones initFragment reads back, and
            // needHeader defaults to false, so no header is shown unless asked.
            val args = Bundle().apply {
                putString("courseId",courseId)
                putBoolean("needHeader",needHeader)
            }
            return PremiumCatalogFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Null until initView runs, so the request callbacks reach it through ?. calls.
     */
    private var catalogAdapter: BaseQuickAdapter<PremiumCatalogModel, BaseViewHolder>? = null
    /**
     * Set from pay_status == 1. Only when true does tapping a chapter move the last-learn marker.
     */
    private var bought = false
    private var needHeader = false
    private var courseId = ""
    /**
     * Holds an index into the adapter data, not a layout position, so header rows are not counted.
     */
    private var lastLearnPosition = -1 //上次学习章节在列表中的位置，-1表示未知

    override fun getLayoutId() = R.layout.fragment_premium_catalog

    override fun initFragment() {
        // Arguments are read before initView and the first request because both depend on courseId
        // and needHeader. Missing keys keep the empty string and false.
        arguments?.let {
            courseId = it.getString("courseId", courseId)
            needHeader = it.getBoolean("needHeader",needHeader)
        }
        // Paired with removeListener in onDestroy so the center stops calling back into a
        // destroyed fragment.
        NotificationCenter.defaultCenter.addListener("login_success",this)
        initView()
        requestPremiumCourseInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.defaultCenter.removeListener("login_success",this)
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        // Only login_success is consumed. It reloads the catalog alone, so bought and the header
        // keep the values from the last course-info load.
        when (notification?.key) {
            "login_success" -> {
                requestCatalog()
                return true
            }
        }
        return false
    }

    private var errorLayout: View? = null
    override fun handleMessage(event: Message?) {
        super.handleMessage(event)
        // Messages without a data bundle are ignored before what is checked. A message with what
        // 22 reloads course info and catalog.
        event?.data ?: return
        if (event.what == 22) {
            requestPremiumCourseInfo()
        }
    }

    private fun initView() {
        // Created once and used as the adapter's empty view. showError only changes its content.
        val errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        val catalogAdapter = object :
            BaseQuickAdapter<PremiumCatalogModel, BaseViewHolder>(R.layout.premium_catalog_item, null) {
            override fun convert(helper: BaseViewHolder, item: PremiumCatalogModel) {
                GlideHelper.loadImage(mContext, helper.getView(R.id.ivCover), item.cover, R.mipmap.default_course)
                helper.setText(R.id.tvTitle, item.title)

                val tvIntro = helper.getView<TextView>(R.id.tvIntro)
                tvIntro.text = item.intro
                // Hidden when the intro is null or blank, so empty intros take no space.
                tvIntro.isVisible = !item.intro.isNullOrBlank()

                val tvDate = helper.getView<TextView>(R.id.tvDate)
                tvDate.text = String.format("更新时间：" + item.updateTime)
                // The date shows only when updateTime is present and chapterStatus is 3.
                tvDate.isVisible = !item.updateTime.isNullOrBlank() && item.chapterStatus == 3

                val tvStatus = helper.getView<TextView>(R.id.tvStatus)
                // Locked rows, and statuses outside 0..3, hide the label but keep its space.
                // Status 1 gets dark text and the rest get white. The background is chosen per
                // status, with 3 falling to the else branch.
                when {
                    item.isLock -> tvStatus.isInvisible = true
                    item.chapterStatus in 0..3 -> {
                        tvStatus.isVisible = true
                        tvStatus.text = item.chapterStatusText
                        tvStatus.setTextColor(
                            ColorUtils.getColor(
                                if (item.chapterStatus == 1) {
                                    R.color.color_404040
                                } else R.color.white
                            )
                        )
                        tvStatus.setBackgroundResource(
                            when (item.chapterStatus) {
                                0 -> R.drawable.shape_premium_course_try_bg
                                1 -> R.drawable.shape_premium_course_prepare_bg
                                2 -> R.drawable.shape_premium_course_done_bg
                                else -> R.drawable.shape_premium_course_void_bg

                            }
                        )
                    }
                    else -> tvStatus.isInvisible = true
                }

                helper.setVisible(R.id.ivLock, item.isLock)
                helper.setVisible(R.id.ivLastLearn, item.isLastLearn)

                // Set from the first bound row flagged isLastLearn while the position is still
                // unknown. Because convert runs as rows bind, this happens only once that row is
                // shown. With one header, a flagged row at layout position 4 stores 3.
                if (lastLearnPosition == -1 && item.isLastLearn) {
                    lastLearnPosition = helper.layoutPosition - headerLayoutCount
                }

                //引导章节
                helper.getView<ImageView>(R.id.ivArrow).run {
                    // Non-guide rows keep the arrow's space by using INVISIBLE. The arrow points
                    // up while the guide list is expanded.
                    visibility = if (item.isGuideChapter()) View.VISIBLE else View.INVISIBLE
                    setImageResource(if (item.guideExpand) R.mipmap.icon_series_arrow_up else R.mipmap.icon_series_arrow_down)
                }

                // Views are cleared on every bind because holders are recycled. Without that, a
                // reused row would pile up guide entries. Each sub-course row opens
                // PremiumGuideCourseActivity with its own courseId.
                helper.getView<ViewGroup>(R.id.guideLayout).run {
                    if (item.isGuideChapter() && item.guideExpand) {
                        removeAllViews()
                        visibility = View.VISIBLE
                        item.guideCourseList.forEach { subItem ->
                            LayoutInflater.from(mContext).inflate(R.layout.premium_course_guide_item, this, false).run {
                                findViewById<TextView>(R.id.tvGuideName).text = subItem.courseName
                                setOnTapListener {
                                    IntentExt.start(
                                        this@PremiumCatalogFragment,
                                        PremiumGuideCourseActivity::class.java,
                                        mapOf("courseId" to subItem.courseId)
                                    )
                                }
                                addView(this)
                            }
                        }
                    } else {
                        removeAllViews()
                        visibility = View.GONE
                    }
                }
            }
        }

        this.errorLayout = errorLayout
        catalogAdapter.run {
            // With setHeaderAndEmpty(true) the header stays visible above the empty or error view.
            setEmptyView(errorLayout)
            setHeaderAndEmpty(true)
            // rawPosition is a data index. notifyItemChanged needs the adapter position, so
            // headerLayoutCount is added: with one header, data index 2 refreshes position 3.
            setOnItemClickListener { _, _, rawPosition ->
                data[rawPosition].let { item ->
                    if (item.isGuideChapter()) {
                        item.guideExpand = !item.guideExpand
                        notifyItemChanged(rawPosition + headerLayoutCount)
                    } else if (item.isLockOrVoid()) {
                        HintDialog.show(this@PremiumCatalogFragment.mContext, "温馨提示", item.invalidTip, "确定", true) { dialog, _ ->
                            dialog.dismiss()
                        }
                    } else {
                        // A status 0 chapter sends logged-out users to login and stops there.
                        if (item.chapterStatus == 0 && !AppContext.getInstance().isLogin) {
                            JumpActivityManager.getInstance().toLoginActivity(this@PremiumCatalogFragment.mContext)
                            return@setOnItemClickListener
                        }
                        // The plan screen opens for every remaining chapter. The marker update
                        // below runs only when bought.
                        JumpActivityManager.getInstance().toPremiumPlanActivity(context, courseId, item.id)
                        if (!bought) return@setOnItemClickListener
                        // Tapping the current marked row changes nothing. A value of -1 has no old
                        // flag to clear. Otherwise the old flag is cleared only if its index is
                        // still inside the data, which a refresh may have shortened.
                        when (lastLearnPosition) {
                            rawPosition -> return@setOnItemClickListener
                            -1 -> {}
                            else -> {
                                if (lastLearnPosition in 0 until data.size) {
                                    data[lastLearnPosition].isLastLearn = false
                                }
                            }
                        }
                        lastLearnPosition = rawPosition
                        item.isLastLearn = true
                        // Rebinds every row so the old and new markers both redraw.
                        notifyDataSetChanged()
                    }
                }
            }
        }

        this.catalogAdapter = catalogAdapter
        // Pull-to-refresh calls requestPremiumCourseInfo, so course info, header and catalog all
        // reload. The second listener is empty.
        view!!.findViewById<RefreshLayout>(R.id.catalogRefresh).run {
            setRefreshMode(true, false)
            setRefreshAdapter(LinearLayoutManager(mContext), this@PremiumCatalogFragment.catalogAdapter!!)
            setRefreshListener({
                requestPremiumCourseInfo()
            }) { }
        }
    }


    private fun requestPremiumCourseInfo() {
        showLoading()
        // A callback after destruction, or with a failed response, returns at once. Otherwise
        // loading is hidden and the course info is parsed.
        CourseRequestHelper.getInstance().requestPremiumCourseInfo(courseId) { api ->
            if (isDestroy || !ApiHelper.filterError(api)) return@requestPremiumCourseInfo
                hideLoading()
                if (ApiHelper.filterError(api)) {
                    api.responseData.toString().let {
                        val courseInfo = JSONUtils.fromJson(it, CourseSeriesModel::class.java)
                        if (courseInfo != null) {
                            bought = courseInfo.pay_status == 1
                            if (needHeader) {
                                catalogAdapter?.run {
                                    // Clears old rows and headers before adding the new header, so
                                    // refreshing never stacks headers.
                                    setNewData(null)
                                    removeAllHeaderView()
                                    addHeaderView(View.inflate(this@PremiumCatalogFragment.mContext, R.layout.layout_premium_catalog_header, null).also {
                                        initHeaderView(it, courseInfo)
                                    })
                                }
                            }
                            // The catalog is requested only after course info is parsed, so bought
                            // is already set when rows can be tapped.
                            requestCatalog()
                        } else {
                            // Course info that can't be parsed shows the empty state, not a
                            // network error.
                            showError(false)
                        }
                    }
                } else {
                    showError(true)
                }
        }
    }

    private fun requestCatalog() {
        CourseRequestHelper.getInstance().requestPremiumCourseCatalogList(courseId) { api ->
            if (isDestroy) return@requestPremiumCourseCatalogList
            if (ApiHelper.filterError(api)) {
                api.responseData.let {
                    val catalogList = mutableListOf<PremiumCatalogModel>().apply {
                        // Each data entry is expanded by PremiumCatalogModel.transform into rows.
                        // Null entries are skipped.
                        JSONUtils.getObjectList(it,"data",PremiumCatalogDataModel::class.java).forEach { item ->
                            item?.let { addAll(PremiumCatalogModel.transform(item)) }
                        }
                    }
                    // Ends the pull indicator once a successful response has been parsed.
                    view!!.findViewById<RefreshLayout>(R.id.catalogRefresh).finishRefresh()
                    if (catalogList.isNotEmpty()) {
                        catalogAdapter?.run {
                            setNewData(catalogList)
                            // The no-more footer is added only once. Later loads reuse it because
                            // footerLayoutCount is then 1.
                            if (footerLayoutCount == 0) {
                                val inflater = LayoutInflater.from(this@PremiumCatalogFragment.mContext)
                                val footer = inflater.inflate(R.layout.layout_end_no_more,
                                    view!!.findViewById<RefreshLayout>(R.id.catalogRefresh).recyclerView, false)
                                footer.visibility = View.VISIBLE
                                addFooterView(footer)
                            }
                        }
                    } else {
                        // Old rows are cleared so the empty view appears in its empty state.
                        catalogAdapter?.setNewData(null)
                        showError(false)
                    }
                    // Every successful load returns the list to the top.
                    view!!.findViewById<RefreshLayout>(R.id.catalogRefresh).recyclerView.scrollToPosition(0)
                }
            } else {
                // A failed catalog response shows the network-error state.
                showError(true)
            }
        }
    }

    /**
     * Centres a 45dp label over the progress end and pins it right when it would overflow. For
     * example, take width 600px, progress 3/10 and tvWidth 90: progressWidth is 180 and margin is
     * 135, and 90+135 fits, so leftMargin is 135. At 10/10 the margin is 555, so the label aligns
     * right. At 0/10 the margin is -45 and is clamped to 0.
     */
    private fun updateProgressText(progressBar: ProgressBar, tv: TextView) {
        val tvWidth = SizeUtils.dp2px(45f)
        val maxWidth = progressBar.width
        // Depends on the measured bar width, which is why initHeaderView calls this only after the
        // size is known.
        val progressWidth = (progressBar.progress / progressBar.max.toFloat() * maxWidth).toInt()
        val margin = progressWidth - tvWidth/2
        LogUtils.d("updateProgressText tvWidth = $tvWidth, maxWidth = $maxWidth, margin = $margin")
        tv.text = String.format("${progressBar.progress}/${progressBar.max}")
        tv.isVisible = true
        if (tvWidth + margin > maxWidth) {
            (tv.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        } else {
            (tv.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = if (margin < 0) 0 else margin
            }
        }
        tv.requestLayout()
    }

    private fun initHeaderView(headerView: View, courseInfo: CourseSeriesModel) {
        // The leader block is hidden when kf_txt is null. Otherwise its background and aspect
        // ratio depend on whether the device is a tablet.
        if (courseInfo.kf_txt == null) {
            headerView.findViewById<ViewGroup>(R.id.leaderLayout).visibility = View.GONE
        } else {
            headerView.findViewById<ViewGroup>(R.id.leaderLayout).run {
                visibility = View.VISIBLE
                setBackgroundResource(if (AppUtils.isTablet()) R.mipmap.premium_leader_bg_table else R.mipmap.premium_leader_bg)
                (layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = if (AppUtils.isTablet()) "246:45" else "69:20"
            }
            headerView.findViewById<TextView>(R.id.tvLeaderTip).text = courseInfo.kf_txt.txt_1
            headerView.findViewById<TextView>(R.id.tvLeaderName).text = courseInfo.kf_txt.txt_2
            // Shows txt_3 and txt_4 together, while the copy button copies only txt_4.
            headerView.findViewById<TextView>(R.id.tvLeaderWx).text = String.format("${courseInfo.kf_txt.txt_3}${courseInfo.kf_txt.txt_4}")
            headerView.findViewById<View>(R.id.tvLeaderCopy).setOnTapListener {
                CommonUtils.setClipboardText(mContext, courseInfo.kf_txt.txt_4)
                ToastManager.manager.show("复制成功")
            }
        }
        headerView.findViewById<TextView>(R.id.tvCourseName).text = courseInfo.name
        headerView.findViewById<TextView>(R.id.tvCourseChapter).text =
            String.format("共${courseInfo.course_count}节，已更新至${courseInfo.course_open_count}节")
        headerView.findViewById<ProgressBar>(R.id.pbCourseChapter).run {
            // max is set before progress because ProgressBar clamps progress to the current max.
            max = courseInfo.course_count
            progress = courseInfo.course_open_count
            SizeUtils.forceGetViewSize(this) {  //进度条测量出宽度后再定位进度文字
                updateProgressText(this, headerView.findViewById<TextView>(R.id.tvProgress))
            }
        }
    }

    private fun showError(isNetError: Boolean) {
            // Only changes the shared empty view's content and leaves the list rows as they are.
            ErrorLayoutHelper.getInstance()
                .updateError(errorLayout, if (isNetError) ErrorEnum.netError else ErrorEnum.empty)
    }

    fun scrollToPosition(position: Int) {
        // The position goes straight to the RecyclerView, so it counts header rows. Nothing
        // happens before the view exists.
        view?.findViewById<RefreshLayout>(R.id.catalogRefresh)?.recyclerView?.scrollToPosition(position)
    }
}
