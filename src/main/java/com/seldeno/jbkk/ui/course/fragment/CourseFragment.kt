/*
 * Chooses between two course screens based on the user's suited type. requestSuitedData fetches a
 * CourseSuitedModel, or builds a type 0 one when logged out, and passes it to applyLayout. For
 * type 0, applyLayout shows an empty layout with a poster banner and an action button; for any
 * other type it shows a pager with CourseColumnFragment and CourseSuitedFragment tabs. The last
 * applied model is kept in suitedModel, so later fetches rebuild the screen only when the type
 * changes, and a failed fetch shows a retry error only if no layout was ever applied. Data is
 * requested 150 ms after setup, on restart, on resume while the main activity's tabIndex is 1, and
 * on a login_success notification.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseSuitedModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.PosterBannerView
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationListener
import foundation.util.JSONUtils
import foundation.widget.viewpager.HackyViewPager

class CourseFragment : LazyFragment() {
    /**
     * Last model passed to applyLayout; null until a layout has been applied.
     */
    private var suitedModel: CourseSuitedModel? = null
    /**
     * Kept so the previous listener can be removed before a new one is attached.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_course_layout
    }

    override fun initFragment() {
        val marginLayoutParams = requireView().findViewById<TextView>(R.id.tvNavTitle)
            .layoutParams as? ViewGroup.MarginLayoutParams
        // Pushes the title below the status bar.
        marginLayoutParams?.topMargin = BarUtils.getStatusBarHeight()

        // 延迟访问
        Handler().postDelayed({ showLoading()
            // showLoading and the first request run 150 ms after setup, on a Handler bound to the
            // calling thread's looper.
            requestSuitedData() }, 150)

    }

    override fun onRestart() {
        super.onRestart()
        requestSuitedData()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on resume only when the main activity reports tab index 1.
        if ((activity as? MainActivity)?.tabIndex == 1) {
            requestSuitedData()
        }
    }

    override fun getNotificationKey(): String {
        return "login_success"
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        // Only the login_success key is handled and reported as consumed; any other notification
        // returns false.
        if (notification != null && notification.key == getNotificationKey()) {
            LogUtils.d("login_success", "course_refresh_layout.autoRefresh()")
            requestSuitedData()
            return true
        }
        return false
    }

    private fun requestSuitedData() {
        // Logged-out users skip the request and always get the type 0 layout, even if another
        // layout was showing.
        if (!AppContext.getInstance().isLogin) {
            hideLoading()
            val suitedModel = CourseSuitedModel().apply { type = 0 }
            applyLayout(suitedModel)
            return
        }

        CourseRequestHelper.getInstance().requestUserCourseSuited { result ->
            if (isDestroy) return@requestUserCourseSuited
            hideLoading()
            if (ApiHelper.filterError(result)) {
                val data = result.responseData
                val model = JSONUtils.getObject(data, CourseSuitedModel::class.java)
                // Data that cannot be parsed into a model is treated like a failed request.
                if (model == null) {
                    applyError()
                } else {
                    //减少更新
                    if (suitedModel?.type != model.type) {
                        // Example: stored type 0 and fetched type 0 rebuild nothing; on the first
                        // fetch the stored model is null, which differs from any type, so the
                        // layout is applied once.
                        applyLayout(model)
                    }
                }
            } else {
                applyError()
            }
        }
    }

    private fun applyLayout(suitedModel: CourseSuitedModel) {
        this.suitedModel = suitedModel
        // Type 0 shows the title and the empty layout and hides the tab content.
        if (suitedModel.type == 0) {
            requireView().findViewById<TextView>(R.id.tvNavTitle).apply {
                (layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.topMargin = BarUtils.getStatusBarHeight()
                visibility = View.VISIBLE
            }
            requireView().findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.contentLayout).visibility = View.GONE

            val posterBanners = PosterHelper.getPostersByTag("app_user_uploads")
            posterBanners?.list?.let {
                // An existing banner is replaced through removeAllViews; with no posters the
                // container keeps whatever it already held.
                if (it.isNotEmpty()) {
                    val bannerView = PosterBannerView(mContext)
                    bannerView.setPosterData(it)
                    requireView().findViewById<FrameLayout>(R.id.posterContainer).apply {
                        removeAllViews()
                        addView(bannerView)
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tvErrorAction).apply {
                setOnClickListener {
                    // Login state is read at click time, so logged-out users go to login and
                    // logged-in users to asset upload.
                    if (!AppContext.getInstance().isLogin) {
                        JumpActivityManager.getInstance().toLoginActivity(mContext)
                    } else {
                        JumpActivityManager.getInstance().toAssetUploadActivity(mContext, true)
                    }
                }
            }
        } else {
            val linearLayout = requireView().findViewById<LinearLayout>(R.id.contentLayout)
            val marginLayoutParams = linearLayout.layoutParams as? ViewGroup.MarginLayoutParams
            // The title is hidden in this branch, so the content itself is pushed below the status
            // bar.
            marginLayoutParams?.topMargin = BarUtils.getStatusBarHeight()

            requireView().findViewById<TextView>(R.id.tvNavTitle).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.contentLayout).visibility = View.VISIBLE


            // Tab titles are indexed by page position for tracking, so they must match the
            // fragments array in order and length.
            val ss = arrayOf("我的体系课", "匹配课程")
            val fragments = arrayOf(
                CourseColumnFragment(),
                CourseSuitedFragment()
            )
            // Without this removal, each rebuild for a non-zero type would add another listener,
            // and the tab-click event would be tracked once per listener.
            pageChangeListener?.let { requireView().findViewById<HackyViewPager>(R.id.vpCourse).removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.SimpleOnPageChangeListener(){
                override fun onPageSelected(position: Int) {
                    // Sends the selected tab's title as the tracked value.
                    TrackHelper.clickEventTrack("course_tab_click", ss[position])
                }
            }
            requireView().findViewById<HackyViewPager>(R.id.vpCourse).addOnPageChangeListener(pageChangeListener!!)
            // Binds the titles and new fragment instances to the indicator and the pager, so each
            // rebuild creates fresh tab fragments.
            IndicatorHelper.bind(
                this, ss, fragments, 4, requireView().findViewById(R.id.indicatorCourse),
                requireView().findViewById(R.id.vpCourse)
            )
        }
        // Clears any earlier error overlay after either layout is applied.
        ErrorLayoutHelper.getInstance().updateError(requireView().findViewById<View>(R.id.error_layout), ErrorEnum.none)
    }

    private fun applyError() {
        // Once a layout exists, a failed refresh leaves it in place; only a failure before the
        // first layout shows the title with a retry error whose action calls requestSuitedData
        // again.
        if (suitedModel == null) {
            requireView().findViewById<TextView>(R.id.tvNavTitle).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.contentLayout).visibility = View.GONE
            ErrorLayoutHelper.getInstance().updateError(
                requireView().findViewById<View>(R.id.error_layout),
                ErrorEnum.netError,
                "重试"
            ) { requestSuitedData() }
        }
    }

}
