/*
 * Hosts the premium course outline screen. It reads "courseId" from the intent, using an empty
 * string when it is absent, and places a PremiumCatalogFragment built with that id and true into
 * catalogFrame, which replaces anything already there.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.home.fragment.PremiumCatalogFragment
import foundation.base.activity.BaseActivity

/**
 * Describe:精品课课程大纲
 */

class PremiumCatalogActivity : BaseActivity() {

    private val courseId by lazy { this.intent.getStringExtra("courseId") ?: "" }

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_premium_catalog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.showBack()
        this.setTitle("课程详情")

        val catalogFragment = PremiumCatalogFragment.newInstance(courseId, true)
        supportFragmentManager.beginTransaction().replace(R.id.catalogFrame, catalogFragment).commit()
    }
}
