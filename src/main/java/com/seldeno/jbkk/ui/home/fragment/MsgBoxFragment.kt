/*
 * Pages of a message box, picked by the msgType argument that newInstance stores. initFragment
 * branches once: TYPE_SYSTEM builds its adapter from the local systemMsgDao, and any other type
 * loads page 1 from the server through requestMsgList, then marks that whole type read. The local
 * page is also rebuilt whenever the "refresh_unread_count" notification arrives. A server page
 * changes only through its own click, follow and long-press handlers, which edit the adapter in
 * place.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.db.AppDatabase
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.RemoteMsgModel
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import foundation.base.fragment.LazyFragment
import foundation.notification.NotificationListener
import foundation.util.JSONUtils

/**
 * One page of the message box. Type 0 lists the push messages stored on the device; types 3
 * (work reviews), 4 (task notices) and 5 (student activity) list the server's messages of that
 * type. A tap opens the message's link and marks it read, a long press removes it.
 */
class MsgBoxFragment : LazyFragment() {

    companion object {
        const val TYPE_SYSTEM = 0

        /**
         * Use this factory: msgType reads the argument with requireArguments, which throws if the
         * fragment has no arguments.
         */
        fun newInstance(msgType: Int): MsgBoxFragment {
            val fragment = MsgBoxFragment()
            fragment.arguments = Bundle().apply { putInt("msgType", msgType) }
            return fragment
        }
    }

    /**
     * A getter, so each use reads the bundle again rather than a cached value.
     */
    private val msgType get() = requireArguments().getInt("msgType")

    override fun getLayoutId(): Int = R.layout.fragment_msg_box

    override fun initFragment() {
        val rvMsg = requireView().findViewById<RecyclerView>(R.id.rvMsg)
        rvMsg.layoutManager = LinearLayoutManager(mContext)
        if (msgType == TYPE_SYSTEM) {
            initSystemMsg(rvMsg)
        } else {
            initRemoteMsg(rvMsg)
        }
    }

    override fun getNotificationKey(): String = "refresh_unread_count"

    /**
     * Only the local page reacts, and only once its view exists, by building a fresh adapter from
     * the database; server pages ignore the notification.
     */
    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        if (msgType == TYPE_SYSTEM && view != null) {
            initSystemMsg(requireView().findViewById(R.id.rvMsg))
        }
        return false
    }

    /**
     * Each call replaces the adapter, so the list matches the rows queryAll returns at that
     * moment.
     */
    private fun initSystemMsg(rvMsg: RecyclerView) {
        val dao = AppDatabase.getInstance().systemMsgDao
        val adapter = MsgBoxAdapter(dao.queryAll().toMutableList())
        // Read state is set in memory and in the database before the server call, so the row
        // redraws as read without waiting for a reply.
        adapter.setOnItemClickListener { _, _, position ->
            val msg = adapter.data[position]
            msg.setReadState()
            dao.updateState(msg.msgId, 1)
            adapter.notifyItemChanged(position)
            HomeRequestHelper.getInstance().readMsg(msg.msgId, msg.type) {}
            JumpActivityManager.getInstance().startRoutePage(mContext, msg.routeUri)
        }
        // The row leaves the adapter list and goes to dao.delete in one step; returning true
        // consumes the long press.
        adapter.setOnItemLongClickListener { _, _, position ->
            dao.delete(adapter.data.removeAt(position))
            adapter.notifyItemRemoved(position)
            true
        }
        rvMsg.adapter = adapter
    }

    private fun initRemoteMsg(rvMsg: RecyclerView) {
        val adapter = RemoteMsgBoxAdapter(msgType, mutableListOf())
        adapter.setOnItemClickListener { _, _, position ->
            val msg = adapter.data[position]
            HomeRequestHelper.getInstance().readMsg(msg.id, msg.type) {}
            JumpActivityManager.getInstance().startRoutePage(mContext, msg.link)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val msg = adapter.data[position]
            if (view.id == R.id.tvFall) {
                // The reply comes later, so the row is found again with indexOf rather than
                // trusting position, which a removal in between may have shifted; an item no
                // longer listed is skipped.
                CircleRequestHelper.getInstance().requestUserFocus(msg.targetUserId) {
                    if (isDestroy || !ApiHelper.filterError(it)) return@requestUserFocus
                    // 0 not followed, 1 followed, 2 followed both ways
                    msg.targetFocusStatusCode = if (msg.targetFocusStatus) 0 else 1
                    val index = adapter.data.indexOf(msg)
                    if (index >= 0) adapter.notifyItemChanged(index)
                }
            } else {
                JumpActivityManager.getInstance().toUserHomePageActivity(mContext, msg.targetUserId)
            }
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            val msg = adapter.data[position]
            // A server message leaves the list only after removeMsg succeeds, at its current
            // index.
            HomeRequestHelper.getInstance().removeMsg(msg.id) {
                if (isDestroy || !ApiHelper.filterError(it)) return@removeMsg
                val index = adapter.data.indexOf(msg)
                if (index >= 0) {
                    adapter.data.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }
            true
        }
        rvMsg.adapter = adapter
        showLoading()
        // Only page 1 is requested; this page has no load-more.
        HomeRequestHelper.getInstance().requestMsgList(msgType, 1) {
            hideLoading()
            if (isDestroy || !ApiHelper.filterError(it)) return@requestMsgList
            adapter.setNewData(JSONUtils.getObjectList(it.responseData, "data", RemoteMsgModel::class.java))
            // Opening the page reads every message of its type.
            HomeRequestHelper.getInstance().readMsgType(msgType) {}
        }
    }
}
