/*
 * Shows a paged grid of courses that three dropdown tabs filter by order, category and extra
 * options. On create it loads the filter options first. Only when that succeeds does initSelectUI
 * fill the tab lists, apply any "categoryId" intent extra, attach the tab click handlers and start
 * the first course refresh. Popup selections write orderId, categoryId and option choices, and
 * confirming a choice calls refreshCourseData, which reloads page 1 with a body built by
 * createRequestData. optionModel and the selection lists are lateinit and assigned only in
 * initSelectUI, so the tab handlers depend on that having run.
 */
package com.seldeno.jbkk.ui.course.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseOptionModel
import com.seldeno.jbkk.modle.NewCourseModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.adapter.NewCourseAdapter
import com.seldeno.jbkk.utils.getScrollYDistance
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.PosterBannerView
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.seldeno.jbkk.widget.tag.OnSelectClickListener
import com.seldeno.jbkk.widget.tag.SelectListPopupWindow
import com.seldeno.jbkk.widget.tag.SelectOptionPopupWindow
import com.seldeno.jbkk.widget.tag.TagOptionBean
import com.seldeno.jbkk.widget.tag.TagSelectBean
import foundation.base.activity.BaseActivity
import foundation.util.AppUtils
import foundation.util.JSONUtils
import kotlinx.android.synthetic.main.activity_course_list.*

class CourseListActivity : BaseActivity() {

    // Next page to request. It is reset to 1 on refresh and raised only after a non-empty page
    // arrives, so an empty or failed load-more asks for the same page again.
    private var page = 1

    private lateinit var categorySelectList: List<TagSelectBean>
    private lateinit var orderSelectList: List<TagSelectBean>
    private lateinit var optionSelectList: List<TagOptionBean>

    // Default filter values sent in the request body until a tab selection replaces them.
    private var orderId = ""
    private var categoryId = "0"

    // Each popup is built on the first click of its tab and then reused, so it keeps its selection
    // between openings.
    private var orderSelectWindow: SelectListPopupWindow? = null
    private var categorySelectWindow: SelectListPopupWindow? = null
    private var optionSelectWindow: SelectOptionPopupWindow? = null

    // Inflated once and used as the adapter's empty view; ErrorLayoutHelper rewrites it for the
    // network-error and empty-list cases.
    private var errorLayout: View? = null

    // Kept so that getOptionList can rebuild the option list when the category changes after
    // setup.
    private lateinit var optionModel: CourseOptionModel

