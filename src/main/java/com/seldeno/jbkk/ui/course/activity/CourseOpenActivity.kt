/*
 * Opens a screen with a back button and a title, holding two CourseSelectFragment pages labelled
 * 未提交 and 已提交. IndicatorHelper.bind joins these pages to the tab indicator and view pager of
 * course_open_layout.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.course.fragment.CourseSelectFragment
import com.seldeno.jbkk.utils.IndicatorHelper

import foundation.base.activity.BaseActivity

class CourseOpenActivity : BaseActivity() {
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.course_open_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("可完成课程")
        initViews()
    }

    private fun initViews() {
        val titles = arrayOf("未提交", "已提交")
        // Fragments follow the order of the titles: the first tab gets newInstance(2) and the
        // second gets newInstance(1).
        val fragments = arrayOf<Fragment>(
                CourseSelectFragment.newInstance(2),
                CourseSelectFragment.newInstance(1)
        )
        // The count 2 matches the two titles and the two fragments, so all three must change
        // together when a tab is added.
        IndicatorHelper.bind(this, titles, fragments, 2,
                findViewById(R.id.indicator_course_open),
                findViewById(R.id.vp_course_open))
    }
}
