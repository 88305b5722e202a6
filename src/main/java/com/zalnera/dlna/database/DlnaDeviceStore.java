/*
 * Stores DLNA device records (uuid, name, logo, device type and last connect date) in the dmres
 * table of the shared DownloadDatabase. DownloadDatabase's create and upgrade callbacks call the
 * static createTable and dropTable. The singleton instance passes queries and updates for this one
 * table through to that helper.
 */
package com.zalnera.dlna.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnera.download.database.DownloadDatabase;

public class DlnaDeviceStore {

	public static final String TABLE_NAME = "dmres";
	public static final String UUID = "uuid";
	public static final String NAME = "name";
	public static final String LOGO = "logo";
	public static final String DEVICETYPE = "devicetype";
	public static final String LASTCONNECTDATE = "lastconnectdate";

	private DownloadDatabase database;

	/**
	 * Holds the process-wide DownloadDatabase helper, so this table shares one SQLite connection
	 * with the downloads table.
	 */
	private DlnaDeviceStore(Context context) {
		database = DownloadDatabase.getInstance(context);
	}

	private static DlnaDeviceStore instance;

	/**
	 * Synchronized lazy singleton built from the application context, so it never keeps an
	 * activity alive; the context passed on later calls is ignored.
	 */
	public synchronized static DlnaDeviceStore getInstance(Context context) {
		if (instance == null)
			instance = new DlnaDeviceStore(context.getApplicationContext());
		return instance;
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
		// uuid is the primary key, so an update that selects a single uuid changes at most one
		// row.
		sb.append(UUID + " TEXT PRIMARY KEY,");
		sb.append(NAME + " TEXT,");
		sb.append(LOGO + " TEXT,");
		sb.append(DEVICETYPE + " INTEGER,");
		sb.append(LASTCONNECTDATE + " TIMESTAMP DEFAULT 0");
		sb.append(") ");
		DownloadDatabase.execSql(db, sb.toString());
	}

	/**
	 * Makes no schema changes, so dmres keeps the layout that createTable gave it across version
	 * bumps.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {

	}

	public static void dropTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS " + TABLE_NAME);
		DownloadDatabase.execSql(db, sb.toString());
	}

	public Cursor query(String[] columnNames, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.queryOrdered(TABLE_NAME, columnNames, selection,
				selectionArgs, sortOrder);
	}

	/**
	 * Returns nothing; DownloadDatabase.update notifies observers of dmres only when at least one
	 * row changed.
	 */
	public void update(ContentValues values, String selection,
			String[] selectionArgs) {
		database.update(TABLE_NAME, values, selection, selectionArgs);
	}
}
