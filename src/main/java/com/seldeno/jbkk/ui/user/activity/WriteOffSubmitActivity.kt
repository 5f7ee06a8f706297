/*
 * Lets the user pick one cancellation reason from the RemindModle passed in the intent and then
 * submit it. The cancel_value of the selected reason is kept in cancelValue, which taps in the
 * list update. getCancelApplyFor reads that value when the confirmation dialog's flagClickListener
 * calls it. When the request succeeds, the user is logged out, the stored notification setting is
 * turned off and "login_out" is posted.
 */
package com.seldeno.jbkk.ui.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.WriteOffDialog
import foundation.notification.NotificationCenter

class WriteOffSubmitActivity : foundation.base.activity.BaseActivity() {

    private var remindModle: com.seldeno.jbkk.modle.RemindModle? = null
    /**
     * Holds the cancel_value of the selected reason. It stays 0 when the intent's cancel list is
     * null or empty, and is then sent as "0".
     */
    private var cancelValue: Int = 0

    override fun onCreateContentView(): android.view.View {
        return inflateContentView(R.layout.activity_write_off_submit)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("注销申请")
        showBack()
        remindModle = intent.getSerializableExtra("remindModle") as com.seldeno.jbkk.modle.RemindModle
        // Preselect the first reason
        remindModle?.cancel?.let {
            if (it.isNotEmpty()) {
                it[0].isSelected = true
                cancelValue = it[0].cancel_value
            }
        }
        val rvReason = findViewById<RecyclerView>(R.id.rvReason)
        rvReason.layoutManager = LinearLayoutManager(mContext)
        val reasonAdapter = ReasonAdapter(remindModle?.cancel)
        // Single selection: clear all, then toggle the tapped reason
        reasonAdapter.setOnItemClickListener { _, _, position ->
            for (item in reasonAdapter.data) {
                item.isSelected = false
            }
            cancelValue = reasonAdapter.data[position].cancel_value
            // Every item was cleared just above, so this toggle always leaves the tapped item
            // selected, even when it was already selected.
            reasonAdapter.data[position].isSelected = !reasonAdapter.data[position].isSelected
            reasonAdapter.notifyDataSetChanged()
        }
        rvReason.adapter = reasonAdapter
        setOnTapListener(findViewById(R.id.btnSubmit)) {
            // Back presses and outside touches are disabled, so neither can dismiss the
            // confirmation dialog.
            XPopup.Builder(mContext)
                    .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                    .asCustom(WriteOffDialog(mContext).apply {
                        flagClickListener = {
                            getCancelApplyFor()
                        }
                    }).show()
        }
    }

    internal fun getCancelApplyFor() {
        showLoading()
        UserRequestHelper.getInstance().getCancelApplyFor(cancelValue.toString()) { api ->
            hideLoading()
            // Loading is hidden before this check. If the screen is already destroyed, the logout
            // steps are skipped, and they run only when ApiHelper.filterError accepts the
            // response.
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    AppContext.getInstance().logout()
                    AppContext.getInstance().appPref.saveAppNotification(false)
                    NotificationCenter.defaultCenter.postNotification("login_out")
                }
            }
        }
    }

}
