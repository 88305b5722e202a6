package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for TOPIC_INFO, keyed by the Long _id. No column is NOT NULL or UNIQUE, so rows with a
 * repeated categoryId are all kept.
 */
public class TopicInfoDao extends AbstractDao<TopicInfo, Long> {

	/**
	 * Properties of entity TopicInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CategoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
		public final static Property CategoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
		/**
		 * TYPE is TEXT here, unlike the INTEGER TYPE column in PUSH_INFO.
		 */
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		/**
		 * JSON held as plain TEXT. SQLite stores it without checking that it parses.
		 */
		public final static Property TopicInfoJson = new Property(4, String.class, "topicInfoJson", false, "TOPIC_INFO_JSON");
	}

    public TopicInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'TOPIC_INFO' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'CATEGORY_ID' TEXT," +
                "'CATEGORY_NAME' TEXT," +
                "'TYPE' TEXT," +
                "'TOPIC_INFO_JSON' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOPIC_INFO'";
		db.execSQL(sql);
	}

}
