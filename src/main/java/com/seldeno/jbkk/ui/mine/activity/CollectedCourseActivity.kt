/*
 * Shows the user's collected courses in a paged grid with pull-to-refresh and load-more, plus a
 * manage mode for selecting and deleting entries. onCreate builds the views, then autoRefresh
 * starts requestCollectedCourse(false), which fills or appends adapter data and advances page. The
 * right title button flips isRedact through goNext, and toggleRedact clears all selection state.
 * Item taps and the all-select button change selectedList and mustAllSelect, and
 * updateRedactLayout turns these into the delete button's enabled state and the all-select marker,
 * which deletion then reads. A separate button asks the server about part matching and either
 * routes to a link or shows a hint.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CollectedCourseDataModel
import com.seldeno.jbkk.modle.MatchPartModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.ui.mine.adapter.CollectedCourseAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.widget.HintDialog
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.TipDialog
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

/**
 * 我收藏的课程
 */
class CollectedCourseActivity : BaseActivity() {

    /**
     * Only while this is true does showRight reset manage mode, so later page loads leave an
     * active manage session alone.
     */
    private var isRightHide = true // 默认隐藏管理按钮
    private var page = 1 //当前页
    /**
     * Starting at Int.MAX_VALUE means selectedList.size cannot equal it before the first response,
     * so the all-select marker stays off; each parsed response overwrites it with data.num.
     */
    private var totalNum = Int.MAX_VALUE  // 数据总条数
    private var isRedact = false
    private lateinit var errorLayout: View
    private lateinit var collectAdapter: CollectedCourseAdapter
    /**
     * Ids are added on select and removed on deselect; updateRedactLayout compares its size with
     * totalNum.
     */
    private val selectedList = mutableListOf<String>() // 记录已选中的id
    /**
     * selectedList holds only ids from loaded pages, so this flag keeps the marker on when those
     * are fewer than totalNum; pages loaded while the marker is on get selected too.
     */
    private var mustAllSelect = false  //强制全选，如果是整页操作，需要加载下页全选数据
    /**
     * Flips manage mode and swaps the right title between 完成 and 管理; toggleRedact then clears
     * every selection on entry and exit.
     */
    override fun goNext() {
        super.goNext()
        if (!isRedact) {
            isRedact = true
            setRightTitle("完成")
        } else {
            isRedact = false
            setRightTitle("管理")
        }
        toggleRedact()
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_collected_course)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("收藏的课程")
        setRightTitle("")
        initView()
        // The refresh listener registered in initView turns this into
        // requestCollectedCourse(false), so initView must run first.
        findViewById<RefreshLayout>(R.id.collectRefreshLayout).autoRefresh()
    }

    private fun initView() {
        // The same spanCount feeds both the spacing decoration and the GridLayoutManager, so the
        // column count and spacing agree.
        val spanCount = if (AppUtils.isTablet()) 3 else 2 //平板3列，手机2列
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        collectAdapter = CollectedCourseAdapter(null)
        // errorLayout is later updated by ErrorLayoutHelper to show either the empty state or the
        // network-error state.
        collectAdapter.emptyView = errorLayout
        collectAdapter.setOnItemClickListener { _, _, position ->
            val data = collectAdapter.data[position]
            if (isRedact) {
                // A manual tap drops the forced all-select, so the marker then rests only on
                // selectedList.size == totalNum.
                mustAllSelect = false
                data.isSelected = !data.isSelected
                collectAdapter.notifyItemChanged(position)
                if (data.isSelected) {
                    selectedList.add(data.id)
                } else {
                    selectedList.remove(data.id)
                }
                updateRedactLayout()
            } else {
                JumpActivityManager.getInstance()
                    .toCourseInfoActivity(mContext, data.course_id)
            }
        }

        findViewById<RefreshLayout>(R.id.collectRefreshLayout)
            .setRefreshMode(true, true)
        findViewById<RefreshLayout>(R.id.collectRefreshLayout)
            .setRefreshListener(onRefresh = { requestCollectedCourse(false) }, onLoadMore = {
                requestCollectedCourse(true)
            })
        findViewById<RefreshLayout>(R.id.collectRefreshLayout).addRefreshDecoration(
            GridSpaceItemDecoration(
                spanCount,
                SizeUtils.dp2px(10f),
                true
            )
        )
        findViewById<RefreshLayout>(R.id.collectRefreshLayout).setRefreshPadding(
            0,
            SizeUtils.dp2px(5f),
            0,
            SizeUtils.dp2px(5f),
            0
        )
        findViewById<RefreshLayout>(R.id.collectRefreshLayout).setRefreshAdapter(
            GridLayoutManager(this, spanCount),
            collectAdapter
        )

        findViewById<TextView>(R.id.tvMatchPart).setOnClickListener {
            // 配件匹配检测
            requestMatchPart()
        }
        findViewById<TextView>(R.id.tvAllSelect).setOnClickListener {
            // 全选切换
            toggleAllSelect()
        }

        findViewById<TextView>(R.id.tvAction).setOnClickListener {
            //删除选中项
            showDeleteTipDialog()
        }
    }

    /**
     * page changes only on refresh (reset to 1) or on a non-empty response (incremented), so a
     * failed or empty load-more asks for the same page again; e.g. refresh gives page 2, then one
     * load-more gives page 3.
     */
    private fun requestCollectedCourse(isLoadMore: Boolean) {
        if (!isLoadMore) {
            page = 1
        }
        MineRequestHelper.getInstance().requestCollectedCourseData(page) {
            // Callbacks arriving after the activity is destroyed are dropped before any view is
            // touched.
            if (isDestroy) return@requestCollectedCourseData
            if (ApiHelper.filterError(it)) {
                val data = JSONUtils.getObject(
                    it!!.responseData,
                    CollectedCourseDataModel::class.java
                )
                if (data != null) {
                    totalNum = data.num
                    val dataList = data.list
                    // 有数据
                    if (!dataList.isNullOrEmpty()) {
                        page++
                        findViewById<RefreshLayout>(R.id.collectRefreshLayout).finishRefresh()
                        showRight()
                        findViewById<TextView>(R.id.tvMatchPart).visibility = View.VISIBLE
                        // New items in manage mode follow the current state: with the marker on,
                        // each is selected and its id added; otherwise an item whose id is already
                        // in selectedList keeps its selected state.
                        if (isRedact) {
                            //管理模式下添加新的数据,需状态跟随变化
                            dataList.forEach { m ->
                                if (findViewById<TextView>(R.id.tvAllSelect).isSelected) {
                                    m.isSelected = true
                                    selectedList.add(m.id)
                                } else if (selectedList.contains(m.id))
                                    m.isSelected = true
                            }
                        }
                        // A refresh replaces the data and re-enables load-more, which an empty
                        // refresh turns off.
                        if (!isLoadMore) {
                            collectAdapter.setNewData(dataList)
                            findViewById<RefreshLayout>(R.id.collectRefreshLayout).setRefreshMode(
                                true,
                                true
                            )
                        } else {
                            collectAdapter.addData(dataList)
                        }
                    } else if (!isLoadMore) {
                        // 无数据情况
                        hideRight()
                        // An empty first page has already hidden the manage button, which also
                        // leaves manage mode; load-more is turned off and the adapter is cleared
                        // so the collectEmpty state shows.
                        findViewById<RefreshLayout>(R.id.collectRefreshLayout).finishRefresh()
                        findViewById<RefreshLayout>(R.id.collectRefreshLayout).setRefreshMode(
                            true,
                            false
                        )
                        collectAdapter.setNewData(null)
                        findViewById<TextView>(R.id.tvMatchPart).visibility = View.GONE
                        //设置无数据状态
                        ErrorLayoutHelper.getInstance()
                            .updateError(errorLayout, ErrorEnum.collectEmpty)
                    } else
                        findViewById<RefreshLayout>(R.id.collectRefreshLayout).finishLoadMoreWithNoMoreData()

                } else {
                    // On a parse failure the existing adapter data is kept and only the empty
                    // view's state changes to netError.
                    findViewById<RefreshLayout>(R.id.collectRefreshLayout).finishRefresh()
                    ErrorLayoutHelper.getInstance()
                        .updateError(errorLayout, ErrorEnum.netError)
                }
            } else {
                findViewById<RefreshLayout>(R.id.collectRefreshLayout).finishRefresh()
                ErrorLayoutHelper.getInstance()
                    .updateError(errorLayout, ErrorEnum.netError)
            }

        }
    }

    /**
     * 编辑切换
     */
    private fun toggleRedact() {
        // Manage mode hides the match-part button and shows the bottom bar holding all-select and
        // delete.
        findViewById<TextView>(R.id.tvMatchPart).visibility =
            if (isRedact) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.redactLayout).visibility =
            if (isRedact) View.VISIBLE else View.GONE
        // Ids and mustAllSelect are cleared here, and the item flags just below, so both stores of
        // selection are reset together.
        resetSelectedList()
        collectAdapter.setRedact(isRedact)
        collectAdapter.data.map { it.isSelected = false }
        collectAdapter.notifyDataSetChanged()
    }

    /**
     * 识别可否适配当前教具
     */
    private fun requestMatchPart() {
        // The loading indicator is hidden in the callback on every live path, including errors and
        // unparsable replies, where nothing else happens.
        showLoading()
        CourseRequestHelper.getInstance().requestMatchPart("", "collect") {
            if (isDestroy) return@requestMatchPart
            hideLoading()
            if (ApiHelper.filterError(it)) {
                val data = JSONUtils.getObject(it!!.responseData, MatchPartModel::class.java)
                if (data != null) {
                    // Status 1 routes to data.link; any other status shows a dialog whose text and
                    // button fall back to fixed strings when alert or its fields are null.
                    if (data.status == 1) {
                        // 跳转
                        JumpActivityManager.getInstance()
                            .startRoutePage(this, data.link)
                    } else {
                        // 弹窗提示
                        HintDialog.show(this,
                            "提示",
                            data.alert?.txt ?: "根据您上传的教具包，系统检测到，搭建该造型的配件您都拥有了，快去开始搭建吧",
                            data.alert?.btn ?: "知道了",
                            false,
                            { dialog, _ ->
                                dialog.dismiss()
                            })
                    }
                }
            }
        }
    }

    /**
     * 全选切换
     */
    private fun toggleAllSelect() {
        // Clearing first keeps selectedList from holding duplicates when selecting all after
        // partial taps.
        selectedList.clear()//一旦切换操作，就清空选择态重新选择
        // The current marker decides the branch. E.g. totalNum 30 with 20 loaded: selecting all
        // puts 20 ids in the list, and mustAllSelect keeps the marker on.
        if (findViewById<TextView>(R.id.tvAllSelect).isSelected) {
            mustAllSelect = false
            collectAdapter.data.map { it.isSelected = false } //全不选
        } else {
            mustAllSelect = true
            collectAdapter.data.map {
                it.isSelected = true
                selectedList.add(it.id)
            } //全选
        }
        collectAdapter.notifyDataSetChanged()
        updateRedactLayout()
    }

    private fun showRight() {
        if (isRightHide) {
            // Manage mode is reset only when the button goes from hidden to shown.
            isRedact = false //管理态回退初始态，按钮显示
            isRightHide = false
            setRightTitle("管理")
        }
    }

    private fun hideRight() {
        isRedact = false
        isRightHide = true
        // toggleRedact hides the bottom bar and clears selections, so no stale ids survive an
        // empty list.
        toggleRedact()
        setRightTitle("")
    }

    private fun resetSelectedList() {
        mustAllSelect = false
        selectedList.clear()
        updateRedactLayout()
    }

    private fun updateRedactLayout() {
        //未选中时删除按钮不可用
        findViewById<TextView>(R.id.tvAction).isEnabled = selectedList.size > 0
        // E.g. totalNum 5 with all 5 tapped gives size 5 == 5, so the marker turns on without
        // mustAllSelect; the data-size check stops an empty list from matching 0 == 0.
        findViewById<TextView>(R.id.tvAllSelect).isSelected =
            mustAllSelect || (selectedList.size == totalNum && collectAdapter.data.size > 0)
    }


    // 全部删除提示
    private fun showDeleteTipDialog() {
        // Only a delete with the all-select marker on asks for confirmation; otherwise the
        // deletion runs at once.
        if (findViewById<TextView>(R.id.tvAllSelect).isSelected) {
            TipDialog.show(
                this,
                "确认删除全部收藏课程?",
                { dialog, _ ->
                    dialog.dismiss()
                    deleteCollectCourse()
                },
                null
            )
        } else
            deleteCollectCourse()
    }

    // 删除收藏课程
    private fun deleteCollectCourse() {
        // With no ids nothing is sent; the delete button is also disabled in that case by
        // updateRedactLayout.
        if (!CommonUtils.isEmptyList(selectedList)) {
            showLoading()
            // The ids go as a JSON array, and the all-select marker is passed along as the second
            // argument.
            MineRequestHelper.getInstance().deleteCollectedCourse(
                Gson().toJson(selectedList),
                findViewById<TextView>(R.id.tvAllSelect).isSelected
            ) {
                // Here hideLoading runs before the isDestroy check, unlike the match-part
                // callback.
                hideLoading()
                if (isDestroy) return@deleteCollectedCourse
                if (ApiHelper.filterError(it)) {
                    ToastManager.manager.show(it!!.msg)
                    resetSelectedList()
                    // The removed items come from the adapter's getSelectedDataList(), not from
                    // selectedList, which resetSelectedList has just emptied.
                    collectAdapter.data.removeAll(collectAdapter.getSelectedDataList())
                    collectAdapter.notifyDataSetChanged()
                    // When no items remain locally, a refresh reloads page 1, which either brings
                    // back further collections or shows the empty state.
                    if (collectAdapter.data.size <= 0)
                        findViewById<RefreshLayout>(R.id.collectRefreshLayout).autoRefresh()

                }
            }
        }
    }

}
