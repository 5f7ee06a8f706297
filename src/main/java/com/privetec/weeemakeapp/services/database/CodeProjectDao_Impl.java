/*
 * Implements CodeProjectDao by hand-binding CodeProject fields to SQL against the CodeProject
 * table. Three adapters, built once in the constructor, hold the insert, delete and update
 * statements. Each write method wraps its adapter call in its own transaction. The two read
 * methods bind their arguments into a pooled RoomSQLiteQuery, copy each cursor row into a new
 * CodeProject, and always close the cursor and release the statement in finally.
 */
package com.privetec.weeemakeapp.services.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CodeProjectDao_Impl implements CodeProjectDao {
  /**
   * Every statement and transaction here goes through this one database, which is supplied by the
   * generated database class.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CodeProject> __insertionAdapterOfCodeProject;

  private final EntityDeletionOrUpdateAdapter<CodeProject> __deletionAdapterOfCodeProject;

  private final EntityDeletionOrUpdateAdapter<CodeProject> __updateAdapterOfCodeProject;

  /**
   * Each adapter pairs a fixed SQL string with a bind step. The bind step's parameter positions
   * must follow the placeholder order in that SQL.
   */
  public CodeProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCodeProject = new EntityInsertionAdapter<CodeProject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `CodeProject` (`identifier`,`robot`,`name`,`filePath`,`createDate`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CodeProject value) {
        // Positions 1 to 5 follow the column list: identifier, robot, name, filePath, createDate.
        stmt.bindLong(1, value.identifier);
        // Android's bindString throws on a null value, so each nullable String field is bound as
        // SQL NULL on that branch instead.
        if (value.robot == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.robot);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.filePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.filePath);
        }
        stmt.bindLong(5, value.createDate);
      }
    };
    this.__deletionAdapterOfCodeProject = new EntityDeletionOrUpdateAdapter<CodeProject>(__db) {
      @Override
      public String createQuery() {
        // Matches on identifier alone, so the other fields of the passed object are ignored. An
        // identifier with no row deletes nothing and raises no error.
        return "DELETE FROM `CodeProject` WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CodeProject value) {
        stmt.bindLong(1, value.identifier);
      }
    };
    this.__updateAdapterOfCodeProject = new EntityDeletionOrUpdateAdapter<CodeProject>(__db) {
      @Override
      public String createQuery() {
        // All five columns are rewritten, and the row is found by the WHERE placeholder in
        // position 6.
        return "UPDATE OR ABORT `CodeProject` SET `identifier` = ?,`robot` = ?,`name` = ?,`filePath` = ?,`createDate` = ? WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CodeProject value) {
        stmt.bindLong(1, value.identifier);
        if (value.robot == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.robot);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.filePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.filePath);
        }
        stmt.bindLong(5, value.createDate);
        // Position 6 gets the same identifier as position 1, so the key column is written back
        // unchanged. An object whose identifier has no row updates nothing.
        stmt.bindLong(6, value.identifier);
      }
    };
  }

  @Override
  public void insert(final CodeProject codeProject) {
    // Rejects the call while a coroutine-based Room transaction is suspended on this thread, where
    // a blocking transaction would interleave with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCodeProject.insert(codeProject);
      // Marks the transaction for commit. If the insert throws, this is skipped, so endTransaction
      // in finally rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CodeProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which this method discards.
      __deletionAdapterOfCodeProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CodeProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCodeProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CodeProject> getAll(final String robot) {
    final String _sql = "SELECT * FROM codeproject WHERE robot LIKE ?";
    // Acquires a pooled statement sized for one argument. It must be released once the cursor is
    // done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes robot LIKE NULL evaluate to NULL, so no rows come back.
    if (robot == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, robot);
    }
    __db.assertNotSuspendingTransaction();
    // Room checks that this is not the main thread unless the builder allowed it, so callers must
    // already be on a background thread, as AsyncOperator's tasks are.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, so row reading does not depend on the column order of
      // SELECT *. A missing column throws before any row is read.
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfRobot = CursorUtil.getColumnIndexOrThrow(_cursor, "robot");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      // Presized to the cursor's row count. An empty table gives an empty list, never null.
      final List<CodeProject> _result = new ArrayList<CodeProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CodeProject _item;
        _item = new CodeProject();
        _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        _item.robot = _cursor.getString(_cursorIndexOfRobot);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.createDate = _cursor.getLong(_cursorIndexOfCreateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor, then releasing the statement back to the pool, runs even when reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CodeProject> getAll() {
    final String _sql = "SELECT * FROM codeproject";
    // No bind arguments, so every row in the table is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfRobot = CursorUtil.getColumnIndexOrThrow(_cursor, "robot");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final List<CodeProject> _result = new ArrayList<CodeProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CodeProject _item;
        _item = new CodeProject();
        _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        _item.robot = _cursor.getString(_cursorIndexOfRobot);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.createDate = _cursor.getLong(_cursorIndexOfCreateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
