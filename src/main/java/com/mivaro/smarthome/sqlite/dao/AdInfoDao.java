package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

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
        /**
         * Ordinals 0 to 4 must follow the column order in createTable, because rows are read by
         * index.
         */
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
        // Every column except _id may be null. _id is INTEGER PRIMARY KEY, so a null id gets a new
        // rowid on insert. The highest id can be reused after it is deleted.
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
        // With ifExists false, dropping a missing table raises an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

}
