/*
 * Shows three UserEffectFragment pages for one user, with types 1, 2 and 3, and binds them to the
 * tab indicator and the view pager through IndicatorHelper. Each page loads its own data
 * separately through its type.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.IndicatorHelper

import foundation.base.fragment.LazyFragment

import kotlinx.android.synthetic.main.fragment_user_product.*

class UserProductFragment : LazyFragment() {
    private var userId = ""

    companion object {
        private const val KEY_USER_ID = "userId"
        fun newInstance(userId: String): UserProductFragment {
            val fragment = UserProductFragment()
            val bundle = Bundle()
            bundle.putString(KEY_USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_product
    }

    override fun initFragment() {
        userId = arguments?.getString(KEY_USER_ID, userId) ?: userId
        // Titles and fragments line up by index, so a reorder has to change both arrays together.
        val titleArray = arrayOf("新课程", "老课程", "达人秀")
        val fragmentList = arrayOf<Fragment>(
            UserEffectFragment.newInstance(1, userId),
            UserEffectFragment.newInstance(2, userId),
            UserEffectFragment.newInstance(3, userId)
        )
        IndicatorHelper.bind(
            this,
            titleArray,
            fragmentList,
            2,
            indicatorUserProduct,
            vpUserProduct
        )
    }
}
