package com.mivaro.smarthome.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.smarthome.commonlib.db.model.PlayerConfigLocal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAYER_CONFIG_LOCAL".
 */
public class PlayerConfigLocalDao extends AbstractDao<PlayerConfigLocal, Long> {

    public static final String TABLENAME = "PLAYER_CONFIG_LOCAL";

    /**
     * Ordinals set the column order of createTable, the 1-based bind slots (ordinal+1) and the
     * cursor reads (offset+ordinal). Keep all three in step.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property MyUserId = new Property(1, String.class, "myUserId", false, "MY_USER_ID");
        /**
         * int and long properties map to NOT NULL columns. MigrationHelper2 fills such columns
         * with 0 when they are newly added.
         */
        public final static Property PlayerType = new Property(2, int.class, "playerType", false, "PLAYER_TYPE");
        public final static Property ChannelId = new Property(3, int.class, "channelId", false, "CHANNEL_ID");
        public final static Property ClickPage = new Property(4, int.class, "clickPage", false, "CLICK_PAGE");
        public final static Property Offset = new Property(5, int.class, "offset", false, "OFFSET");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property PlayId = new Property(7, String.class, "playId", false, "PLAY_ID");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Mode = new Property(9, int.class, "mode", false, "MODE");
    }

    public PlayerConfigLocalDao(DaoConfig config) {
        super(config);
    }

    public PlayerConfigLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id, MY_USER_ID, PLAY_ID and URL may be NULL; the primitive fields always have a
        // value.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER_CONFIG_LOCAL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MY_USER_ID\" TEXT," +
                "\"PLAYER_TYPE\" INTEGER NOT NULL," +
                "\"CHANNEL_ID\" INTEGER NOT NULL," +
                "\"CLICK_PAGE\" INTEGER NOT NULL," +
                "\"OFFSET\" INTEGER NOT NULL," +
                "\"TIME\" INTEGER NOT NULL," +
                "\"PLAY_ID\" TEXT," +
                "\"URL\" TEXT," +
                "\"MODE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER_CONFIG_LOCAL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayerConfigLocal entity) {
        // Clears the previous entity's values so a null string below leaves its slot NULL.
        stmt.clearBindings();
        Long rowId = entity.get_id();
        // With no _id, SQLite assigns one on insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String myUserIdValue = entity.getMyUserId();
        if (myUserIdValue != null) {
            stmt.bindString(2, myUserIdValue);
        }
        // Primitives are bound unconditionally; int values are widened to long.
        stmt.bindLong(3, entity.getPlayerType());
        stmt.bindLong(4, entity.getChannelId());
        stmt.bindLong(5, entity.getClickPage());
        stmt.bindLong(6, entity.getOffset());
        // TIME is a long and is bound whole, without truncation.
        stmt.bindLong(7, entity.getTime());
        String playIdValue = entity.getPlayId();
        if (playIdValue != null) {
            stmt.bindString(8, playIdValue);
        }
        String urlValue = entity.getUrl();
        if (urlValue != null) {
            stmt.bindString(9, urlValue);
        }
        stmt.bindLong(10, entity.getMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayerConfigLocal entity) {
        stmt.clearBindings();
        Long rowId = entity.get_id();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String myUserIdValue = entity.getMyUserId();
        if (myUserIdValue != null) {
            stmt.bindString(2, myUserIdValue);
        }
        stmt.bindLong(3, entity.getPlayerType());
        stmt.bindLong(4, entity.getChannelId());
        stmt.bindLong(5, entity.getClickPage());
        stmt.bindLong(6, entity.getOffset());
        stmt.bindLong(7, entity.getTime());
        String playIdValue = entity.getPlayId();
        if (playIdValue != null) {
            stmt.bindString(8, playIdValue);
        }
        String urlValue = entity.getUrl();
        if (urlValue != null) {
            stmt.bindString(9, urlValue);
        }
        stmt.bindLong(10, entity.getMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayerConfigLocal readEntity(Cursor cursor, int offset) {
        PlayerConfigLocal entity = new PlayerConfigLocal();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayerConfigLocal entity, int offset) {
        // Nullable columns get isNull checks; the NOT NULL ones are read directly.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayerType(cursor.getInt(offset + 2));
        entity.setChannelId(cursor.getInt(offset + 3));
        entity.setClickPage(cursor.getInt(offset + 4));
        entity.setOffset(cursor.getInt(offset + 5));
        // getLong, since TIME may exceed the int range.
        entity.setTime(cursor.getLong(offset + 6));
        entity.setPlayId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMode(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlayerConfigLocal entity, long rowId) {
        // Writes the generated row id back so this object can be updated or deleted later.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayerConfigLocal entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(PlayerConfigLocal entity) {
        // A null _id means the config row was never inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows are updated in place by _id.
        return true;
    }
}
