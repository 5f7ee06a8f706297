/*
 * Shows a paged grid of course series that the user can filter by category and by type. In
 * onCreate the views are set up and the filter options are loaded; only after they load does
 * initSelectUI set up the filter bar and start the first list refresh. Each refresh or load-more
 * goes through requestCourseSeries, which sends the shared page, type and categoryId fields.
 * Either filter popup writes its choice into one of those fields and reloads from page 1 when the
 * choice is confirmed.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SeriesCategoryModel
import com.seldeno.jbkk.modle.SeriesModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.PosterBannerView
import com.seldeno.jbkk.widget.RefreshLayout
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.seldeno.jbkk.widget.tag.OnSelectClickListener
import com.seldeno.jbkk.widget.tag.SelectListPopupWindow
import com.seldeno.jbkk.widget.tag.TagSelectBean
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import foundation.base.activity.BaseActivity
import foundation.util.AppUtils
import foundation.util.JSONUtils

class CourseSeriesListActivity : BaseActivity() {
    private lateinit var errorLayout: View
    private lateinit var adapter: CourseSeriesAdapter
    private val categorySelectList = mutableListOf<TagSelectBean>()
    private var categorySelectWindow: SelectListPopupWindow? = null
    private val optionSelectList = mutableListOf<TagSelectBean>()
    private var optionSelectWindow: SelectListPopupWindow? = null
    /**
     * Set true when a list request starts and set back to false once the refresh layout returns to
     * its idle None state.
     */
    private var requesting = false
    /**
     * The next page to fetch. It is reset to 1 on refresh and advanced only after a non-empty page
     * arrives, so an empty or failed response leaves it unchanged.
     */
    private var page: Int = 1
    /**
     * These default filter ids are sent until an intent extra or a popup choice replaces them.
     */
    private var categoryId = "0"
    private var type = "99"

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_course_series_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        // Falls back to a fixed title when the launching intent has no "title" extra.
        setTitle(intent.getStringExtra("title") ?: "体系课程", true)
        initViews()
        showLoading()
        requestCategoryData()
    }

    private fun initViews() {
        // Tablets get two columns. The same spanCount drives both the grid layout manager and the
        // item decoration, so spacing matches the column count.
        val spanCount = if (AppUtils.isTablet()) 2 else 1
        // This single view is the adapter's empty view. ErrorLayoutHelper later switches it
        // between the empty state and the network-error state.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = CourseSeriesAdapter(null)
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data[position] as SeriesModel
            JumpActivityManager.getInstance().toCourseSeriesActivity(mContext, data.id)
            // The tracking label joins id and name with an underscore, so id 12 named "A" is sent
            // as "12_A".
            TrackHelper.clickEventTrack("course_systemCourse", "${data.id}_${data.name}")
        }
        findViewById<RefreshLayout>(R.id.courseSeriesRefresh).apply {
            setRefreshMode(true, true)
            // The first lambda reloads from page 1 and the second appends the next page.
            setRefreshListener(
                { requestCourseSeries(false) },
                { requestCourseSeries(true) })
            setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onStateChanged(
                    refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout,
                    oldState: RefreshState,
                    newState: RefreshState
                ) {
                    super.onStateChanged(refreshLayout, oldState, newState)
                    if (newState == RefreshState.None) {
                        requesting = false
                    }
                }
            })
            setRefreshAdapter(GridLayoutManager(this@CourseSeriesListActivity, spanCount), adapter)
            // Guards against stacking a second decoration if this setup runs again on the same
            // layout.
            if (refreshDecorationCount == 0) {
                addRefreshDecoration(CourseSeriesDecoration(spanCount))
            }
        }
    }

    private fun requestCategoryData() {
        CourseRequestHelper.getInstance().requestCourseSeriesCategory { api ->
            hideLoading()
            // The loading indicator is hidden before this check, so it is dismissed even when the
            // activity has already been destroyed.
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    val data = api.responseData.getString("data")
                    // The "data" field is an array of arrays of categories, and all groups are
                    // flattened together. Each item goes to the category list when params_data is
                    // "cate_id" and to the type list when it is "type"; any other value is
                    // dropped.
                    val model = Gson().fromJson<ArrayList<ArrayList<SeriesCategoryModel>>>(
                        data,
                        object : TypeToken<ArrayList<ArrayList<SeriesCategoryModel>>>() {}.type
                    )
                    model.forEach {
                        it.forEach { item ->
                            if (item.params_data == "cate_id") {
                                categorySelectList.add(
                                    TagSelectBean(
                                        item.id.toString(),
                                        item.name
                                    )
                                )
                            } else if (item.params_data == "type") {
                                optionSelectList.add(
                                    TagSelectBean(
                                        item.id.toString(),
                                        item.name
                                    )
                                )
                            }
                        }
                    }
                    // Runs only on success. After a failed response the filters are never wired
                    // and no list request is made.
                    initSelectUI()
                } else {
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                }
            }
        }
    }

    private fun initSelectUI() {
        // Both lists must hold at least one entry, because indexing [0] on an empty list throws
        // IndexOutOfBoundsException.
        findViewById<TextView>(R.id.tvCategory).setNormal(categorySelectList[0].name)
        findViewById<TextView>(R.id.tvOption).setNormal(optionSelectList[0].name)

        // A "categoryId" extra is used only if it matches a loaded entry's id. Otherwise
        // categoryId keeps its default "0" and the label keeps its normal style.
        intent.getStringExtra("categoryId")?.let { categoryId ->
            categorySelectList.firstOrNull { it.id == categoryId }?.also {
                this.categoryId = it.id
                findViewById<TextView>(R.id.tvCategory).setHighlight(false, it.name)
            }
        }
        intent.getStringExtra("type")?.let { type ->
            optionSelectList.firstOrNull { it.id == type }?.also {
                this.type = it.id
                findViewById<TextView>(R.id.tvOption).setHighlight(false, it.name)
            }
        }

        findViewById<FrameLayout>(R.id.categoryLayout).setOnClickListener {
            handleCategoryClick()
        }
        findViewById<FrameLayout>(R.id.optionLayout).setOnClickListener {
            handleOptionClick()
        }

        val data = PosterHelper.getPostersByTag("app_series")?.list

        if (!data.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.posterContainer).visibility = View.VISIBLE
            val posterView = PosterBannerView(this).apply { setPosterData(data) }
            // Existing children are cleared first so that only one banner is ever present in the
            // container.
            findViewById<FrameLayout>(R.id.posterContainer).removeAllViews()
            findViewById<FrameLayout>(R.id.posterContainer).addView(posterView)
        }

        // This is called last so that the first list request already uses any filters preselected
        // from the intent.
        findViewById<RefreshLayout>(R.id.courseSeriesRefresh).autoRefresh()
    }

    private fun handleCategoryClick() {
        // The popup is built on first use and then reused, so it keeps its selection between
        // openings. The initial index comes from the intent extra, and indexOfFirst gives -1 when
        // the extra is missing or matches nothing.
        if (categorySelectWindow == null) {
            categorySelectWindow = XPopup.Builder(mContext).atView(findViewById(R.id.selectLayout))
                .asCustom(
                    SelectListPopupWindow(
                        this,
                        categorySelectList.indexOfFirst { it.id == intent.getStringExtra("categoryId") },
                        categorySelectList,
                        object : OnSelectClickListener {
                            override fun onSelectClick(isConfirm: Boolean) {
                                // A selection updates categoryId and the label even without
                                // confirmation, but only a confirm reloads the list. An
                                // unconfirmed choice therefore takes effect on the next refresh or
                                // load-more.
                                categorySelectWindow?.let {
                                    if (it.hasSelected()) {
                                        val selectBean = it.getSelectBean()
                                        categoryId = selectBean.id
                                        findViewById<TextView>(R.id.tvCategory).setHighlight(
                                            false,
                                            selectBean.name
                                        )
                                        if (isConfirm) {
                                            requestCourseSeries(false)
                                        }
                                    } else {
                                        // With nothing selected, the label keeps its current text
                                        // but loses the highlight. categoryId keeps its last
                                        // value.
                                        findViewById<TextView>(R.id.tvCategory).setNormal()
                                    }
                                }
                            }
                        }
                    )
                ) as SelectListPopupWindow
        }
        // Non-null here because the branch above assigned it if it was unset.
        showSelectWindow(findViewById<TextView>(R.id.tvCategory), categorySelectWindow!!)
    }

    /**
     * Works the same way as handleCategoryClick, but for the type filter and the
     * optionSelectWindow popup.
     */
    private fun handleOptionClick() {
        if (optionSelectWindow == null) {
            optionSelectWindow = XPopup.Builder(mContext).atView(findViewById(R.id.selectLayout))
                .asCustom(
                    SelectListPopupWindow(
                        this,
                        optionSelectList.indexOfFirst { it.id == intent.getStringExtra("type") },
                        optionSelectList,
                        object : OnSelectClickListener {
                            override fun onSelectClick(isConfirm: Boolean) {
                                optionSelectWindow?.let {
                                    // Mirrors the category popup: the choice is written to type at
                                    // once and the list is reloaded only on confirm.
                                    if (it.hasSelected()) {
                                        val selectBean = it.getSelectBean()
                                        type = selectBean.id
                                        findViewById<TextView>(R.id.tvOption).setHighlight(
                                            false,
                                            selectBean.name
                                        )
                                        if (isConfirm) {
                                            requestCourseSeries(false)
                                        }
                                    } else {
                                        findViewById<TextView>(R.id.tvOption).setNormal()
                                    }
                                }
                            }
                        }
                    )
                ) as SelectListPopupWindow
        }
        showSelectWindow(findViewById<TextView>(R.id.tvOption), optionSelectWindow!!)
    }

    private fun requestCourseSeries(isLoadMore: Boolean) {
        // A refresh always restarts at page 1, while load-more sends whatever page the last
        // success left.
        if (!isLoadMore) page = 1
        requesting = true
        CourseRequestHelper.getInstance()
            .requestCourseSeriesList(page, type, categoryId) { api ->
                if (!isDestroy) {
                    if (ApiHelper.filterError(api)) {
                        val list = JSONUtils.getObjectList(
                            api.responseData,
                            "data",
                            SeriesModel::class.java
                        )
                        // Example: a refresh that returns items moves page from 1 to 2, so the
                        // next load-more asks for page 2 and then advances to 3.
                        if (!list.isNullOrEmpty()) {
                            page++
                            findViewById<RefreshLayout>(R.id.courseSeriesRefresh).finishRefresh()
                            if (!isLoadMore) {
                                // A refresh replaces the adapter data and turns load-more back on,
                                // in case an earlier empty refresh had turned it off.
                                adapter.setNewData(list)
                                findViewById<RefreshLayout>(R.id.courseSeriesRefresh).setRefreshMode(
                                    true,
                                    true
                                )
                            } else {
                                adapter.addData(list)
                            }
                        } else {
                            // An empty first page clears the list, turns off load-more and shows
                            // the empty state. An empty later page only marks the end of the data.
                            if (!isLoadMore) {
                                findViewById<RefreshLayout>(R.id.courseSeriesRefresh).finishRefresh()
                                findViewById<RefreshLayout>(R.id.courseSeriesRefresh).setRefreshMode(
                                    true,
                                    false
                                )
                                adapter.setNewData(null)
                                ErrorLayoutHelper.getInstance()
                                    .updateError(errorLayout, ErrorEnum.empty)
                            } else {
                                findViewById<RefreshLayout>(R.id.courseSeriesRefresh).finishLoadMoreWithNoMoreData()
                            }
                        }
                    } else {
                        // On a failed response only the refresh state is finished and the shared
                        // view is switched to the network-error state. Page and the filters stay
                        // as they were.
                        findViewById<RefreshLayout>(R.id.courseSeriesRefresh).finishRefresh()
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                    }
                }
            }
    }

    private fun showSelectWindow(tv: TextView, popupWindow: BasePopupView) {
        // Passing true swaps the label's arrow to the up icon while the popup is open.
        tv.setHighlight(true)
        popupWindow.show()
    }

    /**
     * Sets dark text with the selected arrow, pointing up when isDown is true and down otherwise.
     * When no text is passed, the current text is kept, so callers can restyle the label without
     * changing it.
     */
    private fun TextView.setHighlight(isDown: Boolean = false, text: CharSequence = this.text) {
        val drawable =
            ContextCompat.getDrawable(
                this@CourseSeriesListActivity,
                if (isDown) R.mipmap.icon_triangle_up_sel else R.mipmap.icon_triangle_down_sel
            )
        this.text = text
        setTextColor(ColorUtils.getColor(R.color.color_404040))
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * Resets the label to gray with the plain down arrow. By default it keeps the current text,
     * which is why a cleared filter still shows its last name.
     */
    private fun TextView.setNormal(text: CharSequence = this.text) {
        val drawable =
            ContextCompat.getDrawable(this@CourseSeriesListActivity, R.mipmap.icon_triangle_down)
        this.text = text
        setTextColor(ColorUtils.getColor(R.color.color_999999))
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }
}
