/*
 * Maps OperationInfo entities to the OPERATION_INFO table. Each row holds a required scene id in
 * SCENE_INFO_ID plus an optional mcId, icon, name, command, last-modified time and delay.
 * AbstractDao calls bindValues to write an entity, and calls readEntity and readKey to rebuild
 * one. Property ordinal n is bind parameter n+1 and cursor column offset+n, so operationCmd
 * (ordinal 5) is parameter 6 and offset+5.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "OPERATION_INFO".
 */
public class OperationInfoDao extends AbstractDao<OperationInfo, Long> {

    public static final String TABLENAME = "OPERATION_INFO";

    /**
     * Properties of entity OperationInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with the primitive long type, which matches the NOT NULL column, so an entity's
         * scene id cannot be null.
         */
        public final static Property sceneInfoIdProperty = new Property(1, long.class, "SceneInfoId", false, "SCENE_INFO_ID");
        public final static Property mcIdProperty = new Property(2, String.class, "mcId", false, "MC_ID");
        public final static Property mcIconProperty = new Property(3, String.class, "mcIcon", false, "MC_ICON");
        public final static Property operationNameProperty = new Property(4, String.class, "operationName", false, "OPERATION_NAME");
        public final static Property operationCmdProperty = new Property(5, String.class, "operationCmd", false, "OPERATION_CMD");
        public final static Property lastModifiedTimeProperty = new Property(6, Long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
        public final static Property delayProperty = new Property(7, String.class, "delay", false, "DELAY");
    }


    public OperationInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SCENE_INFO_ID is the only NOT NULL column besides the key. No foreign key is declared,
        // so SQLite does not check that the scene id exists in another table.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SCENE_INFO_ID' INTEGER NOT NULL ," + // 1: sceneInfoId
                "'MC_ID' TEXT," + // 2: mcId
                "'MC_ICON' TEXT," + // 3: mcIcon
                "'OPERATION_NAME' TEXT," + // 4: operationName
                "'OPERATION_CMD' TEXT," + // 5: operationCmd
                "'LAST_MODIFIED_TIME' INTEGER," + // 6: lastModifiedTime
                "'DELAY' TEXT);"); // 7: delay
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OperationInfo entity) {
        // Resets all parameters, so unbound nullable fields become NULL rather than carrying over
        // from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The scene id is bound without a check because it is a primitive long and the column is
        // NOT NULL.
        stmt.bindLong(2, entity.getSceneInfoId());
        String mcId = entity.getMcId();
        if (mcId != null) {
            stmt.bindString(3, mcId);
        }
        String mcIcon = entity.getMcIcon();
        if (mcIcon != null) {
            stmt.bindString(4, mcIcon);
        }
        String operationName = entity.getOperationName();
        if (operationName != null) {
            stmt.bindString(5, operationName);
        }
        String operationCmd = entity.getOperationCmd();
        if (operationCmd != null) {
            stmt.bindString(6, operationCmd);
        }
        Long lastModifiedTime = entity.getLastModifiedTime();
        if (lastModifiedTime != null) {
            stmt.bindLong(7, lastModifiedTime);
        }
        // delay is text, so a value such as "5" is stored as the string "5", not as a number.
        String delay = entity.getDelay();
        if (delay != null) {
            stmt.bindString(8, delay);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected OperationInfo readEntity(Cursor cursor, int offset) {
        OperationInfo entity = new OperationInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, OperationInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without an isNull check because the column cannot hold NULL; every other column is
        // null-checked.
        entity.setSceneInfoId(cursor.getLong(offset + 1));
        entity.setMcId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMcIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperationName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOperationCmd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastModifiedTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDelay(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(OperationInfo entity, long rowId) {
        // Stores the assigned row id on the entity so that later key-based updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(OperationInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
