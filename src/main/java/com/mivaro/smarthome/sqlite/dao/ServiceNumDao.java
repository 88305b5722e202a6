package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for SERVICE_NUM, keyed by the Long _id.
 */
public class ServiceNumDao extends AbstractDao<ServiceNum, Long> {

	/**
	 * Properties of entity ServiceNum.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property ServiceType = new Property(2, Integer.class, "serviceType", false, "SERVICE_TYPE");
		public final static Property ServiceId = new Property(3, String.class, "serviceId", false, "SERVICE_ID");
		public final static Property MessageId = new Property(4, String.class, "messageId", false, "MESSAGE_ID");
		public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
		/**
		 * UPDATE_TIME and RECEIVED_TIME are TEXT here, so comparisons and ordering are by string,
		 * not by number.
		 */
		public final static Property UpdateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
		public final static Property ReceivedTime = new Property(7, String.class, "receivedTime", false, "RECEIVED_TIME");
		public final static Property Del = new Property(8, Integer.class, "del", false, "DEL");
		public final static Property IsReaded = new Property(9, Boolean.class, "isReaded", false, "IS_READED");
		public final static Property ModelId = new Property(10, String.class, "modelId", false, "MODEL_ID");
	}

    public ServiceNumDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops _id values from being reused after deletes. Because of unique
        // (USER_ID, MESSAGE_ID) ON CONFLICT REPLACE, a second insert for the same pair deletes the
        // old row and stores the new one under a fresh _id. SQLite treats NULLs as distinct, so
        // rows with a null USER_ID or MESSAGE_ID never replace one another.
        db.execSQL("CREATE TABLE " + constraint + "'SERVICE_NUM' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'USER_ID' TEXT," +
                "'SERVICE_TYPE' INTEGER," +
                "'SERVICE_ID' TEXT," +
                "'MESSAGE_ID' TEXT," +
                "'CONTENT' TEXT," +
                "'UPDATE_TIME' TEXT," +
                "'RECEIVED_TIME' TEXT," +
                "'DEL' INTEGER," +
                "'IS_READED' INTEGER," +
                "'MODEL_ID' TEXT, unique (USER_ID, MESSAGE_ID) ON CONFLICT REPLACE);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SERVICE_NUM'";
		db.execSQL(sql);
	}

}
