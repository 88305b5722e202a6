/*
 * Maps SceneInfo objects to the SCENE_INFO SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity into a statement for
 * insert or update, and readEntity rebuilds one from a cursor row. Column positions must agree:
 * Properties ordinal n is bind index n + 1 and cursor column offset + n, in CREATE TABLE order.
 * ACCOUNT_INFO_ID and SCENE_ID are NOT NULL and are the only columns bound and read without a null
 * check. Every other column maps a null field to SQL NULL and back.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SceneInfoDao extends AbstractDao<SceneInfo, Long> {

	/**
	 * Must match the table name quoted in createTable and dropTable.
	 */
	public static final String TABLENAME = "SCENE_INFO";

	/**
	 * Properties of entity SceneInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The only primary-key property, mapped to column _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Uses the primitive long.class, in line with the NOT NULL ACCOUNT_INFO_ID column.
		 */
		public final static Property AccountInfoId = new Property(1, long.class, "AccountInfoId", false, "ACCOUNT_INFO_ID");
		public final static Property SceneId = new Property(2, String.class, "sceneId", false, "SCENE_ID");
		public final static Property SceneName = new Property(3, String.class, "sceneName", false, "SCENE_NAME");
		public final static Property SceneIcon = new Property(4, String.class, "sceneIcon", false, "SCENE_ICON");
		public final static Property SceneIconId = new Property(5, String.class, "sceneIconId", false, "SCENE_ICON_ID");
		public final static Property SceneTimer = new Property(6, String.class, "sceneTimer", false, "SCENE_TIMER");
		/**
		 * Time values kept as plain Long INTEGER columns rather than Dates, so the DAO does no
		 * unit conversion on them.
		 */
		public final static Property LastModifiedTime = new Property(7, Long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
		public final static Property OperationCount = new Property(8, String.class, "operationCount", false, "OPERATION_COUNT");
		public final static Property CreateTime = new Property(9, Long.class, "createTime", false, "CREATE_TIME");
		public final static Property SceneType = new Property(10, Integer.class, "sceneType", false, "SCENE_TYPE");
		public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
	}

    public SceneInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// IF NOT EXISTS makes a repeated call on an existing table do nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from the key, only ACCOUNT_INFO_ID and SCENE_ID carry constraints; SQLite rejects
        // a row lacking either one.
        db.execSQL("CREATE TABLE " + constraint + "'SCENE_INFO' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'ACCOUNT_INFO_ID' INTEGER NOT NULL ," +
                "'SCENE_ID' TEXT NOT NULL ," +
                "'SCENE_NAME' TEXT," +
                "'SCENE_ICON' TEXT," +
                "'SCENE_ICON_ID' TEXT," +
                "'SCENE_TIMER' TEXT," +
                "'LAST_MODIFIED_TIME' INTEGER," +
                "'OPERATION_COUNT' TEXT," +
				"'CREATE_TIME' INTEGER," +
                "'SCENE_TYPE' INTEGER," +
                "'CONTENT' TEXT" +
                ");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a missing table makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCENE_INFO'";
		db.execSQL(sql);
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, SceneInfo entity) {
        // Clears earlier parameters, so each null field skipped below is stored as NULL rather
        // than a previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id lets SQLite assign the rowid; a set id addresses that row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the column is NOT NULL.
        stmt.bindLong(2, entity.getAccountInfoId());
        // bindString throws IllegalArgumentException on null, so every SceneInfo needs a sceneId
        // before it is inserted or updated.
        stmt.bindString(3, entity.getSceneId());
        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(4, sceneName);
        }
        String sceneIcon = entity.getSceneIcon();
        if (sceneIcon != null) {
            stmt.bindString(5, sceneIcon);
        }
        String sceneIconId = entity.getSceneIconId();
        if (sceneIconId != null) {
            stmt.bindString(6, sceneIconId);
        }
        String sceneTimer = entity.getSceneTimer();
        if (sceneTimer != null) {
            stmt.bindString(7, sceneTimer);
        }
        Long lastModifiedTime = entity.getLastModifiedTime();
        if (lastModifiedTime != null) {
            stmt.bindLong(8, lastModifiedTime);
        }
        String operationCount = entity.getOperationCount();
        if (operationCount != null) {
            stmt.bindString(9, operationCount);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime);
        }
        Integer sceneType = entity.getSceneType();
        if (sceneType != null) {
            stmt.bindLong(11, sceneType);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Key from column offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SceneInfo readEntity(Cursor cursor, int offset) {
        // Fills a new SceneInfo through the three-argument overload, so both paths share one
        // mapping.
        SceneInfo entity = new SceneInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SceneInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without isNull, relying on the NOT NULL constraint that createTable puts on
        // ACCOUNT_INFO_ID.
        entity.setAccountInfoId(cursor.getLong(offset + 1));
        // Also read directly, because SCENE_ID is NOT NULL in the schema.
        entity.setSceneId(cursor.getString(offset + 2));
        entity.setSceneName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSceneIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSceneIconId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSceneTimer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastModifiedTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setOperationCount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        // Kept as Integer, so a NULL column stays null and is not confused with 0.
        entity.setSceneType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(SceneInfo entity, long rowId) {
        // Stores the new rowid, which equals _id, in the entity so later updates and deletes hit
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SceneInfo entity) {
        // Returns null both for a null entity and for one without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares to AbstractDao that SceneInfo objects may be written to, as the key write-back
        // does.
        return true;
    }
}
