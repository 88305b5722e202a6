/*
 * Maps CommentDraft entities to the COMMENT_DRAFT table, which holds an id plus an optional draft
 * id and draft text. AbstractDao calls bindValues to write an entity, and calls readEntity and
 * readKey to rebuild one from a cursor row. Property ordinal n matches bind parameter n+1 and
 * cursor column offset+n, so draftContent (ordinal 2) is parameter 3 and offset+2.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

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
        // DRAFT_ID has no UNIQUE constraint, so the table can hold several drafts with the same
        // draft id.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DRAFT_ID' TEXT," + // 1: draftId
                "'DRAFT_CONTENT' TEXT);"); // 2: draftContent
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommentDraft entity) {
        // Resets all parameters before binding, so a null field does not inherit the value bound
        // for the previous entity. The null checks below leave missing fields stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String draftId = entity.getDraftId();
        if (draftId != null) {
            stmt.bindString(2, draftId);
        }
        String draftContent = entity.getDraftContent();
        if (draftContent != null) {
            stmt.bindString(3, draftContent);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected CommentDraft readEntity(Cursor cursor, int offset) {
        CommentDraft entity = new CommentDraft();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CommentDraft entity, int offset) {
        // With offset 0 the id, draft id and content come from columns 0, 1 and 2. A non-zero
        // offset reads the same three columns starting further along the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDraftId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDraftContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(CommentDraft entity, long rowId) {
        // Writes the new row id back into the entity. _id is INTEGER PRIMARY KEY, so SQLite
        // assigns an id when none was bound.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CommentDraft entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
