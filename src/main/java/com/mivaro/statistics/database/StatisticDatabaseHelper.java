/*
 * Opens the version-1 statistics database and creates its two tables and a unique index on key. On
 * first creation it then imports entries from an older SharedPreferences file named after the
 * processor class. Keys with a known send prefix become remain_data rows tagged with a queue name,
 * keys equal to a listed queue name are skipped, and every other key is copied into key_value.
 * Once every entry is copied, the preferences XML file is deleted. onUpgrade does nothing.
 */
package com.mivaro.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.StatisticsLog;

import java.io.File;
import java.util.Map;

public final class StatisticDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept so onCreate can find the files directory and open the old preferences.
     */
    private Context context;

    public StatisticDatabaseHelper(Context context) {
        super(context, "statistic_cloudytrace.db", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table key_value (_id INTEGER primary key autoincrement,key text unique not null,value text)");
        db.execSQL("create table remain_data (_id INTEGER primary key autoincrement,dataType text,value text)");
        db.execSQL("drop index if exists key_index");
        db.execSQL("create unique index key_index on key_value(key)");
        // 历史版本数据导入
        if (db.getVersion() == 0) {
            try {
                // This is the path where Android keeps SharedPreferences XML files, so checking it
                // first lets a fresh install skip the import.
                File file = new File(context.getFilesDir().getParent() + "/shared_prefs/" + CloudytraceStatisticsProcessor.class.getCanonicalName() + ".xml");
                if (!file.exists()) {
                    StatisticsLog.logDebugMessage("StatisticDatabaseHelper:没有旧版本SharedPreferences 直接返回");
                    // Returns from onCreate only after the tables and index exist.
                    return;
                }
                SharedPreferences sp = context.getSharedPreferences(CloudytraceStatisticsProcessor.class.getCanonicalName(),
                        Context.MODE_PRIVATE);
                Map<String, ?> map = sp.getAll();
                for (String key : map.keySet()) {
                    // String.valueOf turns any stored type, such as an int, a boolean or a set,
                    // into text, and a null value into "null".
                    String value = String.valueOf(map.get(key));
                    // These names match the dataType strings used below; a key equal to
                    // sendQueueSlowPerf or sendQueueAdr is not listed here and so ends up in
                    // key_value.
                    if ("sendQueuecrash".equals(key) || "sendQueuedns".equals(key) || "sendQueuecus".equals(key)
                            || "sendQueueJs".equals(key) || "sendQueuesys".equals(key) || "sendQueueWebView".equals(key)
                            || "sendQueueAnr".equals(key) || "sendQueueCodePerf".equals(key) || "sendQueueSocket".equals(key)) {
                        continue;
                    }
                    // Only the prefix picks the dataType and the rest of the key is dropped:
                    // "sendcrash_id_5" with value v becomes a remain_data row (sendQueuecrash, v).
                    if (key.startsWith("sendcrash_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueuecrash");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("senddns_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueuedns");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendcus_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueuecus");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendJs_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueueJs");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendsys_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueuesys");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendweb_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueueWebView");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendanr_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueueAnr");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendcodeperf_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueueCodePerf");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendsocket_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueueSocket");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendslowperf_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueueSlowPerf");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else if (key.startsWith("sendadr_id_")) {
                        ContentValues values = new ContentValues();
                        values.put("dataType", "sendQueueAdr");
                        values.put("value", value);
                        db.insert("remain_data", null, values);
                    } else {
                        // Keys in one preferences file are unique, so the unique key column cannot
                        // reject these inserts.
                        ContentValues values = new ContentValues();
                        values.put("key", key);
                        values.put("value", value);
                        db.insert("key_value", null, values);
                    }
                }
                // Reached only after every entry was inserted; any exception in the loop jumps to
                // the catch, which logs and leaves the file in place.
                if (file.exists())
                    StatisticsLog.logDebugMessage("StatisticDatabaseHelper:录入旧版本数据后删除SharedPreferences 结果：" + file.delete());
            } catch (Exception e) {
                StatisticsLog.logErrorMessage("第一次创建数据库，读入SharedPreferences出错！");
            }
        }

    }

    /**
     * The constructor fixes the version at 1, so this is not triggered unless that number changes.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
