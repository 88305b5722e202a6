/*
 * Maps AdInfo entities to the AD_INFO table, which holds an id and four optional text fields:
 * instruction, resource id, image URL and href. AbstractDao calls bindValues to write an entity
 * into an insert or update statement, and calls the two readEntity methods to build one from a
 * cursor row. Property ordinal n is bind parameter n+1 and cursor column offset+n. For example,
 * resourceId (ordinal 2) goes to parameter 3 and is read back from offset+2.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AD_INFO".
 */
public class AdInfoDao extends AbstractDao<AdInfo, Long> {

    public static final String TABLENAME = "AD_INFO";

    /**
     * Properties of entity AdInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property instructionProperty = new Property(1, String.class, "instruction", false, "INSTRUCTION");
        public final static Property resourceIdProperty = new Property(2, String.class, "resourceId", false, "RESOURCE_ID");
        public final static Property imageUrlProperty = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property hrefProperty = new Property(4, String.class, "href", false, "HREF");
    }


    public AdInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is a plain nullable TEXT column with no constraint, so any field
        // may be missing. With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // and does nothing on a database that already has the table.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'INSTRUCTION' TEXT," + // 1: instruction
                "'RESOURCE_ID' TEXT," + // 2: resourceId
                "'IMAGE_URL' TEXT," + // 3: imageUrl
                "'HREF' TEXT);"); // 4: href
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AdInfo entity) {
        // Clearing resets every parameter to NULL. Each null field below is then left unbound and
        // stored as NULL, rather than keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String instruction = entity.getInstruction();
        if (instruction != null) {
            stmt.bindString(2, instruction);
        }
        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(3, resourceId);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected AdInfo readEntity(Cursor cursor, int offset) {
        AdInfo entity = new AdInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AdInfo entity, int offset) {
        // Each column is checked with isNull first, so a stored NULL comes back as a null field
        // instead of an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInstruction(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResourceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHref(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(AdInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(AdInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
