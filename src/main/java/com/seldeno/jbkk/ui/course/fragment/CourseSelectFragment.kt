/*
 * Shows a paginated grid of courses for one of three modes, chosen by the "type" argument, with a
 * category row and a tag row that filter the list. The first pull-to-refresh loads the categories.
 * It puts an "all" entry at the front of the categories and of every non-empty tag list, builds
 * both rows, and then fetches page 1 of courses. Later refreshes and clicks on either row reload
 * only the courses, and load-more appends the next page. The request callbacks and the row
 * listeners share the page counter, the isInit flag and the category and tag lists.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.SeverUrl
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CourseCategoryModel
import com.seldeno.jbkk.modle.CourseSelectModel
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.adapter.CourseSelectAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.seldeno.jbkk.widget.tag.TagSelectBean
import foundation.base.fragment.BaseFragment
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_course_select_fragment.*

class CourseSelectFragment : BaseFragment() {
    // Null until onActivityCreated reads the arguments, so the path methods and item clicks must
    // not run before then.
    private var type: Int? = null
    private var courseAdapter: CourseSelectAdapter? = null
    private var errorLayout: View? = null
    // Stays true until categories load with at least one entry, so a refresh after a failed or
    // empty category request asks for the categories again instead of the courses.
    private var isInit = true
    // The next page to request. For example, a refresh loads page 1 and sets this to 2, so the
    // following load-more asks for page 2.
    private var page = 1
    // Mutable because the "all" category is inserted at index 0 after parsing, which keeps its
    // indices in step with the positions shown in category_select_layout.
    private var courseCategoryDataList: MutableList<CourseCategoryModel>? = null
    private var courseTagDataList: List<TagSelectBean>? = null

    companion object {
        const val TYPE_COMPLETE = 0
        const val TYPE_OPEN_DONE = 1
        const val TYPE_OPEN_UNDONE = 2
        fun newInstance(type: Int): CourseSelectFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = CourseSelectFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.fragment_course_select_fragment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Falls back to TYPE_OPEN_UNDONE when the key is absent, but stays null if arguments
        // itself is null. In that case both path getters return an empty string.
        type = arguments?.getInt("type", TYPE_OPEN_UNDONE)
        initViews()
        // Starts the refresh listener, which on this first run goes to requestCategory because
        // isInit is still true.
        courseRefreshLayout.autoRefresh()
    }

    private fun initViews() {
        category_select_layout.setOnTagClickListener { _, _ ->
            if (courseCategoryDataList != null) {
                // The selected position indexes the list that includes the inserted "all" entry,
                // so position 0 gives the first category's tags with their own "all" tag.
                courseTagDataList = courseCategoryDataList!![category_select_layout.getSelectPosition()].tags
                updateTagSelectLayout()
                courseRefreshLayout.autoRefresh()
            }
        }

        tag_select_layout.setOnTagClickListener { _, _ -> courseRefreshLayout.autoRefresh() }

        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        courseAdapter = CourseSelectAdapter(null)
        courseAdapter?.setEmptyView(errorLayout)
        courseAdapter?.setOnItemClickListener { _, _, position ->
            if (courseAdapter != null) {
                // Completed and open-done courses open product info by task_id, and every other
                // type opens course info by id.
                if (type == TYPE_COMPLETE || type == TYPE_OPEN_DONE) {
                    JumpActivityManager.getInstance().toProductInfoActivity(mContext, ProductInfoConfig.createConfig(courseAdapter!!.data[position].task_id))
                } else {
                    JumpActivityManager.getInstance().toCourseInfoActivity(mContext, courseAdapter!!.data[position].id)
                }
            }
        }

        // The same column count feeds both the spacing decoration and the GridLayoutManager, so
        // the spacing matches the columns.
        val spanCount = if (AppUtils.isTablet()) 3 else 2
        courseRefreshLayout.apply {
            setRefreshMode(true, true)
            addRefreshDecoration(GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(10f), true))
            setRefreshPadding(0, SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f), 0)
            // The first lambda handles pull-to-refresh and the second handles load-more.
            setRefreshListener({
                if (isInit) {
                    requestCategory()
                } else {
                    requestCourseData(false)
                }
            }, { requestCourseData(true) })
            setRefreshAdapter(GridLayoutManager(mContext, spanCount), courseAdapter!!)
        }
    }

    private fun requestCategory() {
        CourseRequestHelper.getInstance().requestCourseCategory(getCategoryPath()) { api ->
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    courseCategoryDataList = JSONUtils.getObjectList(api.responseData, "data", CourseCategoryModel::class.java)
                    if (!courseCategoryDataList.isNullOrEmpty()) {
                        //为了统一，插入一个全部分类
                        courseCategoryDataList?.add(0, CourseCategoryModel("0", "全部", null))
                        //标签也插入个全部
                        for (categoryModel in courseCategoryDataList!!) {
                            // Null or empty tag lists get no "all" tag, so the tag row stays
                            // hidden for those categories.
                            if (!categoryModel.tags.isNullOrEmpty()) {
                                categoryModel.tags.add(0, TagSelectBean("0", "全部"))
                            }
                        }
                        //默认用第一项
                        courseTagDataList = courseCategoryDataList!![0].tags
                        initSelectLayout()
                        // Cleared only after the rows are built, so every later refresh goes
                        // straight to requestCourseData.
                        isInit = false

                        requestCourseData(false)
                    } else {
                        // An empty category list shows the empty state and, because the list is
                        // empty, hides both rows.
                        showError(false)
                    }
                } else {
                    showError(true)
                }
            }
        }
    }

    private fun requestCourseData(isLoadMore: Boolean) {
        // A refresh restarts at page 1, while load-more keeps the page left by the last non-empty
        // response.
        if (!isLoadMore) page = 1
        CourseRequestHelper.getInstance().requestCourseData(getCourseListPath(), category_select_layout.getSelectTagId(),tag_select_layout.getSelectTagId(),page) { api ->
            if (!isDestroy) {
                hideLoading()
                if (ApiHelper.filterError(api)) {
                    val data: List<CourseSelectModel>? = JSONUtils.getObjectList(api.responseData, "data", CourseSelectModel::class.java)

                    val isDataEmpty = data.isNullOrEmpty()
                    if (!isDataEmpty) {
                        // Advanced only when items arrive, so an empty page does not move the
                        // counter.
                        page++
                        courseRefreshLayout.finishRefresh()
                        if (!isLoadMore) {
                            courseAdapter?.setNewData(data)

                            // Turns load-more back on in case an earlier empty refresh turned it
                            // off.
                            courseRefreshLayout.setRefreshMode(true, true)
                        } else {
                            courseAdapter?.addData(data!!)
                        }
                    } else {
                        //如果返回结果为空，强制清空数据列表
                        if (!isLoadMore) {
                            courseRefreshLayout.finishRefresh()
                            // The first page came back empty, so load-more is turned off until a
                            // later refresh returns data.
                            courseRefreshLayout.setRefreshMode(true, false)
                            courseAdapter?.setNewData(null)
                            showError(false)
                        } else {
                            // An empty later page only marks the end of the list and keeps the
                            // items already shown.
                            courseRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                } else {
                    showError(true)
                }
            }
        }
    }

    private fun getCategoryPath(): String {
        // An unknown or null type falls to the empty path.
        return when (type) {
            TYPE_COMPLETE -> SeverUrl.API_NEW_COURSE_OK_TYPE
            TYPE_OPEN_UNDONE -> SeverUrl.API_NEW_COURSE_NO_SAI
            TYPE_OPEN_DONE -> SeverUrl.API_NEW_COURSE_OK_SAI
            else -> ""
        }
    }

    private fun getCourseListPath(): String {
        return when (type) {
            TYPE_COMPLETE -> SeverUrl.API_NEW_COURSE_UNFINISHED_LISH
            TYPE_OPEN_UNDONE -> SeverUrl.API_NEW_COURSE_NO_LIST
            TYPE_OPEN_DONE -> SeverUrl.API_NEW_COURSE_OK_LIST
            else -> ""
        }
    }

    // Clears the loading state and the refresh spinner, then shows the empty view in either its
    // network-error or no-data form.
    private fun showError(netError: Boolean) {
        hideLoading()
        // Selectors are hidden when there are no categories. When a request fails or a filter
        // returns no courses but categories exist, the selectors stay visible so another filter
        // can be picked.
        if (CommonUtils.isEmptyList(courseCategoryDataList)) {
            category_select_layout.visibility = View.GONE
            tag_select_layout.visibility = View.GONE
        }
        courseRefreshLayout.finishRefresh()
        ErrorLayoutHelper.getInstance().updateError(errorLayout, if (netError) ErrorEnum.netError else ErrorEnum.empty)
    }

    private fun initSelectLayout() {
        // Builds both rows from the current lists. The tag row is shown only when the selected
        // tags are non-empty, and the category row's divider line is hidden while the tag row is
        // visible.
        val isCategoryEmpty = CommonUtils.isEmptyList(courseCategoryDataList)
        if (!isCategoryEmpty) {
            category_select_layout.visibility = View.VISIBLE
            category_select_layout.applyTagLayout(TagSelectBean.convertList(courseCategoryDataList))
        } else {
            category_select_layout.visibility = View.GONE
        }

        val isTagEmpty = CommonUtils.isEmptyList(courseTagDataList)
        if (!isTagEmpty) {
            category_select_layout.hideLine()
            tag_select_layout.visibility = View.VISIBLE
            tag_select_layout.applyTagLayout(courseTagDataList)
        } else {
            category_select_layout.showLine()
            tag_select_layout.visibility = View.GONE
        }
    }

    // Uses the same visibility rules as initSelectLayout, but applies the tags even when they are
    // empty so that tags from the previous category are not left in the row.
    private fun updateTagSelectLayout() {
        val isTagEmpty = CommonUtils.isEmptyList(courseTagDataList)
        if (!isTagEmpty) {
            category_select_layout.hideLine()
            tag_select_layout.visibility = View.VISIBLE
        } else {
            category_select_layout.showLine()
            tag_select_layout.visibility = View.GONE
        }
        tag_select_layout.applyTagLayout(courseTagDataList)
    }
}
