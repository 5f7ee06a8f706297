/*
 * Fragment that shows the fragment_synopsis layout for one course: newInstance puts the course id
 * into the arguments bundle under "courseId", and initFragment copies it into courseId.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.os.Bundle
import com.seldeno.jbkk.R
import foundation.base.fragment.LazyFragment

class SynopsisFragment : LazyFragment() {

    private lateinit var courseId: String

    companion object {
        @JvmStatic
        fun newInstance(courseId: String) = SynopsisFragment().apply {
            arguments = Bundle().apply {
                putString("courseId", courseId)
            }
        }
    }

    override fun initFragment() {
        courseId = arguments?.getString("courseId") ?: courseId
    }

    override fun getLayoutId() = R.layout.fragment_synopsis
}
