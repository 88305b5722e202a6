/*
 * Opens the SQLite database named by SuningDBConstants.DB_NAME through OrmLite and passes its
 * create and upgrade callbacks to registered SuningDBWatcher objects, in the order they were
 * added. A watcher only sees onCreate or onUpgrade if it is registered before the database is
 * first opened. With no watcher registered, both callbacks do nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;

public class SuningDBHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Created by the first addDatabaseListener call, so null means nothing was ever registered.
	 * Duplicates are allowed.
	 */
	private ArrayList<SuningDBWatcher> mListeners;

	/**
	 * The version is handed to the open helper, which compares it with the stored one to choose
	 * onCreate or onUpgrade.
	 */
	protected SuningDBHelper(Context context, int dbVersion) {
		super(context, SuningDBConstants.DB_NAME, null, dbVersion);
	}

	public static synchronized SuningDBHelper getInstance(Context context, int dbVersion) {
		// One helper serves the database file: the DatabaseHelper singleton, which also runs the
		// DatabaseCallbacks registered on it.
		return DatabaseHelper.getInstance(context, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		if (mListeners != null) {
			ArrayList<SuningDBWatcher> listeners = mListeners;
			int count = listeners.size();
			// The size is read once, so a watcher added during this loop is not called in this
			// pass.
			for (int i = 0; i < count; i++) {
				listeners.get(i).onCreate(database, connectionSource);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if (mListeners != null) {
			ArrayList<SuningDBWatcher> listeners = mListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				// Every watcher gets the same pair, for example 3 and 4, and migrates its own
				// tables.
				listeners.get(i).onUpgrade(database, connectionSource, oldVersion, newVersion);
			}
		}
	}

	public void addDatabaseListener(SuningDBWatcher listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<SuningDBWatcher>();
		}
		mListeners.add(listener);
	}

	public void removeDatabaseListener(SuningDBWatcher listener) {
		if (mListeners != null) {
			// indexOf matches by equals, so a watcher added twice stays registered once.
			int index = mListeners.indexOf(listener);
			if (index >= 0) {
				mListeners.remove(index);
			}
		}
	}
}
