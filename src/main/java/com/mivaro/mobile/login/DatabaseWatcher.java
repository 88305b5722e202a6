/*
 * A single, lazily created database watcher whose create and upgrade callbacks are empty, so
 * registering it on a helper, as SuningAuthManager.init does, adds no tables and runs no
 * migration.
 */
package com.mivaro.mobile.login;

import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBWatcher;
import com.j256.ormlite.support.ConnectionSource;

public class DatabaseWatcher implements SuningDBWatcher {
    private static DatabaseWatcher instance;

    private DatabaseWatcher() {
    }

    /**
     * The method itself is synchronized, so concurrent first calls still end with one shared
     * instance.
     */
    public synchronized static DatabaseWatcher getInstance() {
        if (instance == null) {
            synchronized (DatabaseWatcher.class) {
                if (instance == null) {
                    instance = new DatabaseWatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
