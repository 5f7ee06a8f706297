/*
 * Shows the suits of one brand, whose id comes from the "brandId" intent extra, in a two-column
 * paged grid where each item has an amount stepper, and uploads the chosen counts. A refresh
 * resets to page 1 and replaces the list; a load-more appends the next page. The counts edited in
 * AmountView are written straight into the adapter's model objects, and uploadSuit reads them back
 * from the adapter data. A successful upload sends event 19 through EventCenter and closes the
 * screen.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.BrandSuitModel
import com.seldeno.jbkk.modle.SuitUploadModel
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.widget.AmountView
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.util.event.EventCenter
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

class BrandSuitDetailActivity : BaseActivity() {

    private lateinit var brandId: String

    private var errorLayout: View? = null

    private var brandSuitAdapter: BrandSuitAdapter? = null
    /**
     * This is the next page to request. It only grows after a non-empty response, so a failed or
     * empty load-more asks for the same page again.
     */
    private var page = 1

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_brand_suit_detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()

        setTitle("套装上传")
        // When the extra is absent, getStringExtra gives null and toString turns it into the text
        // "null" instead of throwing.
        brandId = intent.getStringExtra("brandId").toString()

        initViews()

        // Called after initViews, which has already given this layout its listener and adapter.
        findViewById<RefreshLayout>(R.id.suitRefreshLayout).autoRefresh()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            uploadSuit()
        }

        // The empty view is inflated once and kept in a field, so requestData can switch it
        // between the empty state and the network-error state through ErrorLayoutHelper.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)

        brandSuitAdapter = BrandSuitAdapter(null)
        brandSuitAdapter?.setEmptyView(errorLayout)

        val refreshLayout = findViewById<RefreshLayout>(R.id.suitRefreshLayout)
        refreshLayout.setRefreshMode(true, true)
        // One callback reloads from page 1 (requestData(false)), and the other loads the next page
        // (requestData(true)).
        refreshLayout.setRefreshListener({ requestData(false) }) { requestData(true) }
        refreshLayout.addRefreshDecoration(GridSpaceItemDecoration(2, SizeUtils.dp2px(15f), true))
        refreshLayout.setRefreshAdapter(GridLayoutManager(mContext, 2), brandSuitAdapter!!)
    }

    private fun requestData(loadMore: Boolean) {
        if(!loadMore) {
            page = 1
        }

        MineRequestHelper.getInstance().requestBrandSuitList(brandId, page) { api ->
            if (isDestroy) {
                return@requestBrandSuitList
            }
            hideLoading()
            if (ApiHelper.filterError(api)) {
                val list = JSONUtils.getObjectList(api.responseData, "data", BrandSuitModel::class.java)
                if (!CommonUtils.isEmptyList(list)) {
                    page++
                    findViewById<RefreshLayout>(R.id.suitRefreshLayout).finishRefresh()

                    // Example: a refresh gets a non-empty page 1, so page becomes 2, the data is
                    // replaced and load-more is enabled again. A load-more then requests page 2
                    // and appends it. An empty page 3 ends with no-more-data, and page stays 3.
                    if (!loadMore) {
                        brandSuitAdapter?.setNewData(list)
                        findViewById<RefreshLayout>(R.id.suitRefreshLayout).setRefreshMode(true, true)
                    } else {
                        brandSuitAdapter?.addData(list)
                    }
                    findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                } else {
                    // An empty first page disables load-more, hides the confirm button, clears the
                    // list and shows the empty state.
                    if(!loadMore) {
                        findViewById<RefreshLayout>(R.id.suitRefreshLayout).finishRefresh()
                        findViewById<RefreshLayout>(R.id.suitRefreshLayout).setRefreshMode(true, false)

                        findViewById<TextView>(R.id.tvConfirm).visibility = View.GONE
                        brandSuitAdapter?.setNewData(null)
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                    } else {
                        findViewById<RefreshLayout>(R.id.suitRefreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }
            } else {
                // Any failed response, whether from a refresh or a load-more, finishes the refresh
                // and switches the empty view to the network-error state, while the rows already
                // shown stay in the adapter.
                findViewById<RefreshLayout>(R.id.suitRefreshLayout).finishRefresh()
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    /**
     * Binds each suit's name and count. The change listener stores the new amount back into the
     * model, so the value survives view recycling and is what uploadSuit sends.
     */
    class BrandSuitAdapter(data: MutableList<BrandSuitModel>?) : BaseQuickAdapter<BrandSuitModel, BaseViewHolder>(R.layout.brand_suit_item, data) {

        override fun convert(helper: BaseViewHolder, item: BrandSuitModel) {
            helper.setText(R.id.tvBrandSuit, item.name)
            val amountView = helper.getView<AmountView>(R.id.amountBrandSuit)
            amountView.setAmount(item.num)
            amountView.setAmountChangeListener {
                item.num = it
            }
        }
    }

    /**
     * Collects every adapter item whose count is above zero as a SuitUploadModel of count and id.
     * If none are chosen, a toast is shown and no request is made.
     */
    private fun uploadSuit() {
        val list = ArrayList<SuitUploadModel>()
        brandSuitAdapter?.let {
            it.data.forEach {
                if(it.num > 0) {
                    list.add(SuitUploadModel(it.num, it.id))
                }
            }
        }

        if(list.size <= 0) {
            ToastManager.manager.show("请选择上传数量")
            return
        }

        showLoading()
        // The chosen list is serialized to JSON with Gson and sent together with brandId. Loading
        // is hidden before the destroyed check, so it is cleared even when the result is ignored.
        MineRequestHelper.getInstance().uploadBrandSuit(brandId, Gson().toJson(list)) {
            hideLoading()
            if(isDestroy) {
                return@uploadBrandSuit
            }

            if(ApiHelper.filterError(it)) {
                ToastManager.manager.show(it.msg)
                EventCenter.send(19)
                finish()
            }
        }
    }

}
