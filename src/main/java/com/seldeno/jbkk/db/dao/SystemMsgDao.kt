package com.seldeno.jbkk.db.dao

import com.seldeno.jbkk.db.entity.SystemMsgEntity

/**
 * 系统消息
 */
class SystemMsgDao {

    fun insert(systemMsg: SystemMsgEntity) {
    }

    fun delete(systemMsg: SystemMsgEntity) {
    }

    fun update(systemMsg: SystemMsgEntity) {
    }

    fun updateState(msgId: String, state: Int) {
    }

    fun updateAllState(state: Int) {
    }

    fun deleteAll() {
    }

    fun queryByMsgId(msgId: String): SystemMsgEntity? {
        return null
    }

    fun queryAllByType(type: Int): List<SystemMsgEntity> {
        return listOf()
    }

    fun queryUnreadCount(): Int {
        return 0
    }

    fun queryAll(): List<SystemMsgEntity> {
        return listOf()
    }

}
