/*
 * Callbacks that SuningDBHelper invokes, in registration order, when the database is created or
 * upgraded.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface SuningDBWatcher {
	void onCreate(SQLiteDatabase db, ConnectionSource cs);

	void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion);
}
