/*
 * Maps TopicInfo objects to the five-column TOPIC_INFO SQLite table for greenDAO's AbstractDao.
 * bindValues writes the fields into statement parameters 1 to 5, and readEntity reads them back
 * from cursor columns offset + 0 to offset + 4, both in CREATE TABLE order. No column is NOT NULL,
 * and a null field round-trips as null.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TopicInfoDao extends AbstractDao<TopicInfo, Long> {

	/**
	 * Must match the table name quoted in createTable and dropTable.
	 */
	public static final String TABLENAME = "TOPIC_INFO";

	/**
	 * Properties of entity TopicInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CategoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
		public final static Property CategoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		/**
		 * The whole payload is kept as one TEXT value; this DAO stores and returns it without
		 * parsing it.
		 */
		public final static Property TopicInfoJson = new Property(4, String.class, "topicInfoJson", false, "TOPIC_INFO_JSON");
	}

    public TopicInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// IF NOT EXISTS makes a repeated call on an existing table do nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id aliases the SQLite rowid, so inserting with a null id lets SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "'TOPIC_INFO' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'CATEGORY_ID' TEXT," +
                "'CATEGORY_NAME' TEXT," +
                "'TYPE' TEXT," +
                "'TOPIC_INFO_JSON' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a missing table makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOPIC_INFO'";
		db.execSQL(sql);
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, TopicInfo entity) {
        // Clears earlier parameters, so each null field skipped below is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String topicInfoJson = entity.getTopicInfoJson();
        if (topicInfoJson != null) {
            stmt.bindString(5, topicInfoJson);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Key from column offset + 0, or null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected TopicInfo readEntity(Cursor cursor, int offset) {
        // Fills a new TopicInfo through the three-argument overload, so both paths share one
        // mapping.
        TopicInfo entity = new TopicInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, TopicInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopicInfoJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(TopicInfo entity, long rowId) {
        // Stores the new rowid, which equals _id, as the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TopicInfo entity) {
        // Null for a null entity or one without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares to AbstractDao that TopicInfo objects may be written to, as the key write-back
        // does.
        return true;
    }
}
