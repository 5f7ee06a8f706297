/*
 * Room database holding the CodeProject table, exposed as a process-wide singleton together with
 * one AsyncOperator built on its DAO. Callers get the instance from getDatabase and run project
 * reads and writes through getOperator.
 */
package com.privetec.weeemakeapp.services.database;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * CodeProjectDatabase
 */
@androidx.room.Database(entities = {CodeProject.class}, version = 1, exportSchema = false)
public abstract class CodeProjectDatabase extends RoomDatabase {

    // 数据库实例变量
    private static volatile CodeProjectDatabase INSTANCE;
    // 依赖数据库操作直接获取数据库操作对象
    private AsyncOperator operator;

    // 抽象方法获取DAO操作对象
    public abstract CodeProjectDao dao();

    // 数据库名称
    private static final String DB_NAME = "privetec";

    /**
     * 回调
     */
    private static RoomDatabase.Callback sRoomDatabaseCallback = new RoomDatabase.Callback() {
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
            new PopulateDbAsync(INSTANCE).execute();
        }
    };

    /**
     * 获取数据库单例模式，异步填充数据库操作工具
     *
     * @param context
     * @return the database object
     */
    public static CodeProjectDatabase getDatabase(final Context context) {
        // Double-checked locking. The unsynchronized read keeps later calls cheap. The second
        // check inside the lock stops two threads from each building a database. volatile makes
        // the fully set-up instance visible to other threads.
        if (INSTANCE == null) {
            synchronized (CodeProjectDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding an Activity alive.
                    // fallbackToDestructiveMigration means a schema version change without a
                    // migration drops and recreates the tables, losing stored projects.
                    CodeProjectDatabase db = Room.databaseBuilder(context.getApplicationContext(),
                            CodeProjectDatabase.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback)
                            .build();
                    // Set up before publishing, so no thread sees INSTANCE without its operator.
                    db.setupOperator();
                    INSTANCE = db;
                }
            }
        }
        return INSTANCE;
    }

    private void setupOperator() {
        this.operator = new AsyncOperator(dao());
    }

    // Returns the one operator shared by every caller of the singleton.
    public AsyncOperator getOperator() {
        return this.operator;
    }

    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {
        private final CodeProjectDao mDao;

        PopulateDbAsync(CodeProjectDatabase db) {
            mDao = db.dao();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return null;
        }
    }

}
