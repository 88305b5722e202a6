/*
 * Defines the column names and schema of the downloads table and wraps the shared DownloadDatabase
 * helper for reading and updating it. createTable builds the full current schema for fresh
 * installs, while upgradeTable adds the same later columns step by step to tables from older
 * database versions. Both paths therefore end with the same set of columns. Reads and writes go
 * through the singleton, and its update triggers the helper's observer notifications.
 */
package com.zalnera.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnera.videoplayer.utils.LogUtil;

/**
 * This class contains definitions for the downloadertable, as well as
 * functions for managing the downloadertable.
 */
public class DownloadsTable {

	public static final String _ID = "_id";

	public static final String URI = "uri";

	public static final String METHOD = "method";

	public static final String ENTITY = "entity";

	public static final String NO_INTEGRITY = "no_integrity";

	public static final String HINT = "hint";

	public static final String OTAUPDATE = "otaupdate";

	/**
	 * The file path column is stored under the name _data, not under the constant's name.
	 */
	public static final String FILENAME = "_data";

	public static final String MIMETYPE = "mimetype";

	public static final String DESTINATION = "destination";

	public static final String NO_SYSTEM = "no_system";

	public static final String VISIBILITY = "visibility";

	public static final String CONTROL = "control";

	public static final String LAST_CONTROL = "last_control";

	public static final String STATUS = "status";

	public static final String NUM_FAILED = "numfailed";

	public static final String LASTMOD = "lastmod";

	public static final String NOTIFICATIONPACKAGE = "notificationpackage";

	public static final String NOTIFICATIONCLASS = "notificationclass";

	public static final String NOTIFICATIONEXTRAS = "notificationextras";

	public static final String COOKIEDATA = "cookiedata";

	public static final String USERAGENT = "useragent";

	public static final String REFERER = "referer";

	public static final String TOTAL_BYTES = "total_bytes";

	public static final String CURRENT_BYTES = "current_bytes";

	public static final String ETAG = "etag";

	public static final String UID = "uid";

	public static final String OTHERUID = "otheruid";

	public static final String TITLE = "title";

	public static final String DESCRIPTION = "description";

	public static final String SCANNED = "scanned";

	public static final String DOWNLOAD_SPEED = "download_speed";

	public static final String CHANNEL_VID = "channel_vid";

	public static final String CHANNEL_IMGURL = "channel_imgurl";

	public static final String CHANNEL_ACT = "channel_act";

	public static final String CHANNEL_MARK = "channel_mark";

	public static final String CHANNEL_DURATION = "channel_duration";

	public static final String CHANNEL_PLAYCODE = "channel_playcode";

	public static final String TOTAL_TIME = "total_time";
	
	public static final String CHANNEL_TYPE = "channel_type";
	
	public static final String CHANNEL_NAME = "channel_name";

	public static final String PLAYLINK_ID = "playlink_id";

	public static final String FT = "ft";

	public static final String VIDEO_TITLE = "video_title";

	public static final String VIDEO_SLOTURL = "video_sloturl";

	public static final String CHANNEL_VT = "channel_vt";

	public static final String VIDEO_BITRATE = "video_bitrate";

	public static final String APP_SID = "app_sid";

	public static final String APP_ICON = "app_icon";

	public static final String APP_LINK = "app_link";

	public static final String APP_FINISH_REPORT = "app_finish_report";
	
	public static final String APP_START_REPORT = "app_start_report";
	
	public static final String APP_PACKAGE = "app_package";
	
	public static final String APP_INSTALL = "app_install";
	
	public static final String APP_INSTALL_SUC = "app_installsuc";
	
	/**
	 * The constant is named CALLBACK_CMD, but the column it names is allow_3g, so code must use
	 * this constant to reach that column.
	 */
	public static final String CALLBACK_CMD = "allow_3g";
	
	public static final String VIRTUAL_WEBURL = "virtual_weburl";
	
	public static final String VIRTUAL_SITEID = "virtual_siteid";
	
	public static final String VIRTUAL_EXTID = "virtual_extid";
	
	public static final String CALL_BACK_CONTENT_TYPE = "virtual_contenttype";
	
	public static final String UUID = "uuid";
	
	public static final String LOCATION_CODE = "location_code";
	
	public static final String READ = "read";

	public static final String CID = "cid";

	public static final String PPTYPE = "ppType";

	private static DownloadsTable instance;

	private DownloadDatabase dbHelper;

	/**
	 * Holds the process-wide DownloadDatabase, the same helper that DlnaDeviceStore uses.
	 */
	private DownloadsTable(Context context) {
		dbHelper = DownloadDatabase.getInstance(context);
	}
	
	/**
	 * Synchronized lazy singleton built on the application context; the context passed on later
	 * calls is ignored.
	 */
	public synchronized static DownloadsTable getInstance(Context context) {
		if (instance == null)
			instance = new DownloadsTable(context.getApplicationContext());
		return instance;
	}

