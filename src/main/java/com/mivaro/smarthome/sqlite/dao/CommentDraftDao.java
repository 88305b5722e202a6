package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COMMENT_DRAFT".
 */
public class CommentDraftDao extends AbstractDao<CommentDraft, Long> {

    public static final String TABLENAME = "COMMENT_DRAFT";

    /**
     * Properties of entity CommentDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must follow the column order in createTable.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property draftIdProperty = new Property(1, String.class, "draftId", false, "DRAFT_ID");
        public final static Property draftContentProperty = new Property(2, String.class, "draftContent", false, "DRAFT_CONTENT");
    }


    public CommentDraftDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DRAFT_ID is neither UNIQUE nor NOT NULL, so several drafts can share one id. A lookup by
        // draftId can return more than one row.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DRAFT_ID' TEXT," + // 1: draftId
                "'DRAFT_CONTENT' TEXT);"); // 2: draftContent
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
