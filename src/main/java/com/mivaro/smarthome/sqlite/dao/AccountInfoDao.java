/*
 * Maps AccountInfo entities to the ACCOUNT_INFO table, which holds an id plus a required account
 * name, account type and user id. Property ordinal n is bind parameter n+1 and cursor column
 * offset+n, and AbstractDao calls the methods here when it inserts, loads or updates rows.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_INFO".
 */
public class AccountInfoDao extends AbstractDao<AccountInfo, Long> {

    public static final String TABLENAME = "ACCOUNT_INFO";

    /**
     * Properties of entity AccountInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property accountNameProperty = new Property(1, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property accountTypeProperty = new Property(2, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property userIdProperty = new Property(3, String.class, "userId", false, "USER_ID");
    }


    public AccountInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ACCOUNT_NAME and USER_ID are UNIQUE, so inserting a second account with the same name or
        // user id fails with a constraint error. DbSingleton's lookup by user id relies on this to
        // get at most one row.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCOUNT_NAME' TEXT NOT NULL UNIQUE ," + // 1: accountName
                "'ACCOUNT_TYPE' TEXT NOT NULL ," + // 2: accountType
                "'USER_ID' TEXT NOT NULL UNIQUE );"); // 3: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These three values are bound without null checks, so an entity must carry a non-null
        // name, type and user id. SQLiteStatement.bindString rejects null with an
        // IllegalArgumentException.
        stmt.bindString(2, entity.getAccountName());
        stmt.bindString(3, entity.getAccountType());
        stmt.bindString(4, entity.getUserId());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected AccountInfo readEntity(Cursor cursor, int offset) {
        AccountInfo entity = new AccountInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        // The three text columns are read without isNull checks because their NOT NULL constraint
        // keeps them filled.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountName(cursor.getString(offset + 1));
        entity.setAccountType(cursor.getString(offset + 2));
        entity.setUserId(cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(AccountInfo entity, long rowId) {
        // Stores the row id that SQLite assigned so the entity can be found by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(AccountInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
