package com.mivaro.mobile.ebuy.snsdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.mivaro.ormlite.d.c;

/**
 * Callback interface for {@link DatabaseHelper}
 */
public interface DatabaseCallback {

    /**
     * Called by DatabaseHelper on every registered callback, in registration order.
     */
    void onCreate(SQLiteDatabase database, c connectionSource);

    /**
     * Gets both versions to handle every step between them.
     */
    void onUpgrade(SQLiteDatabase database, c connectionSource, int oldVersion, int newVersion);

}
