/*
 * Maps CookbookHistory entities to the COOKBOOK_HISTORY table, which holds an id plus an optional
 * search keyword and creation time. AbstractDao calls bindValues to write an entity, and calls
 * readEntity and readKey to rebuild one from a cursor row. Property ordinal n is bind parameter
 * n+1 and cursor column offset+n, so createTime (ordinal 2) is parameter 3 and offset+2.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COOKBOOK_HISTORY".
 */
public class CookbookHistoryDao extends AbstractDao<CookbookHistory, Long> {

    public static final String TABLENAME = "COOKBOOK_HISTORY";

    /**
     * Properties of entity CookbookHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property keywordProperty = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property createTimeProperty = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
    }


    public CookbookHistoryDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CREATE_TIME is an INTEGER column holding the Long createTime. KEYWORD has no UNIQUE
        // constraint, so the same keyword can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEYWORD' TEXT," + // 1: keyword
                "'CREATE_TIME' INTEGER);"); // 2: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CookbookHistory entity) {
        // Resets all parameters first, so fields that are null now are stored as NULL instead of
        // taking the previous entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
        // createTime is a boxed Long, so a null value is skipped and stored as NULL rather than
        // being unboxed.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected CookbookHistory readEntity(Cursor cursor, int offset) {
        CookbookHistory entity = new CookbookHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CookbookHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getLong reads the stored number back into a Long, and the isNull check keeps a missing
        // time null rather than 0.
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(CookbookHistory entity, long rowId) {
        entity.setId(rowId);
        // Records the id SQLite assigned so that later updates and deletes by key reach this row.
        return rowId;
    }

    @Override
    protected Long getKey(CookbookHistory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
