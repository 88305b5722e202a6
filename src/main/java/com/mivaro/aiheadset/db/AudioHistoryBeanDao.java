package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUDIO_HISTORY_BEAN", in the form greenDAO's generator writes.
 */
public class AudioHistoryBeanDao extends AbstractDao<AudioHistoryBean, Long> {

    /**
     * Same name as the literal in createTable and dropTable. Renaming one without the others
     * splits them apart.
     */
    public static final String TABLENAME = "AUDIO_HISTORY_BEAN";

    /**
     * Properties of entity AudioHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * programId lives in column _id. An INTEGER PRIMARY KEY is SQLite's rowid alias, so the
         * key and the rowid are the same number.
         */
        public final static Property programId = new Property(0, long.class, "programId", true, "_id");
        public final static Property curChannelTitle = new Property(1, String.class, "curChannelTitle", false, "CUR_CHANNEL_TITLE");
        public final static Property programTitle = new Property(2, String.class, "programTitle", false, "PROGRAM_TITLE");
        public final static Property imageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property totalCount = new Property(4, int.class, "totalCount", false, "TOTAL_COUNT");
        /**
         * The int and long properties map to NOT NULL columns. An unset value is stored as 0,
         * never NULL.
         */
        public final static Property curPosition = new Property(5, int.class, "curPosition", false, "CUR_POSITION");
        public final static Property curIndex = new Property(6, int.class, "curIndex", false, "CUR_INDEX");
        public final static Property sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property time = new Property(9, long.class, "time", false, "TIME");
    }

    public AudioHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public AudioHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is, even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: programId
                "\"CUR_CHANNEL_TITLE\" TEXT," + // 1: curChannelTitle
                "\"PROGRAM_TITLE\" TEXT," + // 2: programTitle
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"TOTAL_COUNT\" INTEGER NOT NULL," + // 4: totalCount
                "\"CUR_POSITION\" INTEGER NOT NULL," + // 5: curPosition
                "\"CUR_INDEX\" INTEGER NOT NULL," + // 6: curIndex
                "\"SORT\" INTEGER NOT NULL," + // 7: sort
                "\"TYPE\" TEXT," + // 8: type
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioHistoryBean entity) {
        // Cleared first so that a null string below, which binds nothing, leaves its slot NULL
        // instead of holding a value from an earlier row.
        stmt.clearBindings();
        // Bound unconditionally because programId is a primitive long and is always the key. A
        // programId of 0 is stored as key 0.
        stmt.bindLong(1, entity.getProgramId());

        String curChannelTitle = entity.getCurChannelTitle();
        if (curChannelTitle != null) {
            stmt.bindString(2, curChannelTitle);
        }

        String programTitle = entity.getProgramTitle();
        if (programTitle != null) {
            stmt.bindString(3, programTitle);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        // Bind indexes are one more than the ordinals: 5 to 8 are TOTAL_COUNT, CUR_POSITION,
        // CUR_INDEX and SORT.
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getCurPosition());
        stmt.bindLong(7, entity.getCurIndex());
        stmt.bindLong(8, entity.getSort());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
        // Index 10 is ordinal 9, TIME, the last column.
        stmt.bindLong(10, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioHistoryBean entity) {
        // Must bind exactly as the DatabaseStatement overload above. The two change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getProgramId());

        String curChannelTitle = entity.getCurChannelTitle();
        if (curChannelTitle != null) {
            stmt.bindString(2, curChannelTitle);
        }

        String programTitle = entity.getProgramTitle();
        if (programTitle != null) {
            stmt.bindString(3, programTitle);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getCurPosition());
        stmt.bindLong(7, entity.getCurIndex());
        stmt.bindLong(8, entity.getSort());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
        stmt.bindLong(10, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since the key column is INTEGER PRIMARY KEY NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public AudioHistoryBean readEntity(Cursor cursor, int offset) {
        AudioHistoryBean entity = new AudioHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioHistoryBean entity, int offset) {
        // The order of the offsets follows the Properties ordinals, from 0 for _id to 9 for TIME.
        entity.setProgramId(cursor.getLong(offset + 0));
        entity.setCurChannelTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgramTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTotalCount(cursor.getInt(offset + 4));
        entity.setCurPosition(cursor.getInt(offset + 5));
        entity.setCurIndex(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(AudioHistoryBean entity, long rowId) {
        // Because _id is the rowid alias, rowId equals the bound programId. Writing it back leaves
        // the entity as it was inserted.
        entity.setProgramId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AudioHistoryBean entity) {
        if (entity != null) {
            return entity.getProgramId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioHistoryBean entity) {
        // The key is a primitive long, so every entity has one. This call always throws rather
        // than answer.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
