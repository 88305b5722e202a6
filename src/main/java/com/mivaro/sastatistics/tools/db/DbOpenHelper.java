/*
 * Opens the SQLite file sastatistics.db at schema version 1 and creates the bizdata table when the
 * file is first created. init must run once with a Context before getInstance is used, and the
 * data access code then shares the one helper.
 */
package com.mivaro.sastatistics.tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.sastatistics.tools.Logger;

/**
 * 建立数据库的工具类
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static String tag = "DbOpenHelper";
    private static volatile DbOpenHelper instance;

    /**
     * 获取单例
     *
     * @return 数据库Helper
     */
    /**
     * 打开统计数据库，须在首次读写前调用
     */
    public static void init(Context context) {
        // Double-checked locking on the volatile field builds only one helper even when init is
        // called from several threads; later calls ignore their Context.
        if (instance == null) {
            synchronized (DbOpenHelper.class) {
                if (instance == null) {
                    instance = new DbOpenHelper(context);
                }
            }
        }
    }

    private DbOpenHelper(Context context) {
        super(context, "sastatistics.db", null, 1);
    }

    public static DbOpenHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // 创建bizdata表
        String CREATE_TABLE_PEOPLE = "CREATE Table bizdata" + "(logId integer primary key autoincrement, logType integer, logUploadStatus integer, logBizContent varchar(" + 9999 + "), logSysContent varchar(" + 9999 + "))";
        db.execSQL(CREATE_TABLE_PEOPLE);

        Logger.info(tag, "onCreate");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.info(tag, "onUpgrade");
    }

    protected DbOpenHelper() {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }
}
