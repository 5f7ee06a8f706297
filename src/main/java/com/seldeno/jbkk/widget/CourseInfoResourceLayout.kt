/*
 * Builds the course-detail body: this view holds a chapter's expandable description and is placed
 * into a header, while a helper fills the detail container with multimedia. An advertising banner
 * follows the multimedia, and a separate call adds a works list with its count, publish button and
 * see-more link. The inflated layout is attached once at construction, so later calls only fill or
 * toggle its children. The helper holds the pairing callback and the key tab views that callers
 * reach through this class. Sections are appended to the detail container, so their order follows
 * the order of calls.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseInfoModel
import com.seldeno.jbkk.ui.course.adapter.WorkDynamicsAdapter
import com.seldeno.jbkk.utils.CourseInfoUiHelper
import com.seldeno.jbkk.utils.poster.PosterHelper

import foundation.util.DeviceUtils
import foundation.util.DimensUtils

/**
 * 课程信息、课程资料布局
 */
class CourseInfoResourceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * One helper per layout, so the callback given to setCourseDetailAction and the views exposed
     * by tabKeyViews belong to the same instance that renders the multimedia.
     */
    private val uiHelper = CourseInfoUiHelper()

    init {
        initView()
    }

    private fun initView() {
        // Inflated with attachToRoot false and then added by hand, so the root gets FrameLayout
        // parameters from its XML; this runs from init, so the children exist before any setter is
        // called.
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.layout_course_info_resource, this, false)
        addView(layoutView)
    }

    fun setCourseInfoData(
        headerLayout: LinearLayout,
        courseDetailLayout: LinearLayout,
        courseInfo: CourseInfoModel,
    ) {
        // The header is cleared on every call, so it ends up empty for a non-chapter course, and
        // calling again with a chapter re-adds this view without duplicates.
        headerLayout.removeAllViews()
        if (courseInfo.content.isChapter()) {
            findViewById<ExpandableTextView>(R.id.tvCourseContent).setContent(courseInfo.content.description)
            findViewById<ExpandableTextView>(R.id.tvCourseContent).visibility =
                if (courseInfo.content.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            headerLayout.addView(this)
        }
        // Multimedia is added before the poster, so the banner sits below it.
        uiHelper.refreshMultimediaLayout(courseDetailLayout, courseInfo.content)
        initPoster(courseDetailLayout)
    }

    fun setWorkDynamicsData(
        courseDetailLayout: LinearLayout,
        courseId: String,
        isShowRelease: Boolean,
        num: Int,
        workDynamicsAdapter: WorkDynamicsAdapter,
    ): View {
        val layout =
            LayoutInflater.from(courseDetailLayout.context)
                .inflate(R.layout.layout_course_detail_list, courseDetailLayout, false)
        val layoutWorkDynamics =
            layout.findViewById<LinearLayout>(R.id.layoutWorkDynamics)
        // For example, num = 3 shows 作品动态(3).
        layout.findViewById<TextView>(R.id.tvWorkDynamicsCount).text = "作品动态($num)"
        val rvList = layout.findViewById<RecyclerView>(R.id.rvList)
        rvList.setHasFixedSize(true)
        rvList.isNestedScrollingEnabled = false
        rvList.layoutManager = LinearLayoutManager(courseDetailLayout.context)
        rvList.adapter = workDynamicsAdapter

        // The publish button's visibility changes only here; when isShowRelease is false it keeps
        // whatever the layout defines and gets no click handler.
        if (isShowRelease) {
            layout.findViewById<ImageView>(R.id.btnRelease).visibility = View.VISIBLE
            layout.findViewById<ImageView>(R.id.btnRelease).setOnClickListener {
                // Login is checked at click time, not at setup, so a user who logs in later goes
                // straight to publishing.
                if (AppContext.getInstance().isLogin()) {
                    JumpActivityManager.getInstance().toReleaseDynamicsActivity(
                        courseDetailLayout.context, courseId
                    )
                } else {
                    JumpActivityManager.getInstance().toLoginActivity(courseDetailLayout.context)
                }
            }
        }
        val tvLookMore = layout.findViewById<SuperTextView>(R.id.tvLookMore)
        if (num > 0) {
            tvLookMore.visibility = View.VISIBLE
            tvLookMore.setOnClickListener {
                JumpActivityManager.getInstance()
                    .toWorkDynamicsActivity(courseDetailLayout.context, courseId)
            }
        } else {
            // With no items the link is not hidden here: its top margin is set to the full screen
            // height, for example 2340 px on a 2340 px tall screen, and its visibility stays as
            // the layout defines it.
            val layoutParams =
                tvLookMore.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.topMargin = DeviceUtils.getScreenHeight(courseDetailLayout.context)
        }
        courseDetailLayout.addView(layout)
        // Returns the inner works container, not the whole inflated section that was added to
        // courseDetailLayout.
        return layoutWorkDynamics
    }

    /**
     * 配对按钮点击事件
     */
    fun setCourseDetailAction(matchPartAction: () -> Unit) {
        uiHelper.matchPartAction = matchPartAction
    }

    /**
     * 关键View
     */
    val tabKeyViews get() = uiHelper.tabKeyViews

    //课程详情页的位置的广告
    private fun initPoster(posterContainer: LinearLayout) {
        val posterBean =
            PosterHelper.getPostersByTag("app_course_detail")
        val posterList =
            posterBean?.list
        // Nothing is added when the tag has no banner data or its list is null or empty.
        if (!posterList.isNullOrEmpty()) {
            val posterBannerView = PosterBannerView(context)
            posterBannerView.setPosterData(posterList)
            posterContainer.addView(posterBannerView)
            // The cast applies to the default parameters the LinearLayout generated in addView;
            // the 15 dp top margin is written to that same object after adding.
            val layoutParams =
                posterBannerView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.topMargin = DimensUtils.dp2px(15f)
        }
    }
}
