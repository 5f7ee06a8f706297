/*
 * Stores system messages in a local SQLite database through a private SQLiteOpenHelper. Writes
 * turn an entity into ContentValues. Every read except the unread count goes through query, which
 * maps each cursor row back with fromCursor and returns a plain list. Rows are addressed by uid
 * for update and delete and by msgId for state changes and lookup, and state 0 counts as unread.
 */
package com.seldeno.jbkk.db.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.seldeno.jbkk.db.entity.SystemMsgEntity
import com.seldeno.jbkk.main.AppContext

/**
 * 系统消息
 *
 * Kept in the SQLite table system_msg, one row a message, uid its key; lists come newest first.
 */
class SystemMsgDao {

    /**
     * Built on first use from the application context; the database file is opened or created only
     * then.
     */
    private val helper: SQLiteOpenHelper by lazy { DbHelper(AppContext.getInstance()) }

    fun insert(systemMsg: SystemMsgEntity) {
        // insert returns the new row id or -1 on failure. Only a real id is copied into uid, as an
        // Int, so a failed insert leaves the entity untouched.
        val uid = helper.writableDatabase.insert(TABLE, null, toValues(systemMsg))
        if (uid != -1L) systemMsg.uid = uid.toInt()
    }

    fun delete(systemMsg: SystemMsgEntity) {
        helper.writableDatabase.delete(TABLE, "uid = ?", arrayOf(systemMsg.uid.toString()))
    }

    fun update(systemMsg: SystemMsgEntity) {
        helper.writableDatabase.update(TABLE, toValues(systemMsg), "uid = ?", arrayOf(systemMsg.uid.toString()))
    }

    /**
     * msgId is not unique in the schema, so every row with this msgId gets the state.
     */
    fun updateState(msgId: String, state: Int) {
        val values = ContentValues().apply { put("state", state) }
        helper.writableDatabase.update(TABLE, values, "msgId = ?", arrayOf(msgId))
    }

    fun updateAllState(state: Int) {
        val values = ContentValues().apply { put("state", state) }
        helper.writableDatabase.update(TABLE, values, null, null)
    }

    fun deleteAll() {
        helper.writableDatabase.delete(TABLE, null, null)
    }

    /**
     * With duplicate msgIds, the newest row in query order is returned; no match gives null.
     */
    fun queryByMsgId(msgId: String): SystemMsgEntity? {
        return query("msgId = ?", arrayOf(msgId)).firstOrNull()
    }

    fun queryAllByType(type: Int): List<SystemMsgEntity> {
        return query("type = ?", arrayOf(type.toString()))
    }

    fun queryUnreadCount(): Int {
        // use closes the cursor, and the fallback 0 covers a cursor with no row.
        return helper.readableDatabase.rawQuery("SELECT COUNT(*) FROM $TABLE WHERE state = ?", arrayOf("0")).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    fun queryAll(): List<SystemMsgEntity> {
        return query(null, null)
    }

    private fun query(selection: String?, args: Array<String>?): List<SystemMsgEntity> {
        // Ties on timestamp fall back to uid descending. Of two rows with timestamp 100, the one
        // inserted later comes first, because it has the larger AUTOINCREMENT uid.
        return helper.readableDatabase.query(TABLE, null, selection, args, null, null, "timestamp DESC, uid DESC").use {
            val list = ArrayList<SystemMsgEntity>()
            while (it.moveToNext()) {
                list.add(fromCursor(it))
            }
            list
        }
    }

    /**
     * uid is left out, so insert lets SQLite assign it and update never changes it.
     */
    private fun toValues(msg: SystemMsgEntity) = ContentValues().apply {
        put("type", msg.type)
        put("state", msg.state)
        put("msgId", msg.msgId)
        put("msgTitle", msg.msgTitle)
        put("msgContent", msg.msgContent)
        put("timestamp", msg.timestamp)
        put("routeUri", msg.routeUri)
        put("sendTime", msg.sendTime)
        put("cover", msg.cover)
        put("extra", msg.extra)
    }

    private fun fromCursor(c: Cursor): SystemMsgEntity {
        // Columns are found by name, and a missing column throws IllegalArgumentException instead
        // of returning wrong data.
        fun text(column: String) = c.getString(c.getColumnIndexOrThrow(column))
        return SystemMsgEntity(
            c.getInt(c.getColumnIndexOrThrow("type")),
            c.getInt(c.getColumnIndexOrThrow("state")),
            text("msgId"), text("msgTitle"), text("msgContent"),
            c.getLong(c.getColumnIndexOrThrow("timestamp")),
            text("routeUri"), text("sendTime"), text("cover"), text("extra")
        ).apply { uid = c.getInt(c.getColumnIndexOrThrow("uid")) }
    }

    /**
     * onCreate runs only when jbkk.db does not exist yet, so editing the CREATE statement does not
     * change databases already created.
     */
    private class DbHelper(context: Context) : SQLiteOpenHelper(context, "jbkk.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (uid INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, " +
                    "state INTEGER NOT NULL, msgId TEXT, msgTitle TEXT, msgContent TEXT, timestamp INTEGER NOT NULL, " +
                    "routeUri TEXT, sendTime TEXT, cover TEXT, extra TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Version 1 is the only schema so far.
        }
    }

    private companion object {
        const val TABLE = "system_msg"
    }
}
