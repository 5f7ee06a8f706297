/*
 * Shows a series' catalog, loads chapters only when a row is opened, and shows an error view when
 * needed. initFragment reads seriesId from arguments, registers for login and course-submit
 * notifications, sets up the list and requests the catalog; onDestroy unregisters those listeners.
 * Tapping a row expands it at once when its chapters are already loaded, or fetches them first. A
 * refresh reopens the previously expanded row by replaying that tap. Request callbacks do nothing
 * once the fragment is destroyed.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.SeriesCatalogModel
import com.seldeno.jbkk.modle.SeriesChapterModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.util.JSONUtils

import java.util.ArrayList

class SeriesCatalogFragment :LazyFragment() {
    companion object{
        /**
         * Both values travel in arguments: seriesId keys the requests, and part picks the catalog
         * type, sent as 1 or 0.
         */
        fun newInstance(seriesId: String, part: Boolean): SeriesCatalogFragment {
            val seriesCatalogFragment = SeriesCatalogFragment()
            val bundle = Bundle().apply {
                this.putBoolean("part", part)
                this.putString("seriesId", seriesId)
            }
            seriesCatalogFragment.arguments = bundle
            return seriesCatalogFragment
        }
    }

    private var seriesId = ""

    private var catalogAdapter: SeriesCatalogAdapter? = null

    override fun getLayoutId() = R.layout.fragment_series_catalog

    override fun initFragment() {
            // Keeps the empty default when the arguments or the key are missing.
            seriesId = arguments?.getString("seriesId", seriesId) ?: seriesId

        NotificationCenter.defaultCenter.addListener("login_success", this)
        NotificationCenter.defaultCenter.addListener("course_submit_success", this)

        initView()
        requestCatalog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listeners added in initFragment, using the same keys.
        NotificationCenter.defaultCenter.removeListener("login_success", this)
        NotificationCenter.defaultCenter.removeListener("course_submit_success", this)
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (notification == null)
            return false
        // Either event reloads the whole catalog, and returning true marks the notification as
        // handled.
        if (notification.key == "course_submit_success" || notification.key == "login_success") {//课程提交或登录成功后刷新
            LogUtils.d("course_submit_success", "SeriesCatalogFragment refresh")
            requestCatalog()
            return true
        }
        return false
    }

    private fun initView() {
        requireView().findViewById<NestedScrollView>(R.id.errorContainer).visibility = View.GONE
        ErrorLayoutHelper.getInstance().updateError(requireView().findViewById(R.id.error_layout), ErrorEnum.none)

        catalogAdapter = SeriesCatalogAdapter(null, seriesId)
        // Tapping a closed row expands it, fetching chapters first when chapterList is null or
        // empty. Tapping the open row collapses it.
        catalogAdapter?.setOnItemClickListener { _, _, position ->
            val seriesCatalogModel = catalogAdapter!!.data[position]
            if (catalogAdapter?.selectPosition != position) {
                if (seriesCatalogModel.chapterList.isNullOrEmpty()) {
                    requestChapter(seriesCatalogModel, position, this.catalogAdapter!!)
                } else {
                    this.catalogAdapter?.selectPosition = position
                }
            } else {
                // The setter's toggle would also collapse on the same position; -1 states the
                // intent directly.
                this.catalogAdapter?.selectPosition = -1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSeriesCatalog).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = catalogAdapter
        }
    }

    private fun applyRecycler(catalogList: ArrayList<SeriesCatalogModel>) {
        if (catalogAdapter == null)
            return
        // Remembers which row was open, then collapses it, so the replaced models start collapsed.
        val selectPosition = catalogAdapter?.selectPosition ?: -1
        catalogAdapter?.selectPosition = -1
        catalogAdapter?.setNewData(catalogList)
        // The footer is added only once across refreshes.
        if (catalogAdapter?.footerLayoutCount == 0) {
            val footView = LayoutInflater.from(mContext).inflate(R.layout.layout_end_no_more,
                    view?.findViewById<RecyclerView>(R.id.rvSeriesCatalog), false)
            footView.visibility = View.VISIBLE
            catalogAdapter?.addFooterView(footView)
        }
        if (selectPosition != -1) {
            // Replays the row tap for the remembered position, so the row reopens through the same
            // path as a user tap, including a chapter fetch when the new model has none.
            catalogAdapter?.onItemClickListener?.onItemClick(catalogAdapter, null, selectPosition)
        }
    }

    private fun requestCatalog() {
        showLoading()
        CourseRequestHelper.getInstance().requestCourseSeriesCatalog(if (arguments?.getBoolean("part") == true) 1 else 0,
                seriesId) { pojo ->
            if (!isDestroy) {
                hideLoading()
                // A failed request shows the network error state, while an empty list shows the
                // empty state.
                if (ApiHelper.filterError(pojo)) {
                    val modelList = JSONUtils.getObjectList(pojo.responseData, "data",
                            SeriesCatalogModel::class.java)
                    if (modelList.isNullOrEmpty()) {
                        showError(false)
                    } else {
                        requireView().findViewById<NestedScrollView>(R.id.errorContainer).visibility = View.GONE
                        ErrorLayoutHelper.getInstance().updateError(requireView().findViewById(R.id.error_layout), ErrorEnum.none)
                        applyRecycler(modelList)
                    }
                } else {
                    showError(true)
                }
            }
        }
    }

    private fun requestChapter(catalogModel: SeriesCatalogModel, position: Int, adapter: SeriesCatalogAdapter) {
        showLoading()
        CourseRequestHelper.getInstance().requestCourseSeriesChapter(catalogModel.id) { pojo ->
            if (!isDestroy) {
                hideLoading()
                if (ApiHelper.filterError(pojo)) {
                    val list = JSONUtils.getObjectList(pojo.responseData, "data",
                            SeriesChapterModel::class.java)
                    // Expands only when chapters arrived. An empty reply or an error leaves the
                    // row closed without any message, although loading is hidden.
                    if (!list.isNullOrEmpty()) {
                        catalogModel.chapterList = list
                        adapter.selectPosition = position
                    }
                }
            }
        }
    }

    private fun showError(isNetError: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.errorContainer).visibility = View.VISIBLE
        ErrorLayoutHelper.getInstance().updateError(requireView().findViewById(R.id.error_layout),
                if (isNetError) {
                    ErrorEnum.netError
                } else {
                    ErrorEnum.empty
                })
    }

}
