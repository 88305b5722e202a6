package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.aiheadset.vui.bean.VUIMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VUIMSG", in the form greenDAO's generator writes.
 */
public class VUIMsgDao extends AbstractDao<VUIMsg, Long> {

    public static final String TABLENAME = "VUIMSG";

    /**
     * Properties of entity VUIMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is a boxed Long, so null means not yet inserted, and SQLite then assigns it.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property type = new Property(1, String.class, "type", false, "TYPE");
        /**
         * FROM is an SQL keyword, so the column name must stay quoted in the DDL.
         */
        public final static Property from = new Property(2, String.class, "from", false, "FROM");
        public final static Property jsonContent = new Property(3, String.class, "jsonContent", false, "JSON_CONTENT");
        public final static Property time = new Property(4, long.class, "time", false, "TIME");
    }

    public VUIMsgDao(DaoConfig config) {
        super(config);
    }

    public VUIMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so ids only grow.
        db.execSQL("CREATE TABLE " + constraint + "\"VUIMSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"FROM\" TEXT," + // 2: from
                "\"JSON_CONTENT\" TEXT," + // 3: jsonContent
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VUIMSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VUIMsg entity) {
        // Clearing matters most for id: a reused statement must not carry the previous message's
        // id into a new insert.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, which inserts NULL, and SQLite then assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }

        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(4, jsonContent);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VUIMsg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }

        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(4, jsonContent);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VUIMsg readEntity(Cursor cursor, int offset) {
        VUIMsg entity = new VUIMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VUIMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJsonContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(VUIMsg entity, long rowId) {
        // This writes the id SQLite generated back onto the entity, so later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VUIMsg entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VUIMsg entity) {
        // This is false until the entity has been inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
