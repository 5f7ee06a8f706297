/*
 * Loads the list of categories from the server and builds one tab per category, each holding a
 * ThreeDimensionalFragment for that category's id. Only the title and back button appear until the
 * request returns, and a loading indicator shows while it runs. The callback does no UI work if
 * the activity was destroyed in the meantime. The tabs are built only when ApiHelper.filterError
 * returns true and the "data" array parses into a non-null list.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View

import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.ui.mine.activity.CategoryBean
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.course.fragment.ThreeDimensionalFragment
import com.seldeno.jbkk.utils.IndicatorHelper

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

class ThreeDimensionalListActivity : BaseActivity() {

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_three_dimensional_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("三维搭建")
        showBack()

        requestSpecialCategory()
    }

    private fun requestSpecialCategory() {
        showLoading()
        CourseRequestHelper.getInstance().requestSpecialCategory { api ->
            if (isDestroy) return@requestSpecialCategory
            hideLoading()
            // Despite its name, errorCode is a Boolean, and a true value means the tabs may be
            // built.
            val errorCode = ApiHelper.filterError(api)
            if (errorCode) {
                val categoryList =
                    JSONUtils.getObjectList(api.responseData, "data", CategoryBean::class.java)
                categoryList?.let {
                    // Both arrays come from the same list, so tab i has its title and fragment
                    // from category i; for example, three categories give three tabs.
                    IndicatorHelper.bindIndicator(
                        this,
                        Array(it.size) { index -> it[index].name },
                        Array(it.size) { index -> ThreeDimensionalFragment.newInstance(it[index].id.toInt()) },
                        true,
                        3,
                        findViewById(R.id.indicatorThreeDimensional),
                        findViewById(R.id.vpThreeDimensional)
                    )
                }
            }
        }
    }
}
