/*
 * Defines the on-disk schema of one table, CodeProject, and supplies the open helper, invalidation
 * tracker and DAO that the abstract CodeProjectDatabase exposes. The helper built in
 * createOpenHelper creates the table on first open. On later opens it checks the stored schema
 * against the expected columns, and on each open it records the handle so the invalidation tracker
 * can watch CodeProject for changes. The DAO is built lazily once and shared by every caller of
 * dao().
 */
package com.privetec.weeemakeapp.services.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CodeProjectDatabase_Impl extends CodeProjectDatabase {
  /**
   * Declared volatile so that a DAO published inside the synchronized block in dao() is seen fully
   * built by threads that read it without locking.
   */
  private volatile CodeProjectDao _codeProjectDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 is passed to the delegate. The two hash strings after it are checked
    // against the hash stored in room_master_table to detect a schema that differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CodeProject` (`identifier` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `robot` TEXT, `name` TEXT, `filePath` TEXT, `createDate` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash, and INSERT OR REPLACE keeps a single such row across
        // repeated creations.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0acdcf9b9c0ffe3486f9041cc3a1c28e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CodeProject`");
        // Registered callbacks are told about the destructive migration after the table is
        // dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up before any user callback
        // runs, so queries issued from an onOpen callback already hit a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected columns mirror the CREATE statement. identifier has primary-key position 1
        // and, like createDate, is not null; the three TEXT columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsCodeProject = new HashMap<String, TableInfo.Column>(5);
        _columnsCodeProject.put("identifier", new TableInfo.Column("identifier", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodeProject.put("robot", new TableInfo.Column("robot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodeProject.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodeProject.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodeProject.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCodeProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCodeProject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCodeProject = new TableInfo("CodeProject", _columnsCodeProject, _foreignKeysCodeProject, _indicesCodeProject);
        final TableInfo _existingCodeProject = TableInfo.read(_db, "CodeProject");
        // Any mismatch, such as a missing or retyped column, fails validation with a message that
        // shows both the expected and the found table.
        if (! _infoCodeProject.equals(_existingCodeProject)) {
          return new RoomOpenHelper.ValidationResult(false, "CodeProject(com.privetec.weeemakeapp.services.database.CodeProject).\n"
                  + " Expected:\n" + _infoCodeProject + "\n"
                  + " Found:\n" + _existingCodeProject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0acdcf9b9c0ffe3486f9041cc3a1c28e", "2b15d5b3fca228bba37f7a43f67caec0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only CodeProject is observed, with no FTS shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CodeProject");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CodeProject`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL is checkpointed after the transaction ends so the deleted pages reach the main
      // file before VACUUM shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CodeProjectDao dao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each building one.
    if (_codeProjectDao != null) {
      return _codeProjectDao;
    } else {
      synchronized(this) {
        if(_codeProjectDao == null) {
          _codeProjectDao = new CodeProjectDao_Impl(this);
        }
        return _codeProjectDao;
      }
    }
  }
}
