package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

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
        /**
         * Ordinals 0 to 9 must follow the column order in createTable. The numbering runs on
         * across the blank line, with packageType at 8.
         */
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
        // AUTOINCREMENT keeps deleted ids from being reused. VERSION, SOURCE_ID and TYPE_PREVIEW
        // are INTEGER, so version 10 sorts above version 9. DOWN_LIMIT and FORCE_FLAG are TEXT, so
        // they compare as strings. Every column except _id may be null.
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
        // With ifExists false, dropping a missing table raises an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

}
