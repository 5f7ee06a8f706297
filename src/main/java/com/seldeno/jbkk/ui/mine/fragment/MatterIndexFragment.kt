/*
 * Paged list of materials for one category, fetched with requestMatterList by page and the sortId
 * argument. initFragment wires the adapter, pull-to-refresh and load-more, then autoRefresh starts
 * the first request. Each item's child views lead to share, save or copy. Each of the three reads
 * the MatterModel at the tapped position.
 */
package com.seldeno.jbkk.ui.mine.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.MatterModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.mine.adapter.MatterIndexAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.FileDownloadHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.ToastManager
import foundation.base.fragment.LazyFragment
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_matter_index.*

/**
 * One category of official materials (素材): each item can be shared, saved to the album (its
 * video or its pictures) and have its text copied.
 */
class MatterIndexFragment : LazyFragment() {
    // Empty until initFragment reads the argument; an absent key keeps the empty default.
    private var sortId = ""
    private var page = 1
    // Inflated once and set as the adapter's empty view, so updateError decides what an empty list
    // shows.
    private var errorLayout: View? = null
    private lateinit var matterAdapter: MatterIndexAdapter

    companion object {
        private const val KEY_SORT_ID = "sortId"
        fun newInstance(sortId: String): MatterIndexFragment {
            val fragment = MatterIndexFragment()
            val bundle = Bundle()
            bundle.putString(KEY_SORT_ID, sortId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_matter_index
    }

    override fun initFragment() {
        sortId = arguments?.getString(KEY_SORT_ID, sortId) ?: sortId
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        matterAdapter = MatterIndexAdapter(null)
        matterAdapter.setEmptyView(errorLayout)
        // The actions are told apart by the id of the tapped child view; any other child id does
        // nothing.
        matterAdapter.setOnItemChildClickListener { _, view, position ->
            val model = matterAdapter.data[position]
            when (view.id) {
                R.id.tvShare -> share(model)
                R.id.saveLayout -> save(model)
                R.id.copyLayout -> {
                    // Copies the item's intro text, not its title or link.
                    CommonUtils.setClipboardText(mContext, model.intro)
                    ToastManager.manager.show("复制成功")
                }
            }
        }
        matterRefresh.setRefreshMode(true, true)
        matterRefresh.setRefreshListener({
            requestData(false)
        }, {
            requestData(true)
        })
        matterRefresh.setRefreshAdapter(LinearLayoutManager(mContext), matterAdapter)
        // One column with a 10dp gap between items.
        matterRefresh.addRefreshDecoration(GridSpaceItemDecoration(1, SizeUtils.dp2px(10f), false))
        matterRefresh.autoRefresh()
    }

    private fun requestData(isLoadMore: Boolean) {
        // A refresh starts at page 1; the page advances only after a non-empty reply.
        if (!isLoadMore) {
            page = 1
        }
        // Example: a refresh asks for page 1 and, given items, moves page to 2; a load-more with
        // an empty reply calls finishLoadMoreWithNoMoreData and leaves page unchanged.
        CourseRequestHelper.getInstance().requestMatterList(page, sortId) { api ->
            if (isDestroy) {
                return@requestMatterList
            }
            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", MatterModel::class.java)
                if (!list.isNullOrEmpty()) {
                    page++
                    matterRefresh.finishRefresh()
                    if (!isLoadMore) {
                        matterAdapter.setNewData(list)
                        matterRefresh.setRefreshMode(true, true)
                    } else {
                        matterAdapter.addData(list)
                    }
                } else if (!isLoadMore) {
                    matterRefresh.finishRefresh()
                    // After an empty first page load-more stays off until a later refresh brings
                    // items and turns it back on.
                    matterRefresh.setRefreshMode(true, false)
                    matterAdapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                } else {
                    matterRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                // On an error reply the current items stay; the network-error state shows only
                // when the list is empty.
                matterRefresh.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    private fun share(model: MatterModel) {
        // An item without share data does nothing when tapped.
        val share = model.share ?: return
        // statisticsTarget and statisticsType tag the share with this material's id and the type
        // "material".
        ShareHelper.getInstance().showSharePopupWindow(requireActivity(), ShareEntity.createLinkEntity(share).apply {
            statisticsTarget = model.id
            statisticsType = "material"
        }, null)
    }

    // The adapter has set mediaType from the item's media: 1 saves the video, 2 the pictures.
    private fun save(model: MatterModel) {
        // Any mediaType other than 1 or 2 does nothing.
        when (model.mediaType) {
            // A missing video_suffix falls back to "mp4".
            1 -> FileDownloadHelper().downloadFile(mContext, model.video_file, model.video_suffix ?: "mp4") {
                ToastManager.manager.show("成功保存至相册")
            }
            2 -> FileDownloadHelper().downloadFileList(mContext, model.images.photoList) {
                ToastManager.manager.show("成功保存至相册")
            }
        }
    }
}
