package com.mivaro.mobile.ebuy.snsdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuningDatabaseTest {

    @Test
    public void bothHelperNamesShareOneDatabaseAndAllListenersCreateTheirTables() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> calls = new ArrayList<>();
        SuningDBHelper helper = SuningDBHelper.getInstance(app, 170);
        DatabaseHelper same = DatabaseHelper.getInstance(app, 1);
        // Both names give the same object, even though the versions differ. The second call does
        // not make a second helper.
        assertSame(helper, same);
        // Listeners are added before the first getWritableDatabase, where the database is created
        // and onCreate runs.
        helper.addDatabaseListener(new SuningDBWatcher() {
            @Override
            public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
                calls.add("watcher");
                db.execSQL("CREATE TABLE user_info (name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
            }
        });
        same.addListener(new DatabaseCallback() {
            @Override
            public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
                calls.add("callback");
                db.execSQL("CREATE TABLE province (code TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
            }
        });

        SQLiteDatabase db = helper.getWritableDatabase();

        // Listeners run in the order added, across both listener kinds.
        assertEquals("[watcher, callback]", calls.toString());
        // The version is 170 from the first getInstance, not the 1 passed later.
        assertEquals(170, db.getVersion());
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN (?, ?)",
                new String[]{"user_info", "province"});
        assertEquals(2, c.getCount());
        c.close();
        assertTrue(app.getDatabasePath(SuningDBConstants.DB_NAME).exists());
        helper.close();
    }

    @Test
    public void preferencesKeepValuesAndObjects() {
        // Values land in the shared preferences named SP_NAME, as the check at 440 reads.
        SuningSP sp = SuningSP.getInstance();
        sp.putPreferencesVal("logonCustnum", "7001");
        sp.putPreferencesVal("count", 3);
        ArrayList<String> list = new ArrayList<>();
        list.add("a");
        sp.putPreferencesObj("list", list);

        assertEquals("7001", sp.getPreferencesVal("logonCustnum", ""));
        assertEquals(3, sp.getPreferencesVal("count", 0));
        // The stored object comes back equal to the list put in.
        assertEquals(list, sp.getPreferencesObj("list"));
        assertEquals("7001", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SuningDBConstants.SP_NAME, Context.MODE_PRIVATE).getString("logonCustnum", null));
        sp.removeSP("count");
        // After removal the default is returned.
        assertEquals(0, sp.getPreferencesVal("count", 0));
        // A key never stored gives null.
        assertNull(sp.getPreferencesObj("missing"));
    }
}
