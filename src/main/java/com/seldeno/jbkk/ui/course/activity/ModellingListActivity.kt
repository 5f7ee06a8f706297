/*
 * Lists items for one special in two tabs, 最新 and 最热. Each tab is a ModellingFragment given its
 * tab index and the specialId from the intent, and the "name" extra becomes the screen title.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.course.fragment.ModellingFragment
import com.seldeno.jbkk.utils.IndicatorHelper

import foundation.base.activity.BaseActivity

class ModellingListActivity : BaseActivity() {
    private var name : String = ""
    private var specialId = ""

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_modelling_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // A missing extra keeps the empty default, so the title can be blank and specialId can be
        // empty.
        name = intent.getStringExtra("name") ?: name
        specialId = intent.getStringExtra("specialId") ?: specialId
        setTitle(name)
        showBack()
        val titles = arrayOf("最新", "最热")
        // The index 0 goes to the first title and 1 to the second, so fragment order must follow
        // the titles array.
        val fragments = arrayOf<Fragment>(
                ModellingFragment.newInstance(0, specialId),
                ModellingFragment.newInstance(1, specialId)
        )
        // The count 2 matches the titles and fragments arrays.
        IndicatorHelper.bind(this, titles, fragments, 2, findViewById(R.id.indicatorModelling), findViewById(R.id.vpModelling))
    }
}
