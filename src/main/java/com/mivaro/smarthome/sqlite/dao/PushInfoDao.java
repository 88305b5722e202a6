/*
 * Maps PushInfo objects to rows of the PUSH_INFO SQLite table for greenDAO's AbstractDao, which
 * calls these hooks to insert, update and load rows. createTable and dropTable manage the schema.
 * bindValues copies an entity into a prepared statement, and readEntity rebuilds an entity from a
 * cursor row. Each column has one position used in four places: Properties ordinal n, bind index n
 * + 1, cursor column offset + n, and the CREATE TABLE list. A column is therefore added or moved
 * in all four at once. Booleans are stored as 0/1 integers and Dates as epoch milliseconds.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The Long type parameter is the key type; readKey and getKey both take it from _id.
 */
public class PushInfoDao extends AbstractDao<PushInfo, Long> {

	/**
	 * Must match the table name quoted in createTable and dropTable.
	 */
	public static final String TABLENAME = "PUSH_INFO";

	/**
	 * Properties of entity PushInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The fourth argument true marks this as the only primary-key property; it maps the field
		 * id to the column _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
		public final static Property AppVer = new Property(2, String.class, "appVer", false, "APP_VER");
		public final static Property Priority = new Property(3, Integer.class, "priority", false, "PRIORITY");
		public final static Property Expired = new Property(4, Long.class, "expired", false, "EXPIRED");
		public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
		public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
		/**
		 * Boolean in the entity, stored in an INTEGER column holding 0 or 1.
		 */
		public final static Property IsReaded = new Property(7, Boolean.class, "isReaded", false, "IS_READED");
		public final static Property IsDone = new Property(8, Boolean.class, "isDone", false, "IS_DONE");
		/**
		 * A Date in the entity but an INTEGER column of epoch milliseconds, unlike PushTime below,
		 * which stays free TEXT.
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
		// With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so calling it on an
		// existing table does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns a value when
        // NULL is inserted.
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
		// Without ifExists, dropping a table that is not there makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUSH_INFO'";
		db.execSQL(sql);
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, PushInfo entity) {
        // Clears parameters left over from any earlier use of this statement, so each field
        // skipped below as null is written as SQL NULL, not as a stale value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL and SQLite picks the rowid; a set id targets that
        // exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
        String appVer = entity.getAppVer();
        if (appVer != null) {
            stmt.bindString(3, appVer);
        }
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(4, priority);
        }
        Long expired = entity.getExpired();
        if (expired != null) {
            stmt.bindLong(5, expired);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
        Boolean isReaded = entity.getIsReaded();
        if (isReaded != null) {
            // true becomes 1 and false becomes 0, while null leaves the column NULL, so all three
            // states survive storage.
            stmt.bindLong(8, isReaded ? 1L : 0L);
        }
        Boolean isDone = entity.getIsDone();
        if (isDone != null) {
            stmt.bindLong(9, isDone ? 1L : 0L);
        }
        java.util.Date receivedTime = entity.getReceivedTime();
        if (receivedTime != null) {
            // Stored as milliseconds since the epoch; new Date(1000) is written as 1000.
            stmt.bindLong(10, receivedTime.getTime());
        }
        String pushTime = entity.getPushTime();
        if (pushTime != null) {
            stmt.bindString(11, pushTime);
        }
        Boolean isVisibility = entity.getIsVisibility();
        if (isVisibility != null) {
            stmt.bindLong(12, isVisibility ? 1L : 0L);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; offset lets an entity be read from a cursor whose columns
        // for it do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected PushInfo readEntity(Cursor cursor, int offset) {
        // Fills a fresh PushInfo through the three-argument overload, so both read paths share one
        // column mapping.
        PushInfo entity = new PushInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PushInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAppVer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPriority(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setExpired(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero stored value reads as true (1 or 2 alike), 0 reads as false, and NULL as
        // null.
        entity.setIsReaded(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsDone(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        // Reverses the millisecond encoding from bindValues: a stored 1000 becomes new Date(1000).
        entity.setReceivedTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setPushTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsVisibility(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(PushInfo entity, long rowId) {
        // Puts the rowid SQLite assigned into the entity; because _id aliases the rowid, this is
        // the row's key for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PushInfo entity) {
        // A null entity yields null instead of throwing, and so does an entity whose id was never
        // set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares to AbstractDao that PushInfo objects may be written to, such as by the key
        // write-back above.
        return true;
    }
}
