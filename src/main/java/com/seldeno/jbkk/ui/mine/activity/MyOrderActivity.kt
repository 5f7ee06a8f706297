/*
 * Shows a titled screen with a back control whose content is only the inflated order layout, with
 * no other behavior.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View

import com.seldeno.jbkk.R

import foundation.base.activity.BaseActivity

class MyOrderActivity: BaseActivity() {
    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_my_order)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("我的订单")
        showBack()
    }

}
