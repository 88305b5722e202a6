/*
 * Contract for code that creates or migrates its own tables alongside the shared helper, told on
 * database creation and on version upgrade.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Callback interface for {@link DatabaseHelper}
 */
public interface DatabaseCallback {

    void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

}
