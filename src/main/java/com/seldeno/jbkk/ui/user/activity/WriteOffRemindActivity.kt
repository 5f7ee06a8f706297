/*
 * Shows the cancellation rules before the user can apply. The rule text, the explanation link and
 * the next-step handler all come from a RemindModle fetched by getRemindTitle. The next-step
 * button is enabled only while the tvNotice check box is checked. Tapping it passes the whole
 * RemindModle on to toWriteOffSubmitActivity.
 */
package com.seldeno.jbkk.ui.user.activity

import android.os.Bundle
import android.view.View

import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.RemindModle
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_write_off_remind.*

//申请注销前提醒
class WriteOffRemindActivity : BaseActivity() {

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_write_off_remind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("注销申请")
        showBack()

        // 同意按钮状态变化监听
        tvNotice.setOnCheckedChangeListener { buttonView, isChecked ->
            btnNextStep.isEnabled = isChecked
        }
        // 获取数据
        getRemindTitle()
    }

    /**
     * 查询注销申请提醒
     */
    private fun getRemindTitle() {
        showLoading()

        UserRequestHelper.getInstance().getRemindTitle() {
            hideLoading()
            if (isDestroy) return@getRemindTitle

            // The explanation and next-step listeners are set only after a successful response, so
            // until then taps on those views trigger nothing set here.
            if (!ApiHelper.filterError(it)) return@getRemindTitle

            //拿到注销规则
            val remindModle = JSONUtils.getObject(it.responseData, RemindModle::class.java)

            //设置注销规则内容
            tvContent.text = remindModle.rule.rule_text
            //设置注销说明点击事件
            tvWriteOffExplain.setOnTapListener {
                JumpActivityManager.getInstance()
                    .startRoutePage(mActivity, remindModle.rule.rule_link)
            }

            //同意进入下一步按钮点击事件
            btnNextStep.setOnClickListener {
                // Checks the box again at tap time, on top of the enabled state set by the check
                // box listener.
                if (tvNotice.isChecked) {
                    JumpActivityManager.getInstance()
                        .toWriteOffSubmitActivity(mContext, remindModle)
                }
            }

        }
    }

}
