/*
 * Shows the order confirmation layout and keeps the course id passed in the launching intent.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View

import com.seldeno.jbkk.R

import foundation.base.activity.BaseActivity

class ConfirmOrderActivity : BaseActivity() {
    private var courseId : String = ""
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_confirm_order)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "courseId" extra leaves courseId as an empty string rather than null.
        courseId = intent.getStringExtra("courseId") ?: ""
    }
}
