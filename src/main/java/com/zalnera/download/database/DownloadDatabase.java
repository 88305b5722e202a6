/*
 * Single SQLiteOpenHelper for the app database, which holds both the dmres device table and the
 * downloads table. It hands schema creation and migration to each table class's static methods and
 * serves as the shared query and update path for their singletons. After an update that changes
 * rows, it notifies any ContentObservers kept for that table name, which it holds through weak
 * references.
 */
package com.zalnera.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnera.dlna.database.DlnaDeviceStore;
import com.zalnera.videoplayer.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class DownloadDatabase extends SQLiteOpenHelper {


    private DownloadDatabase(Context context) {
		// Version 638 equals the last threshold handled in DownloadsTable.upgradeTable, so an
		// install at any lower version runs the remaining ALTER blocks there.
		super(context, "pptv.db", null, 638);
	}

	private static DownloadDatabase instance;
	
    public synchronized static DownloadDatabase getInstance(
            Context context) {
        if (instance == null)
        	instance = new DownloadDatabase(context.getApplicationContext());
        return instance;
    }

	/**
	 * Logs and swallows any Exception, so a failing statement, such as adding a column that
	 * already exists, does not stop the statements after it.
	 */
	public static void execSql(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DlnaDeviceStore.createTable(db);
		DownloadsTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For a newer schema, each table is migrated in place and its rows are kept; otherwise
		// both tables are dropped and rebuilt from scratch, discarding all stored data.
		if (oldVersion < newVersion) {
			DlnaDeviceStore.upgradeTable(db, oldVersion, newVersion);
			DownloadsTable.upgradeTable(db, oldVersion, newVersion);
		} else {
			DlnaDeviceStore.dropTable(db);
			DownloadsTable.dropTable(db);
			onCreate(db);
		}
	}

	private HashMap<String, HashSet<WeakReference<ContentObserver>>> observers = new HashMap<String, HashSet<WeakReference<ContentObserver>>>();

	private void notifyObservers(String table) {
		try {
			HashSet<WeakReference<ContentObserver>> set = observers.get(table);
			if (set != null) {
				// collect references whose observer was garbage collected
				HashSet<WeakReference<ContentObserver>> sets = new HashSet<WeakReference<ContentObserver>>();
				// Dead references are only gathered here and are removed after this loop, because
				// removing from set while iterating over it would throw
				// ConcurrentModificationException.
				for (WeakReference<ContentObserver> item : set) {
					if (item.get() != null) {
						item.get().dispatchChange(true);
					} else {
						sets.add(item);
					}
				}
				for (WeakReference<ContentObserver> item : sets) {
					set.remove(item);
				}
				sets.clear();
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		}
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		// -1 marks a failed update, which is distinct from 0 rows matched; observers are notified
		// only when ret is positive.
		int ret = -1;
		try {
			ret = getWritableDatabase().update(table, values, whereClause,
					whereArgs);
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		}
		if (ret > 0) {
			notifyObservers(table);
		}
		return ret;
	}
	
	public Cursor queryOrdered(String table, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		return query(table, columns, selection, selectionArgs, null, null,
				sortOrder);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder) {
		// Uses the writable database even for reads; any failure is logged and null is returned,
		// so callers must check the Cursor before use.
		try {
			return getWritableDatabase().query(table, columns, selection,
					selectionArgs, groupBy, having, sortOrder);
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
			return null;
		}
	}

}
