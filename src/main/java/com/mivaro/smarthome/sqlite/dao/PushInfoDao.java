package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for the PUSH_INFO table, keyed by the Long _id. The Property ordinals 0 to 11 must stay in
 * the same order as the columns in createTable.
 */
public class PushInfoDao extends AbstractDao<PushInfo, Long> {

	/**
	 * Properties of entity PushInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
		public final static Property AppVer = new Property(2, String.class, "appVer", false, "APP_VER");
		public final static Property Priority = new Property(3, Integer.class, "priority", false, "PRIORITY");
		public final static Property Expired = new Property(4, Long.class, "expired", false, "EXPIRED");
		public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
		public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
		/**
		 * SQLite has no boolean type, so this sits in an INTEGER column. The column allows null,
		 * so null stays distinct from false.
		 */
		public final static Property IsReaded = new Property(7, Boolean.class, "isReaded", false, "IS_READED");
		public final static Property IsDone = new Property(8, Boolean.class, "isDone", false, "IS_DONE");
		/**
		 * Kept as a Date and stored in an INTEGER column as milliseconds. PushTime stays TEXT and
		 * so sorts as a string.
		 */
		public final static Property ReceivedTime = new Property(9, Date.class, "receivedTime", false, "RECEIVED_TIME");
		public final static Property PushTime = new Property(10, String.class, "pushTime", false, "PUSH_TIME");
        public final static Property IsVisibility = new Property(11, Boolean.class, "isVisibility", false, "IS_VISIBILITY");
    }

    public PushInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running this on an existing table does nothing instead of raising
		// an SQLite error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PUSH_INFO' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'TYPE' INTEGER," +
                "'APP_VER' TEXT," +
                "'PRIORITY' INTEGER," +
                "'EXPIRED' INTEGER," +
                "'CONTENT' TEXT," +
                "'USER_ID' TEXT," +
                "'IS_READED' INTEGER," +
                "'IS_DONE' INTEGER," +
                "'RECEIVED_TIME' INTEGER," +
				"'PUSH_TIME' TEXT," +
                "'IS_VISIBILITY' INTEGER);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a missing table throws SQLiteException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUSH_INFO'";
		db.execSQL(sql);
	}

}
