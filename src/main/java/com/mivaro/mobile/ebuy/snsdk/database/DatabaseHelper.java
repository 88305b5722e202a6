/*
 * Singleton subclass of SuningDBHelper that runs the parent's create and upgrade handling, then
 * forwards the same event to each registered DatabaseCallback in the order it was added.
 * getInstance builds the helper from the application context on first use. close clears that
 * instance, so the next getInstance builds a new helper with no callbacks. Callbacks must be added
 * before the database is first opened to see that create or upgrade.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;

/**
 * 数据库帮助类，数据库创建和升级时通知各个注册的回调
 * (the one helper of SUNINGEBUY.DB: {@link SuningDBHelper#getInstance} returns it too, so its
 * watchers and these callbacks see the same create and upgrade)
 */
public class DatabaseHelper extends SuningDBHelper {

    private static DatabaseHelper instance;
    /**
     * Null until the first addListener; both event methods skip notification while it is null.
     */
    private ArrayList<DatabaseCallback> listeners;

    private DatabaseHelper(Context context, int version) {
        super(context, version);
    }

    public static synchronized DatabaseHelper getInstance(Context context, int version) {
        context = context.getApplicationContext(); // 防止内存泄漏
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // The version is used only here, so later calls with a different version still
                    // return the existing helper.
                    instance = new DatabaseHelper(context, version);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The parent runs first, so callbacks act on the database after its handling has finished.
        super.onCreate(database, connectionSource);
        if (listeners != null) {
            ArrayList<DatabaseCallback> listeners_ = listeners;
            int size = listeners_.size();
            for (int i = 0; i < size; i++) {
                // Indexed loop in registration order; a callback added twice is called twice.
                listeners_.get(i).onCreate(database, connectionSource);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        super.onUpgrade(database, connectionSource, oldVersion, newVersion);
        if (listeners != null) { // 版本变化时调用各个模块的升级方法
            ArrayList<DatabaseCallback> listeners_ = listeners;
            int size = listeners_.size();
            for (int i = 0; i < size; i++) {
                listeners_.get(i).onUpgrade(database, connectionSource, oldVersion, newVersion);
            }
        }
    }

    @Override
    public void close() {
        super.close();
        // A helper built later by getInstance starts with no listeners, so modules must register
        // again.
        instance = null;
    }

    /**
     * 对其它的类提供数据库服务
     */
    public void addListener(DatabaseCallback listener) {
        // There is no duplicate check, so each call adds one more notification.
        if (listeners == null) {
            listeners = new ArrayList<DatabaseCallback>();
        }
        listeners.add(listener);
    }

}
