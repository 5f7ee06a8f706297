/*
 * Shows one course in two tabs, a source-code tab and a synopsis tab, both built from the courseId
 * taken from the launching intent. onCreate wires the back button and title, reads courseId, then
 * sets up the status bar and then the tabs. courseId must be read before initView, because both
 * fragments are created with it. initStatusView lets the layout draw under a translucent status
 * bar and offsets the toolbar, title row and title by the status bar height.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.BarUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.course.fragment.SourceCodeFragment
import com.seldeno.jbkk.ui.course.fragment.SynopsisFragment
import com.seldeno.jbkk.utils.IndicatorHelper

import foundation.base.activity.BaseActivity
import foundation.status.StatusBarUtil

class SourceCodeInfoActivity : BaseActivity() {

    private var courseId = ""

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_source_code_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "趣味源码"
        // A missing extra becomes an empty string, which is passed to both fragments as is.
        courseId = intent.getStringExtra("courseId") ?: ""
        initStatusView()
        initView()
    }

    private fun initStatusView() {
        // The root view no longer pads itself for system bars, so the status bar offset is applied
        // by hand in the lines below.
        _rootView.fitsSystemWindows = false
        val toolbar = findViewById<Toolbar>(R.id.sourceCodeToolbar)
        val toolbarLayoutParams = toolbar.layoutParams
        // The toolbar becomes exactly as tall as the status bar and serves as a spacer beneath it.
        toolbarLayoutParams.height = BarUtils.getStatusBarHeight()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
        (findViewById<LinearLayout>(R.id.titleLayout).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = BarUtils.getStatusBarHeight()
        (findViewById<TextView>(R.id.tvTitle).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = BarUtils.getStatusBarHeight()
    }

    private fun initView() {
        val titles = arrayOf("趣味源码", "简介")
        val fragmentList = arrayOf(
            SourceCodeFragment.newInstance(courseId),
            SynopsisFragment.newInstance(courseId)
        )
        // Titles and fragments are paired by index, so "趣味源码" labels the SourceCodeFragment and
        // "简介" labels the SynopsisFragment.
        IndicatorHelper.bind(this, titles, fragmentList, 2, findViewById(R.id.indicatorSourceCode), findViewById(R.id.vpSourceCode))
    }
}
