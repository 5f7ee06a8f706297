/*
 * Hands out the system message DAO: getInstance returns the lazy top-level appDatabase, and every
 * instance reads one companion SystemMsgDao.
 */
package com.seldeno.jbkk.db

import com.seldeno.jbkk.db.dao.SystemMsgDao

class AppDatabase {

    val systemMsgDao: SystemMsgDao
        get() = Companion.systemMsgDao

    companion object {


        fun getInstance(): AppDatabase {
            return appDatabase
        }

        /**
         * 系统消息表
         */
        private val systemMsgDao: SystemMsgDao by lazy {
            SystemMsgDao()
        }
    }
}
