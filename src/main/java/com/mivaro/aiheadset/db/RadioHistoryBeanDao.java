package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RADIO_HISTORY_BEAN", in the form greenDAO's generator writes.
 */
public class RadioHistoryBeanDao extends AbstractDao<RadioHistoryBean, Long> {

    public static final String TABLENAME = "RADIO_HISTORY_BEAN";

    /**
     * Properties of entity RadioHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primitive channelId is mapped to _id, so it is always present and is the caller's
         * value, never generated.
         */
        public final static Property channelId = new Property(0, long.class, "channelId", true, "_id");
        public final static Property channelTitle = new Property(1, String.class, "channelTitle", false, "CHANNEL_TITLE");
        public final static Property imageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property type = new Property(3, String.class, "type", false, "TYPE");
        /**
         * time is primitive, so TIME is NOT NULL and an unset value is stored as 0.
         */
        public final static Property time = new Property(4, long.class, "time", false, "TIME");
    }

    public RadioHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public RadioHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, "_id" INTEGER PRIMARY KEY is the rowid itself. A plain insert with a
        // channelId that already exists fails on the key.
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO_HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: channelId
                "\"CHANNEL_TITLE\" TEXT," + // 1: channelTitle
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"TYPE\" TEXT," + // 3: type
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RadioHistoryBean entity) {
        // The statement is reused and null strings are skipped, so clearing keeps the previous
        // entity's text out of this row.
        stmt.clearBindings();
        // channelId is always bound, even when it is 0, so SQLite never picks the id.
        stmt.bindLong(1, entity.getChannelId());

        String channelTitle = entity.getChannelTitle();
        if (channelTitle != null) {
            stmt.bindString(2, channelTitle);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RadioHistoryBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChannelId());

        String channelTitle = entity.getChannelTitle();
        if (channelTitle != null) {
            stmt.bindString(2, channelTitle);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since _id is NOT NULL and channelId is a primitive.
        return cursor.getLong(offset + 0);
    }

    @Override
    public RadioHistoryBean readEntity(Cursor cursor, int offset) {
        RadioHistoryBean entity = new RadioHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RadioHistoryBean entity, int offset) {
        entity.setChannelId(cursor.getLong(offset + 0));
        entity.setChannelTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(RadioHistoryBean entity, long rowId) {
        // rowId equals channelId here because _id is the rowid alias, so this writes back the same
        // value.
        entity.setChannelId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RadioHistoryBean entity) {
        if (entity != null) {
            return entity.getChannelId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RadioHistoryBean entity) {
        // With a primitive key, every entity always has a key, so this check is not offered.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
