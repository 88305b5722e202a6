package com.mivaro.smarthome.commonlib.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.smarthome.commonlib.db.model.PlayerConfigLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Upgrading a version 1 database to version 2 keeps the player configs; the new column starts at 0. */
@RunWith(RobolectricTestRunner.class)
public class BaseSQLiteOpenHelperTest {

    @Test
    public void upgradeKeepsPlayerConfigRows() {
        Context context = RuntimeEnvironment.getApplication();
        // The version 1 table is built by hand with no MODE column, so opening it through the
        // helper has to run the upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("upgrade.db"), null);
        old.execSQL("CREATE TABLE \"PLAYER_CONFIG_LOCAL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"MY_USER_ID\" TEXT,\"PLAYER_TYPE\" INTEGER NOT NULL,\"CHANNEL_ID\" INTEGER NOT NULL,"
                + "\"CLICK_PAGE\" INTEGER NOT NULL,\"OFFSET\" INTEGER NOT NULL,\"TIME\" INTEGER NOT NULL,"
                + "\"PLAY_ID\" TEXT,\"URL\" TEXT)");
        old.execSQL("INSERT INTO PLAYER_CONFIG_LOCAL (MY_USER_ID, PLAYER_TYPE, CHANNEL_ID, CLICK_PAGE, OFFSET, TIME, PLAY_ID, URL)"
                + " VALUES (?, 2, 7, 3, 40, 0, ?, ?)", new Object[]{"u1", "p9", "http://127.0.0.1/a.mp3"});
        // The helper compares this version with its own and upgrades only when it is lower.
        // Without it the old table would not be migrated.
        old.setVersion(1);
        old.close();

        DaoSession session = new DaoMaster(new BaseSQLiteOpenHelper(context, "upgrade.db", null).getWritableDb()).newSession();
        List<PlayerConfigLocal> rows = session.getPlayerConfigLocalDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("u1", rows.get(0).getMyUserId());
        assertEquals(40, rows.get(0).getOffset());
        assertEquals("p9", rows.get(0).getPlayId());
        // The row written before the upgrade has no MODE value and reads back as 0.
        assertEquals(0, rows.get(0).getMode());
    }
}
