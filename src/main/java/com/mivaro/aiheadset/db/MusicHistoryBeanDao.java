package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_HISTORY_BEAN", in the form greenDAO's generator writes.
 */
public class MusicHistoryBeanDao extends AbstractDao<MusicHistoryBean, Long> {

    /**
     * Same name as the literal in createTable and dropTable. Renaming one without the others
     * splits them apart.
     */
    public static final String TABLENAME = "MUSIC_HISTORY_BEAN";

    /**
     * Properties of entity MusicHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * songId lives in column _id. An INTEGER PRIMARY KEY is SQLite's rowid alias, so the key
         * and the rowid are the same number.
         */
        public final static Property songId = new Property(0, long.class, "songId", true, "_id");
        public final static Property songName = new Property(1, String.class, "songName", false, "SONG_NAME");
        public final static Property album = new Property(2, String.class, "album", false, "ALBUM");
        public final static Property author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property imageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property time = new Property(6, long.class, "time", false, "TIME");
    }

    public MusicHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public MusicHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is, even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: songId
                "\"SONG_NAME\" TEXT," + // 1: songName
                "\"ALBUM\" TEXT," + // 2: album
                "\"AUTHOR\" TEXT," + // 3: author
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"TYPE\" TEXT," + // 5: type
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicHistoryBean entity) {
        // Cleared first so that a null string below, which binds nothing, leaves its slot NULL
        // instead of holding a value from an earlier row.
        stmt.clearBindings();
        // Bound unconditionally because songId is a primitive long and is always the key. A songId
        // of 0 is stored as key 0.
        stmt.bindLong(1, entity.getSongId());

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(3, album);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        // Index 7 is ordinal 6, TIME, which is NOT NULL and is always bound.
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicHistoryBean entity) {
        // Must bind exactly as the DatabaseStatement overload above. The two change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(3, album);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since the key column is INTEGER PRIMARY KEY NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MusicHistoryBean readEntity(Cursor cursor, int offset) {
        MusicHistoryBean entity = new MusicHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicHistoryBean entity, int offset) {
        // The order of the offsets follows the Properties ordinals, from 0 for _id to 6 for TIME.
        entity.setSongId(cursor.getLong(offset + 0));
        entity.setSongName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicHistoryBean entity, long rowId) {
        // Because _id is the rowid alias, rowId equals the bound songId. Writing it back leaves
        // the entity as it was inserted.
        entity.setSongId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicHistoryBean entity) {
        if (entity != null) {
            return entity.getSongId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicHistoryBean entity) {
        // The key is a primitive long, so every entity has one. This call always throws rather
        // than answer.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
