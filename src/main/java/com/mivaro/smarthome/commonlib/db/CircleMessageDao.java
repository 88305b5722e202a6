package com.mivaro.smarthome.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.smarthome.commonlib.db.model.CircleMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CIRCLE_MESSAGE".
 */
public class CircleMessageDao extends AbstractDao<CircleMessage, Long> {

    public static final String TABLENAME = "CIRCLE_MESSAGE";

    /**
     * Each Property's ordinal is its column position in createTable. Bind slots are ordinal+1 and
     * cursor reads are offset+ordinal, so reordering one breaks the others.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property MyUserId = new Property(2, String.class, "myUserId", false, "MY_USER_ID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property IsCommentDel = new Property(6, Boolean.class, "isCommentDel", false, "IS_COMMENT_DEL");
    }

    public CircleMessageDao(DaoConfig config) {
        super(config);
    }

    public CircleMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE fails on an existing table. MigrationHelper2 calls it
        // that way only after dropping the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is nullable, matching the boxed fields. AUTOINCREMENT keeps row
        // ids from being reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"ID\" TEXT," +
                "\"MY_USER_ID\" TEXT," +
                "\"TYPE\" INTEGER," +
                "\"CONTENT\" TEXT," +
                "\"IS_READ\" INTEGER," +
                "\"IS_COMMENT_DEL\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CircleMessage entity) {
        // Clears the previous entity's values, so any null field below is bound as NULL.
        stmt.clearBindings();
        Long rowId = entity.get_id();
        // A null _id leaves slot 1 NULL, and SQLite then assigns the next row id on insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String idValue = entity.getId();
        if (idValue != null) {
            stmt.bindString(2, idValue);
        }
        String myUserIdValue = entity.getMyUserId();
        if (myUserIdValue != null) {
            stmt.bindString(3, myUserIdValue);
        }
        Integer typeValue = entity.getType();
        if (typeValue != null) {
            stmt.bindLong(4, typeValue);
        }
        String contentValue = entity.getContent();
        if (contentValue != null) {
            stmt.bindString(5, contentValue);
        }
        Boolean isReadValue = entity.getIsRead();
        if (isReadValue != null) {
            // Stored as 1 or 0; null stays NULL, a third state distinct from false.
            stmt.bindLong(6, isReadValue ? 1L : 0L);
        }
        Boolean isCommentDelValue = entity.getIsCommentDel();
        if (isCommentDelValue != null) {
            stmt.bindLong(7, isCommentDelValue ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CircleMessage entity) {
        stmt.clearBindings();
        Long rowId = entity.get_id();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String idValue = entity.getId();
        if (idValue != null) {
            stmt.bindString(2, idValue);
        }
        String myUserIdValue = entity.getMyUserId();
        if (myUserIdValue != null) {
            stmt.bindString(3, myUserIdValue);
        }
        Integer typeValue = entity.getType();
        if (typeValue != null) {
            stmt.bindLong(4, typeValue);
        }
        String contentValue = entity.getContent();
        if (contentValue != null) {
            stmt.bindString(5, contentValue);
        }
        Boolean isReadValue = entity.getIsRead();
        if (isReadValue != null) {
            stmt.bindLong(6, isReadValue ? 1L : 0L);
        }
        Boolean isCommentDelValue = entity.getIsCommentDel();
        if (isCommentDelValue != null) {
            stmt.bindLong(7, isCommentDelValue ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first of this entity's columns; offset is where those columns start in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CircleMessage readEntity(Cursor cursor, int offset) {
        CircleMessage entity = new CircleMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CircleMessage entity, int offset) {
        // Each NULL column becomes a null field, never a default value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMyUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads as true.
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsCommentDel(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CircleMessage entity, long rowId) {
        // Writes the new row id back so later updates and deletes of this object find its row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CircleMessage entity) {
        // Null-safe for the entity, unlike hasKey.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(CircleMessage entity) {
        // A null _id means the entity was never inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities can be updated in place, keyed by _id.
        return true;
    }
}
