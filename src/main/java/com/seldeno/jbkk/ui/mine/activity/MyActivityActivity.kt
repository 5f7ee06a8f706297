/*
 * Lists the activities the user has published in four status tabs and offers a button to publish a
 * new one. The button first asks the server whether publishing is allowed and then opens either
 * the release page or the restricted-release page.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ViewUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.TkBean
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.baoming.activity.ReleaseActivityActivity
import com.seldeno.jbkk.ui.mine.fragment.MyActivityFragment
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_my_activity.*

/**
 * Description: 我发布的活动
 */
class MyActivityActivity : BaseActivity() {
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_my_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我发布的活动")
        showBack()

        btnAddActivity.setOnTapListener {
            requestCheckRelease()
        }

        initFragment()
    }

    /**
     * 检查是否可发布活动
     */
    private fun requestCheckRelease() {
        // Only a response that passes ApiHelper.filterError and parses to a TkBean leads anywhere;
        // otherwise the tap has no visible effect here.
        CircleRequestHelper.getInstance().requestCheckRelease {
            if (isDestroy) return@requestCheckRelease
            if (ApiHelper.filterError(it)) {
                val bean = JSONUtils.getObject(it.responseData, TkBean::class.java)
                // Type 1 opens the release form and closes this list, while any other type goes to
                // the restricted page with the parsed bean.
                if (bean.type == 1) {
                    JumpActivityManager.getInstance().startActivity(mContext,ReleaseActivityActivity::class.java)
                    finish()
                } else {
                    JumpActivityManager.getInstance().toRestrictedReleaseActivity(mContext, bean)
                }
            }
        }
    }

    private fun initFragment() {
        val tabs = arrayOf(
                "全部",
                "审核中",
                "未通过",
                "已通过"
        )
        // Fragments line up with the tabs by position. The status arguments are not in tab order:
        // "未通过" gets 3 and "已通过" gets 2, so reordering either array needs the other changed to
        // match.
        val fragments = arrayOf(
                MyActivityFragment.newInstance(0),
                MyActivityFragment.newInstance(1),
                MyActivityFragment.newInstance(3),
                MyActivityFragment.newInstance(2)
        )
        IndicatorHelper.bind(
                this,
                tabs,
                fragments,
                fragments.size,
                indicatorActivity,
                vpActivity
        )
    }

    // Public and posted to the UI thread, so it can be called from any thread to hide the add
    // button and tabs and lock the pager on the current page.
    fun showError() {
        ViewUtils.runOnUiThread {
            btnAddActivity.visibility = View.GONE
            layout_indicator.visibility = View.GONE
            vpActivity.isLocked = true
        }
    }
}
