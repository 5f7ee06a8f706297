/*
 * Lists the lessons of one course, identified by the educId passed through newInstance, and marks
 * one lesson. The catalog is requested on first load and again whenever a "login_success"
 * notification arrives; the listener is added in initFragment and removed in onDestroy. The marked
 * row is selectedIndex, taken from the server's is_study flag and, for a logged-in user, from the
 * last tapped row. Tapping a row opens the lesson and sends a log request. An empty or failed
 * response shows the error container instead of the list.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SeriesCatalogModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.widget.UnderLineTextView
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.util.JSONUtils

class EducCatalogFragment : LazyFragment() {

    companion object {
        /**
         * The id is stored in the fragment arguments so that initFragment can read it back.
         */
        fun newInstance(educId: String): EducCatalogFragment {
            return EducCatalogFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("educId", educId)
                    }
                }
        }
    }

    private var catalogAdapter: BaseQuickAdapter<SeriesCatalogModel, BaseViewHolder>? = null
    private var educId = ""
    /**
     * Position of the highlighted lesson. -1 highlights nothing, because no row has that position.
     */
    private var selectedIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_educ_catalog
    }

    override fun initFragment() {
        // Keeps the current empty value when there are no arguments or no "educId" entry.
        educId = arguments?.getString("educId", educId) ?: educId
        NotificationCenter.defaultCenter
            .addListener("login_success", this)
        initView()
        requestCatalog()
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.defaultCenter
            .removeListener("login_success", this)
    }

    /**
     * Only the login key triggers a catalog re-request and a true result; every other notification
     * returns false.
     */
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification != null
            && notification.key == "login_success"
        ) {
            LogUtils.d(
                "course_submit_success",
                "EducCatalogFragment refresh"
            )
            requestCatalog()
            return true
        }
        return false
    }

    private fun initView() {
        requireView().findViewById<NestedScrollView>(R.id.errorContainer)
            .visibility = View.GONE
        ErrorLayoutHelper.getInstance().updateError(
            requireView().findViewById(R.id.error_layout), ErrorEnum.none,
        )
        val adapter = object : BaseQuickAdapter<SeriesCatalogModel, BaseViewHolder>(
            R.layout.educ_series_item, null
        ) {
            override fun convert(helper: BaseViewHolder, item: SeriesCatalogModel) {
                // layoutPosition matches the data index here because this adapter gets no header
                // views, only a footer after the data.
                val position = helper.layoutPosition
                (helper.getView<View>(com.calneren.record.R.id.tvTitle) as UnderLineTextView).apply {
                    text = item.name
                    setShowUnderLine(position == selectedIndex)
                }
                // The same position test sets ivStudy's visibility, so the marker and the
                // underline always follow one row.
                helper.setGone(R.id.ivStudy, position == selectedIndex)
            }
        }
        // The body runs only once catalogAdapter has been assigned below, which happens before the
        // list is attached.
        adapter.setOnItemClickListener { _, view, position ->
            catalogAdapter?.let {
                val item = adapter.data[position]
                JumpActivityManager.getInstance()
                    .toCourseInfoActivity(mContext, item.id, "qinzhi_$educId")
                // Navigation and logging happen on every tap, but only a logged-in user moves the
                // highlight. notifyDataSetChanged rebinds every row, so the old underline is
                // cleared too.
                if (AppContext.getInstance().isLogin()) {
                    selectedIndex = position
                    adapter.notifyDataSetChanged()
                }
                // 记录日志
                requestEducLog(educId, item.id)
            }
        }
        catalogAdapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvEducCatalog).apply {
            layoutManager = LinearLayoutManager(mContext)
            setAdapter(catalogAdapter)
        }
    }

    private fun requestCatalog() {
        // Every request shows loading, including refreshes triggered by login. The callback hides
        // it unless the fragment has been destroyed.
        showLoading()
        CourseRequestHelper.getInstance().requestEducCourseCatalog(educId) {
            if (!isDestroy) {
                hideLoading()
                if (ApiHelper.filterError(it)) {
                    val catalogList = JSONUtils.getObjectList(
                        it.responseData, "data", SeriesCatalogModel::class.java
                    )
                    if (catalogList.isNullOrEmpty()) {
                        showError(false)
                    } else {
                        // Later matches overwrite earlier ones, so the last flagged lesson wins:
                        // flags 0, 1, 0, 1 give selectedIndex 3. If no lesson is flagged, the
                        // previous selectedIndex is kept.
                        catalogList.forEachIndexed { index, model ->
                            if (model.is_study == 1) {
                                selectedIndex = index
                            }
                        }
                        requireView().findViewById<NestedScrollView>(R.id.errorContainer)
                            .visibility = View.GONE
                        catalogAdapter?.let { adapter ->
                            adapter.setNewData(catalogList)
                            // The footer is added only once. Without this check, each re-request
                            // after login would add another end marker.
                            if (adapter.footerLayoutCount == 0) {
                                // Inflating against the RecyclerView gives the footer proper
                                // layout params without attaching it; attaching is left to
                                // addFooterView.
                                LayoutInflater.from(mContext)
                                    .inflate(
                                        R.layout.layout_end_no_more,
                                        requireView().findViewById(R.id.rvEducCatalog),
                                        false
                                    )
                                    .apply {
                                        visibility = View.VISIBLE
                                        adapter.addFooterView(this)
                                    }
                            }
                        }
                    }
                } else {
                    showError(true)
                }
            }
        }
    }

    private fun requestEducLog(educId: String, lessonId: String) {
        // The empty callback discards the response, so a failed log has no visible effect.
        CourseRequestHelper.getInstance().requestEducLog(educId, lessonId) { }
    }

    /**
     * isNetError separates a failed request from one that succeeded but returned no lessons.
     */
    private fun showError(isNetError: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.errorContainer)
            .visibility = View.VISIBLE
        ErrorLayoutHelper.getInstance().updateError(
            requireView().findViewById(R.id.error_layout),
            if (isNetError) ErrorEnum.netError else ErrorEnum.empty,
        )
    }

}
