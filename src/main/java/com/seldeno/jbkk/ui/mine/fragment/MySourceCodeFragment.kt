/*
 * A lazily initialised fragment showing fragment_my_source_code. The "status" argument that
 * newInstance stores is read back in initFragment, which also inflates an empty-state view.
 * Without arguments, status keeps its default of 0, the same as MY_SOURCE_CODE_BUY.
 */
package com.seldeno.jbkk.ui.mine.fragment

import android.os.Bundle
import android.view.View
import com.seldeno.jbkk.R
import foundation.base.fragment.LazyFragment

class MySourceCodeFragment : LazyFragment() {
    private var errorLayout: View? = null
    private var status = 0
    private var page = 1

    override fun initFragment() {
        status = arguments?.getInt("status", status) ?: status
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_source_code
    }

    companion object {
        /**
         * These are the values passed to newInstance and stored under the "status" key.
         */
        const val MY_SOURCE_CODE_BUY = 0
        const val MY_SOURCE_CODE_CREATE = 1
        fun newInstance(status: Int): MySourceCodeFragment {
            val fragment = MySourceCodeFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }
}
