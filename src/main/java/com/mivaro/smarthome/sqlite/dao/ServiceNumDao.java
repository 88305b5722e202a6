/*
 * Maps ServiceNum objects to the SERVICE_NUM SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, while bindValues and readEntity convert between
 * entity fields and statement parameters or cursor columns. Each column position must agree across
 * Properties ordinal n, bind index n + 1, cursor column offset + n and the CREATE TABLE list. The
 * table's conflict clause gives it replace-on-duplicate behaviour: storing another row with the
 * same USER_ID and MESSAGE_ID pair removes the earlier one.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ServiceNumDao extends AbstractDao<ServiceNum, Long> {

	public static final String TABLENAME = "SERVICE_NUM";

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
		 * UpdateTime and ReceivedTime are Strings in TEXT columns, so SQLite compares and sorts
		 * them as text, not as numbers.
		 */
		public final static Property UpdateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
		public final static Property ReceivedTime = new Property(7, String.class, "receivedTime", false, "RECEIVED_TIME");
		/**
		 * Integer flag kept as a plain number, unlike the Boolean IsReaded below, which is encoded
		 * as 0/1.
		 */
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
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows. Inserting an existing
        // (USER_ID, MESSAGE_ID) pair deletes the old row and inserts the new one, which gets a
        // fresh _id when id is null. SQLite treats NULLs as distinct, so rows with a null USER_ID
        // or MESSAGE_ID never clash.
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
		// Without ifExists, dropping a missing table makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SERVICE_NUM'";
		db.execSQL(sql);
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, ServiceNum entity) {
        // Clears earlier parameters, so each null field skipped below is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id lets AUTOINCREMENT choose: after a largest-ever id of 7, the next row gets 8
        // even if row 7 was deleted.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        Integer serviceType = entity.getServiceType();
        if (serviceType != null) {
            stmt.bindLong(3, serviceType);
        }
        String serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindString(4, serviceId);
        }
        String messageId = entity.getMessageId();
        if (messageId != null) {
            // This value and userId at index 2 form the unique pair; when either is null, no
            // replacement takes place.
            stmt.bindString(5, messageId);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
        String receivedTime = entity.getReceivedTime();
        if (receivedTime != null) {
            stmt.bindString(8, receivedTime);
        }
        Integer del = entity.getDel();
        if (del != null) {
            stmt.bindLong(9, del);
        }
        Boolean isReaded = entity.getIsReaded();
        if (isReaded != null) {
            // true is written as 1 and false as 0; null leaves IS_READED NULL.
            stmt.bindLong(10, isReaded ? 1L : 0L);
        }
        String modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindString(11, modelId);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Key from column offset + 0, or null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected ServiceNum readEntity(Cursor cursor, int offset) {
        // Fills a new ServiceNum through the three-argument overload.
        ServiceNum entity = new ServiceNum();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ServiceNum entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServiceType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setServiceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceivedTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Read as Integer, so NULL and 0 stay distinct.
        entity.setDel(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Any non-zero value reads as true, 0 as false, and NULL as null.
        entity.setIsReaded(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setModelId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(ServiceNum entity, long rowId) {
        // After a REPLACE, the rowid is that of the newly inserted row, and it becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ServiceNum entity) {
        // Null for a null entity or one without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares to AbstractDao that ServiceNum objects may be written to, as the key write-back
        // does.
        return true;
    }
}
