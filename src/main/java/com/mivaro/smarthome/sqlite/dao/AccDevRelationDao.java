/*
 * Maps AccDevRelation entities to the ACC_DEV_RELATION join table, whose rows pair an ACCOUNT_INFO
 * _id with a SMART_DEVICE_INFO _id. greenDAO's AbstractDao calls bindValues to write an entity and
 * readEntity and readKey to build one from a cursor row. It calls updateKeyAfterInsert to store
 * the new row id. Property ordinal n is statement parameter n+1 and cursor column offset+n.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACC_DEV_RELATION".
 */
public class AccDevRelationDao extends AbstractDao<AccDevRelation, Long> {

    public static final String TABLENAME = "ACC_DEV_RELATION";

    /**
     * Properties of entity AccDevRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property accountInfoIdProperty = new Property(1, long.class, "AccountInfoId", false, "ACCOUNT_INFO_ID");
        public final static Property smartDeviceInfoIdProperty = new Property(2, long.class, "SmartDeviceInfoId", false, "SMART_DEVICE_INFO_ID");
    }


    public AccDevRelationDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The _id column is INTEGER PRIMARY KEY, which SQLite makes an alias of the row id, so an
        // insert with no bound id gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCOUNT_INFO_ID' INTEGER NOT NULL ," + // 1: accountInfoId
                "'SMART_DEVICE_INFO_ID' INTEGER NOT NULL );"); // 2: smartDeviceInfoId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AccDevRelation entity) {
        // The statement is reused, so it must be cleared first; otherwise an id bound for the
        // previous entity would still apply when this entity has a null id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both link ids are primitive longs bound without a null check, which matches the NOT NULL
        // columns.
        stmt.bindLong(2, entity.getAccountInfoId());
        stmt.bindLong(3, entity.getSmartDeviceInfoId());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected AccDevRelation readEntity(Cursor cursor, int offset) {
        AccDevRelation entity = new AccDevRelation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AccDevRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountInfoId(cursor.getLong(offset + 1));
        entity.setSmartDeviceInfoId(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(AccDevRelation entity, long rowId) {
        // Copies SQLite's row id into the entity so that a later update or delete by key finds
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(AccDevRelation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