	/**
	 * Called from DownloadDatabase.onCreate; the statement goes through execSql, so a SQL error is
	 * only logged and no table is created.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();

		// The table name is the literal downloads, repeated in every statement here and in update
		// and query; renaming it means changing each occurrence.
		sb.append("CREATE TABLE IF NOT EXISTS " + "downloads"
				+ "(");
		// AUTOINCREMENT keeps _id values from being reused after rows are deleted.
		sb.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(URI + " TEXT, ");
		sb.append(METHOD + " INTEGER, ");
		sb.append(ENTITY + " TEXT, ");
		// Only no_integrity, control, last_control and status carry defaults; every other column
		// is NULL unless a row sets it.
		sb.append(NO_INTEGRITY + " BOOLEAN default 1, ");
		sb.append(HINT + " TEXT, ");
		sb.append(OTAUPDATE + " BOOLEAN, ");
		sb.append(FILENAME + " TEXT, ");
		sb.append(MIMETYPE + " TEXT, ");
		sb.append(DESTINATION + " INTEGER, ");
		sb.append(NO_SYSTEM + " BOOLEAN, ");
		sb.append(VISIBILITY + " INTEGER, ");
		sb.append(CONTROL + " INTEGER default 0, ");
		sb.append(LAST_CONTROL + " INTEGER default 0,");
		sb.append(STATUS + " INTEGER default 0, ");
		sb.append(NUM_FAILED + " INTEGER, ");
		sb.append(LASTMOD + " BIGINT, ");
		sb.append(NOTIFICATIONPACKAGE + " TEXT, ");
		sb.append(NOTIFICATIONCLASS + " TEXT, ");
		sb.append(NOTIFICATIONEXTRAS + " TEXT, ");
		sb.append(COOKIEDATA + " TEXT, ");
		sb.append(USERAGENT + " TEXT, ");
		sb.append(REFERER + " TEXT, ");
		sb.append(TOTAL_BYTES + " INTEGER, ");
		sb.append(CURRENT_BYTES + " INTEGER, ");
		sb.append(ETAG + " TEXT, ");
		sb.append(UID + " INTEGER, ");
		sb.append(OTHERUID + " INTEGER, ");
		sb.append(TITLE + " TEXT, ");
		sb.append(DESCRIPTION + " TEXT, ");
		sb.append(SCANNED + " BOOLEAN, ");

		sb.append(DOWNLOAD_SPEED + " INTEGER, ");
		sb.append(CHANNEL_VID + " INTEGER, ");
		sb.append(CHANNEL_IMGURL + " TEXT, ");
		sb.append(CHANNEL_ACT + " TEXT, ");
		sb.append(CHANNEL_MARK + " INTEGER, ");
		sb.append(CHANNEL_DURATION + " INTEGER, ");
		sb.append(CHANNEL_PLAYCODE + " TEXT, ");

		// Every column from total_time on is also added by one of upgradeTable's version blocks,
		// so fresh and upgraded tables have the same columns; a new column needs both an entry
		// here and an ALTER block there.
		sb.append(TOTAL_TIME + " INTEGER, ");
		sb.append(CHANNEL_TYPE + " TEXT, ");
		sb.append(CHANNEL_NAME + " TEXT, ");

		sb.append(PLAYLINK_ID + " INTEGER, ");

		sb.append(FT + " INTEGER, ");

		sb.append(VIDEO_TITLE + " TEXT,");
		sb.append(VIDEO_SLOTURL + " TEXT,");
		sb.append(CHANNEL_VT + " TEXT,");
		sb.append(VIDEO_BITRATE + " TEXT,");

		sb.append(APP_SID + " TEXT, ");
		sb.append(APP_ICON + " TEXT, ");
		sb.append(APP_LINK + " TEXT, ");
		sb.append(APP_FINISH_REPORT + " TEXT, ");
		sb.append(APP_START_REPORT + " TEXT, ");
		sb.append(APP_PACKAGE + " TEXT, ");
		sb.append(CALLBACK_CMD + " INTEGER, ");

		sb.append(VIRTUAL_WEBURL + " TEXT, ");
		sb.append(VIRTUAL_SITEID + " TEXT, ");
		sb.append(VIRTUAL_EXTID + " TEXT, ");
		sb.append(CALL_BACK_CONTENT_TYPE + " TEXT, ");
		sb.append(APP_INSTALL + " TEXT, ");
		sb.append(APP_INSTALL_SUC + " TEXT, ");

		sb.append(UUID + " TEXT, ");
		
		// read has no default, so rows inserted later start with NULL unless they set it.
		sb.append(LOCATION_CODE + " TEXT," + READ + " integer, " + CID + " TEXT, " + PPTYPE +" TEXT");

		sb.append(" );");
		DownloadDatabase.execSql(db, sb.toString());
	}

	/**
	 * Brings an existing table up to the current schema by adding columns. Each block runs when
	 * oldVersion is below its threshold and then raises oldVersion to that threshold, so the
	 * blocks apply in ascending order. For example, oldVersion 610 skips the 604 and 606 blocks
	 * and runs 612 through 638.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Each ALTER goes through execSql, so a column that already exists only logs an error, and
		// the rest of the block still runs.
		if (oldVersion < 604) {
			DownloadDatabase.execSql(db,
					"ALTER TABLE downloads ADD COLUMN " + TOTAL_TIME
							+ " INTEGER");
			DownloadDatabase.execSql(db,
					"ALTER TABLE downloads ADD COLUMN " + CHANNEL_TYPE
							+ " TEXT");
			DownloadDatabase.execSql(db,
					"ALTER TABLE downloads ADD COLUMN " + CHANNEL_NAME
							+ " TEXT");
			oldVersion = 604;
		}

		if (oldVersion < 606) {
			DownloadDatabase.execSql(db,
					"ALTER TABLE downloads ADD COLUMN " + PLAYLINK_ID
							+ " INTEGER");
			oldVersion = 606;
		}

		if (oldVersion < 612) {
			DownloadDatabase.execSql(db,
					"ALTER TABLE downloads ADD COLUMN " + FT + " INTEGER");
			oldVersion = 612;
		}

		if (oldVersion < 614) {

			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ VIDEO_TITLE + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ VIDEO_SLOTURL + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ CHANNEL_VT + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ VIDEO_BITRATE + " TEXT");

			oldVersion = 614;
		}

		// These columns are appended in a different order than createTable lists them, so column
		// positions in an upgraded table differ from those in a fresh one; read columns by name,
		// not by index.
		if (oldVersion < 617) {
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_SID + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_ICON + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_LINK + " TEXT");		
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_PACKAGE + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_START_REPORT + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_FINISH_REPORT + " TEXT");
			// CALLBACK_CMD adds the allow_3g column as INTEGER, matching its type in createTable.
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ CALLBACK_CMD + " INTEGER");
			oldVersion = 617;
		}
		
		if(oldVersion < 619) {
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ VIRTUAL_WEBURL + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ VIRTUAL_SITEID + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ VIRTUAL_EXTID + " TEXT");		
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ CALL_BACK_CONTENT_TYPE + " TEXT");
						
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_INSTALL + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ APP_INSTALL_SUC + " TEXT");
			
			oldVersion = 619;
		}
		
		// For example, an install at 619 runs this block and then the 626, 637 and 638 blocks,
		// adding uuid, location_code, read, cid and ppType.
		if(oldVersion < 620) {
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ UUID + " TEXT");
			oldVersion = 620;
		}
		
		if(oldVersion < 626) {
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ LOCATION_CODE + " TEXT");
			oldVersion = 626;
		}
		
		// Unlike the other blocks, this one leaves oldVersion unchanged; the 638 test below still
		// holds for any value under 637.
		if(oldVersion < 637) {
			// These try blocks catch Throwable, which also covers errors that execSql's own
			// Exception handler lets through.
			try {
				DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
						+ READ + " integer");
			} catch (Throwable e) {
				LogUtil.logException(String.valueOf(e), e);
			}
			try {
				// Sets read to 1 on every row that exists at migration time, so downloads made
				// before this version count as read.
				DownloadDatabase.execSql(db, "update " + "downloads" + " set " + READ + " = 1");
			} catch (Throwable e) {
				LogUtil.logException(String.valueOf(e), e);
			}
		}

		// 638 is also DownloadDatabase's current version, so this is the last block that an
		// upgrade runs.
		if(oldVersion < 638) {
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ CID + " TEXT");
			DownloadDatabase.execSql(db, "ALTER TABLE downloads ADD COLUMN "
					+ PPTYPE + " TEXT");
			oldVersion = 638;
		}
	}

	/**
	 * Within this code it is called only from DownloadDatabase.onUpgrade when the stored version
	 * is not below the new one; dropping the table discards every download row.
	 */
	public static void dropTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS " + "downloads");

		DownloadDatabase.execSql(db, sb.toString());
	}

	/**
	 * Returns the number of rows changed, or -1 if the helper caught an exception.
	 */
	public int update(ContentValues values, String selection,
			String[] selectionArgs) {
		return dbHelper.update("downloads", values, selection,
				selectionArgs);
	}

	public Cursor query(String[] columnNames, String selection,
			String[] selectionArgs, String sortOrder) {
		return queryGrouped(columnNames, selection, selectionArgs, null, null,
				sortOrder);
	}

	public Cursor queryGrouped(String[] columnNames, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder) {
		// May return null when the helper catches an exception during the query, so callers must
		// check the Cursor.
		return dbHelper.query("downloads", columnNames,
				selection, selectionArgs, groupBy, having, sortOrder);
	}


}