    private lateinit var courseAdapter: NewCourseAdapter

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_course_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("课程列表")
        setRightImage(R.mipmap.icon_search_nav)
        initView()
        // The loading state set here is cleared in the requestSelectData callback, whatever the
        // outcome.
        showLoading()
        requestSelectData()
    }

    override fun goNext() {
        JumpActivityManager.getInstance().toSearchActivity(this)
    }

    private fun initView() {
        //平板适配
        val spanCount = if (AppUtils.isTablet()) 3 else 2
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        courseAdapter = NewCourseAdapter(null).apply {
            emptyView = errorLayout
            setOnItemClickListener { _, _, position ->
                val item = data[position] as NewCourseModel
                JumpActivityManager.getInstance().toCourseInfoActivity(this@CourseListActivity, item.id)
                TrackHelper.clickEventTrack("course_category", "${item.id}_${item.name}")
            }
        }

        courseRefresh.setRefreshMode(true, true)
        // The first lambda is pull-to-refresh and resets to page 1; the second is load-more and
        // continues from the current page.
        courseRefresh.setRefreshListener(
            { requestCourse(false) },
            { requestCourse(true) })
        courseRefresh.addRefreshDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Even spacing between the grid columns, header views excluded
                val position = parent.getChildAdapterPosition(view) - courseAdapter.headerLayoutCount
                if (position < 0) return
                val space = SizeUtils.dp2px(5f)
                val column = position % spanCount
                // Every column gap and both outer edges come out equal to space. With spanCount 2
                // and space s, column 0 gets left s and right s/2, and column 1 gets left s/2 and
                // right s. With spanCount 3, the middle column gets 2s/3 on each side. Integer
                // division can lose a pixel.
                outRect.left = space - column * space / spanCount
                outRect.right = (column + 1) * space / spanCount
                outRect.bottom = space
            }
        })
        courseRefresh.setRefreshPadding(top = SizeUtils.dp2px(5f), bottom = SizeUtils.dp2px(5f))
        courseRefresh.setRefreshAdapter(GridLayoutManager(this, spanCount), courseAdapter)
        courseRefresh.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button appears only after scrolling past one full screen height.
                if (recyclerView.getScrollYDistance() > ScreenUtils.getAppScreenHeight()) {
                    ivTop.visibility = View.VISIBLE
                } else {
                    ivTop.visibility = View.GONE
                }
            }
        })

        tvAction.setOnClickListener {
            // The action button needs a logged-in user and passes its current text, which
            // updateAction set from the category's scratch value.
            if (!AppContext.getInstance().isLogin) {
                JumpActivityManager.getInstance().toLoginActivity(this)
            } else {
                JumpActivityManager.getInstance().toPriveTecIndexActivity(this, tvAction!!.text.toString())
            }
        }

        ivTop.setOnClickListener {
            courseRefresh?.let {
                it.recyclerView.apply {
                    // The cast works because GridLayoutManager extends LinearLayoutManager.
                    val firstVisibleItemPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // When the list is far down, it first jumps to item 12, so the smooth scroll
                    // to the top only animates over the last dozen items.
                    if (firstVisibleItemPosition >= 12) {
                        scrollToPosition(12)
                        smoothScrollToPosition(0)
                    } else {
                        smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    private fun requestSelectData() {
        CourseRequestHelper.getInstance()
            .requestCourseSelect {
                hideLoading()
                // The response can arrive after the activity is gone, so it stops before touching
                // any view.
                if (isDestroy) return@requestCourseSelect
                if (ApiHelper.filterError(it)) {
                    val optionData: CourseOptionModel? =
                        JSONUtils.fromJson(it.responseData.toString(), CourseOptionModel::class.java)
                    // If parsing yields null, initSelectUI never runs: the tabs get no click
                    // listeners and no course request is made.
                    optionData?.also { data -> initSelectUI(data) }
                } else {
                    // The error is shown in the shared empty view.
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                }
            }
    }

    private fun initSelectUI(optionData: CourseOptionModel) {
        optionModel = optionData
        //初始化Tab
        orderSelectList = TagSelectBean.convertCourseOrderList(optionModel.order)
        categorySelectList = TagSelectBean.convertCourseCategoryList(optionModel.select)

        // The first entry of each converted list gives the initial tab label, so each list must
        // have at least one entry.
        setNormal(tvOrder, orderSelectList[0].name)
        setNormal(tvCategory, categorySelectList[0].name)
        setNormal(tvOption, "筛选")

        // Preselects the category passed by the caller. If no id matches, categoryId keeps its
        // default and the tab keeps the first name.
        val cId = intent.getStringExtra("categoryId")
        if (null != cId) {
            val bean = categorySelectList.firstOrNull { cId == it.id }
            bean?.let {
                categoryId = it.id
                updateAction(it.scratch)
                setHighlight(tvCategory, false, it.name)
            }
        }
        //初始化默认选项
        optionSelectList = getOptionList(optionModel)
        //初始化排序等三个选择Tab
        orderLayout.setOnClickListener {
            handleOrderClick()
        }
        categoryLayout.setOnClickListener {
            handleCategoryClick()
        }
        optionLayout.setOnClickListener {
            handleOptionClick()
        }
        //请求列表
        courseRefresh.autoRefresh()
        //显示广告
        val postersByTag = PosterHelper.getPostersByTag("app_course_list")
        val posterDatas = postersByTag?.list
        // The banner header is added only when there are posters. Clearing the headers first stops
        // a second banner from stacking.
        if (posterDatas.isNullOrEmpty().not()) {
            val posterView = PosterBannerView(this).apply { setPosterData(posterDatas!!) }
            courseAdapter.apply {
                removeAllHeaderView()
                addHeaderView(posterView)
            }
        }
    }

    /**
     * 排序Tab的点击
     */
    private fun handleOrderClick() {
        if (orderSelectWindow == null) {
            val listener = object : OnSelectClickListener {
                // A selection without confirmation only updates orderId and the tab label. A
                // request is sent only when isConfirm is true, and clearing the selection just
                // restores the normal style.
                override fun onSelectClick(isConfirm: Boolean) {
                    orderSelectWindow?.apply {
                        if (hasSelected()) {
                            selectBean.let {
                                orderId = it.id
                                setHighlight(tvOrder, false, it.name)
                            }
                            if (isConfirm) refreshCourseData()
                        } else {
                            setNormal(tvOrder)
                        }
                    }
                }
            }
            orderSelectWindow = XPopup.Builder(mContext)
                .atView(selectLayout)
                .asCustom(SelectListPopupWindow(this, -1, orderSelectList, listener)) as SelectListPopupWindow
        }
        showSelectWindow(tvOrder, orderSelectWindow!!)
    }

    /**
     * 分类Tab的点击
     */
    private fun handleCategoryClick() {
        if (categorySelectWindow == null) {
            val listener = object : OnSelectClickListener {
                override fun onSelectClick(isConfirm: Boolean) {
                    categorySelectWindow?.apply {
                        if (hasSelected()) {
                            selectBean.let {
                                categoryId = it.id
                                setHighlight(tvCategory, false, it.name)

                                //条件筛选选项变化了
                                if (isConfirm) {
                                    setNormal(tvOption)
                                    updateAction(it.scratch)
                                    optionSelectList = getOptionList(optionModel)
                                    optionSelectWindow?.updateOptionList(optionSelectList)
                                    refreshCourseData()
                                }
                            }
                        } else {
                            setNormal(tvCategory)
                        }
                    }
                }
            }

            //查找打开时当前选中的选项
            val cId = intent.getStringExtra("categoryId")
            // indexOfFirst gives -1 when the extra is missing or matches no category.
            val currentSelected = categorySelectList.indexOfFirst {
                cId == it.id
            }

            categorySelectWindow = XPopup.Builder(mContext)
                .atView(selectLayout)
                .asCustom(SelectListPopupWindow(this, currentSelected, categorySelectList, listener)) as SelectListPopupWindow
        }
        showSelectWindow(tvCategory, categorySelectWindow!!)
    }

    /**
     * 筛选Tab的点击
     */
    private fun handleOptionClick() {
        if (optionSelectWindow == null) {
            val listener = object : OnSelectClickListener {
                override fun onSelectClick(isConfirm: Boolean) {
                    optionSelectWindow?.apply {
                        if (hasSelected()) {
                            // The option tab is highlighted while any option is selected. The
                            // reload happens only on confirm.
                            setHighlight(tvOption)
                        } else {
                            setNormal(tvOption)
                        }

                        if (isConfirm) {
                            refreshCourseData()
                        }
                    }
                }
            }
            optionSelectWindow = XPopup.Builder(mContext)
                .atView(selectLayout)
                .asCustom(SelectOptionPopupWindow(this, optionSelectList, listener)) as SelectOptionPopupWindow
        }
        showSelectWindow(tvOption, optionSelectWindow!!)
    }

    private fun updateAction(scratch: String?) {
        // A null or empty scratch value hides the action button.
        if (scratch.isNullOrEmpty()) {
            tvAction.visibility = View.GONE
        } else {
            tvAction.text = scratch
            tvAction.visibility = View.VISIBLE
        }
    }

    // The callback handles four outcomes: empty refresh, empty load-more, non-empty data, and
    // request error.
    private fun requestCourse(loadMore: Boolean) {
        if (!loadMore) {
            page = 1
        }
        val requestHelper = CourseRequestHelper.getInstance()
        requestHelper
            .requestCourseList(
                page, createRequestData()
            ) {
                hideLoading()
                if (isDestroy) return@requestCourseList

                if (ApiHelper.filterError(it)) {
                    val courseList = JSONUtils.getObjectList(
                        it.responseData, "data", NewCourseModel::class.java
                    )
                    if (courseList.isNullOrEmpty()) {
                        // An empty first page clears the list, turns off load-more and shows the
                        // course-empty message. An empty load-more only marks that there is no
                        // more data.
                        if (!loadMore) {
                            courseRefresh.finishRefresh()
                            courseRefresh.setRefreshMode(true, false)
                            courseAdapter.setNewData(null)
                            ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.courseEmpty)
                        } else {
                            courseRefresh.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // Page 1 succeeding moves page to 2, so the next load-more asks for page
                        // 2.
                        page++
                        courseRefresh.finishRefresh()
                        if (!loadMore) {
                            courseAdapter.setNewData(courseList)
                            // Turns load-more back on in case an earlier empty refresh turned it
                            // off.
                            courseRefresh.setRefreshMode(true, true)
                        } else {
                            courseAdapter.addData(courseList)
                        }
                    }
                } else {
                    courseRefresh.finishRefresh()
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                }
            }
    }

    private fun refreshCourseData() {
        showLoading()
        requestCourse(false)
    }

    // Picks the option group whose cid matches categoryId and falls back to the first group. Both
    // branches read select[0], so select must not be empty.
    private fun getOptionList(optionModel: CourseOptionModel): List<TagOptionBean> {
        return if (categoryId.isNotEmpty()) {
            val selectBean = optionModel.select.firstOrNull { categoryId == it.cid }
                ?: optionModel.select[0]
            TagOptionBean.convertList(selectBean.select)
        } else {
            TagOptionBean.convertList(optionModel.select[0].select)
        }
    }

    // The LinkedHashMap keeps the key order: order, then cid, then one key per option flag.
    private fun createRequestData(): String {
        val model = LinkedHashMap<String, Any>()
        model["order"] = orderId
        model["cid"] = categoryId
        val optionData = getSelectOptionData()
        model.putAll(optionData)
        return JSONUtils.toJson(model)
    }

    private fun getSelectOptionData(): Map<String, List<String>> {
        // The window's selection comes first. If the window is not built yet, each flag maps to an
        // empty list. If optionSelectList is not yet initialized, the map is empty. The
        // isInitialized check avoids reading the lateinit list too early.
        return optionSelectWindow?.selectedData
            ?: if (this@CourseListActivity::optionSelectList.isInitialized) {
                LinkedHashMap<String, List<String>>().also { map ->
                    optionSelectList.forEach { option -> map[option.flag] = ArrayList() }
                }
            } else LinkedHashMap()
    }

    private fun showSelectWindow(tv: TextView, popupWindow: BasePopupView) {
        // isDown=true shows the up arrow while the popup is open. The popup listeners later
        // restore the label with setHighlight(isDown=false) or setNormal.
        setHighlight(tv, true)
        popupWindow.show()
    }

    // text defaults to the current label, so callers can change only the style.
    private fun setHighlight(tv: TextView, isDown: Boolean = false, text: CharSequence = tv.text) {
        val drawable = ContextCompat.getDrawable(
            this,
            if (isDown) R.mipmap.icon_triangle_up_sel else R.mipmap.icon_triangle_down_sel
        )
        tv.text = text
        tv.setTextColor(ColorUtils.getColor(R.color.color_404040))
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    // The grey color with the plain down arrow marks a tab with no active selection.
    private fun setNormal(tv: TextView, text: CharSequence = tv.text) {
        val drawable = ContextCompat.getDrawable(this, R.mipmap.icon_triangle_down)
        tv.text = text
        tv.setTextColor(ColorUtils.getColor(R.color.color_999999))
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

}
