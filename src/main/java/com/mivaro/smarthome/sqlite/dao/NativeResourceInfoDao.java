/*
 * Maps NativeResourceInfo entities to the NATIVE_RESOURCE_INFO table, which holds an id and nine
 * optional fields. Three of them are Integers (sourceId, version, typePreview) and the rest are
 * text, among them urls and md5. AbstractDao uses bindValues to write an entity and readEntity and
 * readKey to rebuild one from a cursor row. Property ordinal n is bind parameter n+1 and cursor
 * column offset+n, so packageType (ordinal 8) is parameter 9 and offset+8.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NATIVE_RESOURCE_INFO".
 */
public class NativeResourceInfoDao extends AbstractDao<NativeResourceInfo, Long> {

    public static final String TABLENAME = "NATIVE_RESOURCE_INFO";

    /**
     * Properties of entity NativeResourceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property sourceIdProperty = new Property(1, Integer.class, "sourceId", false, "SOURCE_ID");
        public final static Property channelNameProperty = new Property(2, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property urlsProperty = new Property(3, String.class, "urls", false, "URLS");
        public final static Property versionProperty = new Property(4, Integer.class, "version", false, "VERSION");
        public final static Property downLimitProperty = new Property(5, String.class, "downLimit", false, "DOWN_LIMIT");
        public final static Property forceFlagProperty = new Property(6, String.class, "forceFlag", false, "FORCE_FLAG");
        public final static Property md5Property = new Property(7, String.class, "md5", false, "MD5");

        public final static Property packageTypeProperty = new Property(8, String.class, "packageType", false, "PACKAGE_TYPE");
        public final static Property typePreviewProperty = new Property(9, Integer.class, "typePreview", false, "TYPE_PREVIEW");
    }


    public NativeResourceInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id stops SQLite from reusing ids of deleted rows. The three Integer
        // fields sit in INTEGER columns and the rest in TEXT columns. None has NOT NULL or UNIQUE,
        // so several rows may share a source id.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SOURCE_ID' INTEGER," + // 1: sourceId
                "'CHANNEL_NAME' TEXT," + // 2: channelName
                "'URLS' TEXT," + // 3: urls
                "'VERSION' INTEGER," + // 4: version
                "'DOWN_LIMIT' TEXT," + // 5: downLimit
                "'FORCE_FLAG' TEXT," + // 6: forceFlag
                "'MD5' TEXT," + // 7: md5
                "'PACKAGE_TYPE' TEXT," + // 8: packageType
                "'TYPE_PREVIEW' INTEGER);"); // 9: typePreview
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NativeResourceInfo entity) {
        // Resets all parameters before binding, so null fields become NULL instead of keeping the
        // previous entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer sourceId = entity.getSourceId();
        if (sourceId != null) {
            // The Integer is unboxed and widened to long for bindLong, so a source id of 7 is
            // stored as the integer 7.
            stmt.bindLong(2, sourceId);
        }
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(3, channelName);
        }
        String urls = entity.getUrls();
        if (urls != null) {
            stmt.bindString(4, urls);
        }
        Integer version = entity.getVersion();
        if (version != null) {
            // version takes the same path, so a null version is stored as NULL, not 0.
            stmt.bindLong(5, version);
        }
        String downLimit = entity.getDownLimit();
        if (downLimit != null) {
            stmt.bindString(6, downLimit);
        }
        String forceFlag = entity.getForceFlag();
        if (forceFlag != null) {
            stmt.bindString(7, forceFlag);
        }
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
        String packageType = entity.getPackageType();
        if (packageType != null) {
            stmt.bindString(9, packageType);
        }
        Integer typePreview = entity.getTypePreview();
        if (typePreview != null) {
            stmt.bindLong(10, typePreview);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected NativeResourceInfo readEntity(Cursor cursor, int offset) {
        NativeResourceInfo entity = new NativeResourceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, NativeResourceInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // getInt returns the column as an int, which is boxed into the Integer field. The isNull
        // check keeps a missing value null rather than 0.
        entity.setSourceId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setChannelName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrls(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDownLimit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setForceFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // md5 is kept as the stored text, and its form or length is not checked here.
        entity.setMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPackageType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTypePreview(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(NativeResourceInfo entity, long rowId) {
        // Copies the id SQLite assigned into the entity, so later updates and deletes by key reach
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(NativeResourceInfo entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
