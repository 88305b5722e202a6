/*
 * Open helper for the greenDAO schema that migrates the PlayerConfigLocal table on upgrade instead
 * of dropping every table as DevOpenHelper does.
 */
package com.mivaro.smarthome.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BaseSQLiteOpenHelper extends DaoMaster.OpenHelper {

    public BaseSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        Log.d("flag", "-----调用了");
        // Only an upgrade whose target version is 2 migrates; an upgrade to any other version
        // leaves the database as it is.
        if (newVersion == 2) {
            MigrationHelper2.migrate(db, PlayerConfigLocalDao.class);
        }
    }
}
