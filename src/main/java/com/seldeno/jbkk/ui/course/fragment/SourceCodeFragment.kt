package com.seldeno.jbkk.ui.course.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.LazyFragment

/**
 * 趣味源码 tab of a course, beside its synopsis. Like that tab it loads nothing yet: the app has no
 * request for a course's source codes, so the list shows its empty state.
 */
class SourceCodeFragment : LazyFragment() {

    private var courseId = ""

    companion object {
        @JvmStatic
        fun newInstance(courseId: String) = SourceCodeFragment().apply {
            arguments = Bundle().apply {
                putString("courseId", courseId)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_source_code

    override fun initFragment() {
        courseId = arguments?.getString("courseId") ?: courseId
        val errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
        view?.findViewById<RecyclerView>(R.id.rvSourceCode)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = CourseSourceCodeAdapter(mutableListOf()).apply { emptyView = errorLayout }
        }
    }
}
