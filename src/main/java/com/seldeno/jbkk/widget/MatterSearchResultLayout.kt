package com.seldeno.jbkk.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexboxLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.HotKeyModel
import com.seldeno.jbkk.modle.MatterModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.mine.adapter.MatterIndexAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.FileDownloadHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.ToastManager
import foundation.util.JSONUtils

/**
 * 素材搜索
 *
 * Shows the hot keys until a search is made, then the materials found for the keyword, page by
 * page. hide() drops the results, so the next opening starts from the hot keys again.
 */
class MatterSearchResultLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var beforeRequestSearch: (() -> String)? = null
    private var keyword = ""
    private var page = 1
    private val resultAdapter = MatterIndexAdapter(null)
    private val errorLayout: View = View.inflate(context, R.layout.empty_layout, null)

    init {
        View.inflate(context, R.layout.layout_matter_search_result, this)
        // The layout lies over the material list, which must not show through.
        setBackgroundColor(ColorUtils.getColor(R.color.white))
        resultAdapter.setEmptyView(errorLayout)
        // A material found is shared, saved and copied as in the material lists.
        resultAdapter.setOnItemChildClickListener { _, view, position ->
            val model = resultAdapter.data[position]
            when (view.id) {
                R.id.tvShare -> model.share?.let { share ->
                    ShareHelper.getInstance().showSharePopupWindow(
                        ActivityUtils.getActivityByContext(context),
                        ShareEntity.createLinkEntity(share).apply {
                            statisticsTarget = model.id
                            statisticsType = "material"
                        }, null
                    )
                }
                R.id.saveLayout -> when (model.mediaType) {
                    1 -> FileDownloadHelper().downloadFile(context, model.video_file, model.video_suffix ?: "mp4") {
                        ToastManager.manager.show("成功保存至相册")
                    }
                    2 -> FileDownloadHelper().downloadFileList(context, model.images.photoList) {
                        ToastManager.manager.show("成功保存至相册")
                    }
                }
                R.id.copyLayout -> {
                    CommonUtils.setClipboardText(context, model.intro)
                    ToastManager.manager.show("复制成功")
                }
            }
        }
        findViewById<RefreshLayout>(R.id.matterResultRefresh).apply {
            setRefreshMode(true, true)
            setRefreshListener({ requestResult(false) }, { requestResult(true) })
            setRefreshAdapter(LinearLayoutManager(context), resultAdapter)
        }
    }

    /**
     * The provider gives the keyword that requestSearch() searches for, such as the search field's
     * text.
     */
    fun setBeforeRequestSearch(provider: () -> String) {
        beforeRequestSearch = provider
    }

    fun requestSearch() {
        requestSearch(beforeRequestSearch?.invoke() ?: keyword)
    }

    fun requestSearch(keyword: String) {
        this.keyword = keyword
        showResult(true)
        requestResult(false)
    }

    fun hide() {
        keyword = ""
        resultAdapter.setNewData(null)
        showResult(false)
    }

    /**
     * Lists the hot keys, each calling onHotKeyClick when tapped, and shows them instead of the
     * results.
     */
    fun prepare(hotKeys: List<HotKeyModel>, onHotKeyClick: (HotKeyModel) -> Unit) {
        val container = findViewById<FlexboxLayout>(R.id.matterHotKeyContainer)
        container.removeAllViews()
        hotKeys.forEach { hotKey ->
            val tvKey = TextView(context)
            tvKey.text = hotKey.name
            tvKey.setTextColor(ColorUtils.getColor(R.color.color_404040))
            tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14f).toFloat())
            tvKey.setOnClickListener { onHotKeyClick(hotKey) }
            val mlp = MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mlp.rightMargin = SizeUtils.dp2px(24f)
            mlp.bottomMargin = SizeUtils.dp2px(12f)
            container.addView(tvKey, mlp)
        }
        showResult(false)
    }

    private fun showResult(show: Boolean) {
        findViewById<View>(R.id.matterHotKeyLayout).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<View>(R.id.matterResultRefresh).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun requestResult(isLoadMore: Boolean) {
        // A new search or a refresh starts from page 1; the page advances only after a non-empty
        // page, so a failed load-more asks for the same page again.
        if (!isLoadMore) page = 1
        val searched = keyword
        CircleRequestHelper.getInstance().requestSearchMatter(page, searched) {
            // A reply to an earlier keyword is dropped once another search or hide() has run.
            if (searched != keyword) return@requestSearchMatter
            val refreshLayout = findViewById<RefreshLayout>(R.id.matterResultRefresh)
            if (ApiHelper.filterError(it)) {
                val data = JSONUtils.getObjectList(it.responseData, "data", MatterModel::class.java)
                refreshLayout.finishRefresh()
                if (data != null && data.isNotEmpty()) {
                    page++
                    if (!isLoadMore) {
                        resultAdapter.setNewData(data)
                        refreshLayout.setRefreshMode(true, true)
                    } else {
                        resultAdapter.addData(data)
                    }
                } else if (!isLoadMore) {
                    refreshLayout.setRefreshMode(true, false)
                    resultAdapter.setNewData(null)
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.searchEmpty)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                refreshLayout.finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }
}
