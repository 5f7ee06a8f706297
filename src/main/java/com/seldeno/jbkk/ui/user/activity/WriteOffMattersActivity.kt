/*
 * Lists the items that still stand in the way of cancelling the account. On creation it sets the
 * title and the back button, then fetches the list through UserRequestHelper.getUnfinished. Each
 * entry becomes an item_unfinished row appended to layoutUnfinished, showing its msg and handle
 * text. Tapping a row opens that entry's link through JumpActivityManager.
 */
package com.seldeno.jbkk.ui.user.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.UnfinishedModle
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_write_off_matters.*

class WriteOffMattersActivity : BaseActivity() {

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_write_off_matters)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("注销申请")
        showBack()

        getUnfinished()
    }

    /**
     * 查询注销未完成事项
     */
    private fun getUnfinished() {
        UserRequestHelper.getInstance().getUnfinished {
            hideLoading()

            // Both early returns leave the container empty, and a null result from the parse adds
            // no rows either.
            if (isDestroy) return@getUnfinished
            if (!ApiHelper.filterError(it)) return@getUnfinished

            val list: ArrayList<UnfinishedModle>? =
                JSONUtils.getObjectList(it.responseData, "data", UnfinishedModle::class.java)

            if (list != null) {
                for (modle in list) {
                    // A separate row is inflated for each entry without a parent; addView below
                    // attaches it to the container.
                    val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_unfinished, null, false)

                    val tvMsg = itemView.findViewById<TextView>(R.id.tvMsg)
                    val tvHandle = itemView.findViewById<TextView>(R.id.tvHandle)
                    tvMsg.setText(modle.msg)
                    tvHandle.setText(modle.handle)

                    // Each listener captures its own modle, so a tap routes to the link of that
                    // entry only.
                    itemView.setOnTapListener {
                        JumpActivityManager.getInstance().startRoutePage(mActivity, modle.link)
                    }

                    layoutUnfinished.addView(itemView)
                }
            }

        }
    }
}
