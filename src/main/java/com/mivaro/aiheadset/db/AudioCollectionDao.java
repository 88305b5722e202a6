package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.aiheadset.collection.bean.AudioCollection;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUDIO_COLLECTION", in the form greenDAO's generator writes.
 */
public class AudioCollectionDao extends AbstractDao<AudioCollection, String> {

    /**
     * Same name as the literal in createTable and dropTable. Renaming one without the others
     * splits them apart.
     */
    public static final String TABLENAME = "AUDIO_COLLECTION";

    /**
     * Properties of entity AudioCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset used in readEntity and one less than the bind index in
         * bindValues. The order must match the column order in createTable.
         */
        public final static Property mediaId = new Property(0, String.class, "mediaId", true, "MEDIA_ID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property imageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The primitive collectionTime and cloudId map to NOT NULL columns. An unset value is
         * stored as 0, never NULL.
         */
        public final static Property collectionTime = new Property(3, long.class, "collectionTime", false, "COLLECTION_TIME");
        public final static Property cloudId = new Property(4, int.class, "cloudId", false, "CLOUD_ID");
        public final static Property subtitle = new Property(5, String.class, "subtitle", false, "SUBTITLE");
        public final static Property audioType = new Property(6, String.class, "audioType", false, "AUDIO_TYPE");
        public final static Property provider = new Property(7, String.class, "provider", false, "PROVIDER");
    }

    public AudioCollectionDao(DaoConfig config) {
        super(config);
    }

    public AudioCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is, even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_COLLECTION\" (" + //
                "\"MEDIA_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: mediaId
                "\"TITLE\" TEXT," + // 1: title
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"COLLECTION_TIME\" INTEGER NOT NULL," + // 3: collectionTime
                "\"CLOUD_ID\" INTEGER NOT NULL," + // 4: cloudId
                "\"SUBTITLE\" TEXT," + // 5: subtitle
                "\"AUDIO_TYPE\" TEXT," + // 6: audioType
                "\"PROVIDER\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_COLLECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioCollection entity) {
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
        // Always bound, with index 5 for ordinal 4, CLOUD_ID.
        stmt.bindLong(5, entity.getCloudId());

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(6, subtitle);
        }

        String audioType = entity.getAudioType();
        if (audioType != null) {
            stmt.bindString(7, audioType);
        }

        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(8, provider);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioCollection entity) {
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

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(6, subtitle);
        }

        String audioType = entity.getAudioType();
        if (audioType != null) {
            stmt.bindString(7, audioType);
        }

        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(8, provider);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. Column offset+0 is MEDIA_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AudioCollection readEntity(Cursor cursor, int offset) {
        AudioCollection entity = new AudioCollection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioCollection entity, int offset) {
        entity.setMediaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No isNull check here, since COLLECTION_TIME and CLOUD_ID are NOT NULL.
        entity.setCollectionTime(cursor.getLong(offset + 3));
        entity.setCloudId(cursor.getInt(offset + 4));
        entity.setSubtitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAudioType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProvider(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(AudioCollection entity, long rowId) {
        // The key is the caller's mediaId, not the SQLite rowid, so rowId is not used.
        return entity.getMediaId();
    }

    @Override
    public String getKey(AudioCollection entity) {
        if (entity != null) {
            return entity.getMediaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioCollection entity) {
        // A favourite without a mediaId has no key and cannot be stored, because MEDIA_ID is NOT
        // NULL.
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
