package com.mivaro.smarthome.commonlib.db;

import android.content.Context;

import com.mivaro.smarthome.commonlib.DBConstants;

/**
 * The one greenDAO session of the part's managers (circle messages, player config), opened with
 * BaseSQLiteOpenHelper, which keeps the player configs on upgrade.
 */
public class BaseDBManageUtils {

    private static DaoSession daoSession;

    /**
     * Synchronized so concurrent first calls open one helper and one session; later calls return
     * that same session.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // Application context, so the static session holds no Activity.
            BaseSQLiteOpenHelper helper = new BaseSQLiteOpenHelper(context.getApplicationContext(), DBConstants.TOPIC_DBNAME, null);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
