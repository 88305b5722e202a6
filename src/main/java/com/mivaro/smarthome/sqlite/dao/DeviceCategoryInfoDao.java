/*
 * Maps DeviceCategoryInfo entities to the DEVICE_CATEGORY_INFO table. Each row holds an id, a
 * device category, three script texts (temp, pm and mc) and a script update time, all optional.
 * AbstractDao calls bindValues when writing an entity and the readEntity methods when loading one.
 * Property ordinal n is bind parameter n+1 and cursor column offset+n. For example,
 * scriptUpdateTime (ordinal 5) is bound at parameter 6 and read from offset+5.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_CATEGORY_INFO".
 */
public class DeviceCategoryInfoDao extends AbstractDao<DeviceCategoryInfo, Long> {

    public static final String TABLENAME = "DEVICE_CATEGORY_INFO";

    /**
     * Properties of entity DeviceCategoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * greenDAO builds QueryBuilder where clauses from each Property's column name, so
         * deviceCategoryProperty.eq(...) matches the DEVICE_CATEGORY column.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property deviceCategoryProperty = new Property(1, String.class, "deviceCategory", false, "DEVICE_CATEGORY");
        public final static Property tempScriptProperty = new Property(2, String.class, "tempScript", false, "TEMP_SCRIPT");
        public final static Property pmScriptProperty = new Property(3, String.class, "pmScript", false, "PM_SCRIPT");
        public final static Property mcScriptProperty = new Property(4, String.class, "mcScript", false, "MC_SCRIPT");
        public final static Property scriptUpdateTimeProperty = new Property(5, Long.class, "scriptUpdateTime", false, "SCRIPT_UPDATE_TIME");
    }


    public DeviceCategoryInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DEVICE_CATEGORY is not UNIQUE, so the schema allows two rows for the same category.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEVICE_CATEGORY' TEXT," + // 1: deviceCategory
                "'TEMP_SCRIPT' TEXT," + // 2: tempScript
                "'PM_SCRIPT' TEXT," + // 3: pmScript
                "'MC_SCRIPT' TEXT," + // 4: mcScript
                "'SCRIPT_UPDATE_TIME' INTEGER);"); // 5: scriptUpdateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceCategoryInfo entity) {
        // Resets all parameters first, so fields that are null now are stored as NULL and do not
        // take the values bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String deviceCategory = entity.getDeviceCategory();
        if (deviceCategory != null) {
            stmt.bindString(2, deviceCategory);
        }
        String tempScript = entity.getTempScript();
        if (tempScript != null) {
            stmt.bindString(3, tempScript);
        }
        String pmScript = entity.getPmScript();
        if (pmScript != null) {
            stmt.bindString(4, pmScript);
        }
        String mcScript = entity.getMcScript();
        if (mcScript != null) {
            stmt.bindString(5, mcScript);
        }
        // The update time is a boxed Long stored in an INTEGER column, and a null value is left
        // unbound.
        Long scriptUpdateTime = entity.getScriptUpdateTime();
        if (scriptUpdateTime != null) {
            stmt.bindLong(6, scriptUpdateTime);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected DeviceCategoryInfo readEntity(Cursor cursor, int offset) {
        DeviceCategoryInfo entity = new DeviceCategoryInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DeviceCategoryInfo entity, int offset) {
        // Every column, including the time, is null-checked so that missing values stay null. With
        // offset 0 the columns are read from positions 0 to 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTempScript(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPmScript(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMcScript(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScriptUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(DeviceCategoryInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so it can be updated or deleted by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DeviceCategoryInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
