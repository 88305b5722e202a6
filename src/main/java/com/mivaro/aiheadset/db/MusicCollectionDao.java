package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.aiheadset.collection.bean.MusicCollection;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_COLLECTION", in the form greenDAO's generator writes.
 */
public class MusicCollectionDao extends AbstractDao<MusicCollection, String> {

    /**
     * Same name as the literal in createTable and dropTable. Renaming one without the others
     * splits them apart.
     */
    public static final String TABLENAME = "MUSIC_COLLECTION";

    /**
     * Properties of entity MusicCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset used in readEntity and one less than the bind index in
         * bindValues. The order must match createTable.
         */
        public final static Property mediaId = new Property(0, String.class, "mediaId", true, "MEDIA_ID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property imageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property collectionTime = new Property(3, long.class, "collectionTime", false, "COLLECTION_TIME");
        public final static Property cloudId = new Property(4, int.class, "cloudId", false, "CLOUD_ID");
        public final static Property album = new Property(5, String.class, "album", false, "ALBUM");
        public final static Property artist = new Property(6, String.class, "artist", false, "ARTIST");
        /**
         * SORT_VALUE is NOT NULL. A song whose JSON lacked sortValue arrives here as 0 and is
         * stored as 0.
         */
        public final static Property sortValue = new Property(7, int.class, "sortValue", false, "SORT_VALUE");
    }

    public MusicCollectionDao(DaoConfig config) {
        super(config);
    }

    public MusicCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is, even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_COLLECTION\" (" + //
                "\"MEDIA_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: mediaId
                "\"TITLE\" TEXT," + // 1: title
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"COLLECTION_TIME\" INTEGER NOT NULL," + // 3: collectionTime
                "\"CLOUD_ID\" INTEGER NOT NULL," + // 4: cloudId
                "\"ALBUM\" TEXT," + // 5: album
                "\"ARTIST\" TEXT," + // 6: artist
                "\"SORT_VALUE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_COLLECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicCollection entity) {
        // Cleared first so that a null field below, which binds nothing, leaves its slot NULL
        // instead of holding a value from an earlier row.
        stmt.clearBindings();

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            // Bind indexes start at 1, so index 1 is ordinal 0, MEDIA_ID. A null mediaId leaves
            // the key unbound, which the NOT NULL primary key rejects.
            stmt.bindString(1, mediaId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.getCollectionTime());
        stmt.bindLong(5, entity.getCloudId());

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(6, album);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(7, artist);
        }
        // Always bound, with index 8 for ordinal 7, SORT_VALUE. It is the value UpdateOperation
        // changes when songs move.
        stmt.bindLong(8, entity.getSortValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicCollection entity) {
        // Must bind exactly as the DatabaseStatement overload above. The two change together.
        stmt.clearBindings();

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(1, mediaId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.getCollectionTime());
        stmt.bindLong(5, entity.getCloudId());

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(6, album);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(7, artist);
        }
        stmt.bindLong(8, entity.getSortValue());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. Column offset+0 is MEDIA_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MusicCollection readEntity(Cursor cursor, int offset) {
        MusicCollection entity = new MusicCollection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicCollection entity, int offset) {
        entity.setMediaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCollectionTime(cursor.getLong(offset + 3));
        entity.setCloudId(cursor.getInt(offset + 4));
        entity.setAlbum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArtist(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // No isNull check here, since SORT_VALUE is NOT NULL.
        entity.setSortValue(cursor.getInt(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(MusicCollection entity, long rowId) {
        // The key is the caller's mediaId, not the SQLite rowid, so rowId is not used.
        return entity.getMediaId();
    }

    @Override
    public String getKey(MusicCollection entity) {
        if (entity != null) {
            return entity.getMediaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicCollection entity) {
        // A song without a mediaId has no key and cannot be stored, because MEDIA_ID is NOT NULL.
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
