/*
 * Singleton wrapper around a private SharedPreferences file named audiosdkData, with string and
 * long get and put for keys such as the log id, token and expiry. init must be given a context
 * first; before that, writes are dropped and reads return "" or 0.
 */
package com.obdelia.letingsdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static String KEY_LOG_ID = "log_id";
    public static String KEY_TOKEN = "token";
    public static String KEY_EXPIRE = "expire";

    private static PrefsStore instance = null;

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }

        return instance;
    }

    private SharedPreferences prefs = null;

    public void init(Context context) {
        prefs = context.getSharedPreferences("audiosdkData", Context.MODE_PRIVATE);
    }

    public void putString2(String key, String value) {
        if (prefs != null) {
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            prefs.edit().putString(key, value).commit();
        }
    }

    public String getString(String key) {
        String value = "";
        if (prefs != null) {
            // A missing key yields "" rather than null, so a caller cannot tell an absent value
            // from a stored empty string.
            if (prefs.contains(key)) {
                value = prefs.getString(key, "");
            }
        }

        return value;
    }

    public void putLong2(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).commit();
        }
    }

    public long getLong(String key) {
        long value = 0;
        if (prefs != null) {
            // An absent key and a stored 0 both read back as 0.
            if (prefs.contains(key)) {
                value = prefs.getLong(key, 0);
            }
        }

        return value;
    }
}
