/*
 * Wraps the private "sastatistics" SharedPreferences file and dispatches on value type. One Editor
 * is created in the constructor and reused, so values staged by putDeferred stay pending until a
 * later put or an explicit commit writes them together. getValue uses the type of the supplied
 * default to pick the matching getter.
 */
package com.mivaro.sastatistics.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.mivaro.sastatistics.SaStatistics;

/**
 * description:Preferences 保存接口
 */

public final class SpPreferences {

    /**
     * tag
     */
    private static final String TAG = SaStatistics.class.getCanonicalName();
    /**
     * 锁对象
     */
    private static final Object lock = new Object();

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public SpPreferences(Context context) {
        preferences = context.getSharedPreferences("sastatistics", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    /**
     * 存单个
     *
     * @param key 关键字
     * @param t   值
     */
    public final <T> void put(final String key, final T t) {
        save(key, t, true);
    }

    /**
     * 存单个 不立即提交
     *
     * @param key 关键字
     * @param t   值
     */
    public final  <T> void putDeferred(final String key, final T t) {
        save(key, t, false);
    }

    /**
     * 数据保存给定key
     * @param key 关键字
     * @param t 值
     * @param isSynchronous 是否立即提交
     */
    private <T> void save(final String key, final T t, final boolean isSynchronous) {
        if (editor == null) {
            Logger.warn("SPreferences", "Settings Editor is NULL");
            return;
        }

        // Only String, Boolean, Float, Long and Integer are stored. Any other value, including
        // null or a Double, is skipped silently, yet it is still logged and, for put, still
        // triggers commit.
        if (t instanceof String) {
            String value = (String) t;
            editor.putString(key, value);
        } else if (t instanceof Boolean) {
            Boolean value = (Boolean) t;
            editor.putBoolean(key, value);
        } else if (t instanceof Float) {
            Float value = (Float) t;
            editor.putFloat(key, value);
        } else if (t instanceof Long) {
            Long value = (Long) t;
            editor.putLong(key, value);
        } else if (t instanceof Integer) {
            Integer value = (Integer) t;
            editor.putInt(key, value);
        } 
        Logger.debug("SPreferences", "save cover key :" + key + "=" + t);

        if (isSynchronous) {
            commit();
        }
    }


    @SuppressWarnings("unchecked")
    public final <T> T getValue(final String key, T t) {

        if (preferences == null) {
            Logger.warn("SPreferences", "Settings is NULL");
            return t;
        }

        // A null default matches no branch and comes back unchanged. The default's type must match
        // the stored type, because SharedPreferences getters throw ClassCastException otherwise,
        // for example when reading an Integer-stored key with a Long default.
        if (t instanceof String) {
            String value = (String) t;
            value = preferences.getString(key, value);
            t = (T) value;
        } else if (t instanceof Boolean) {
            Boolean value = (Boolean) t;
            value = preferences.getBoolean(key, value);
            t = (T) value;
        } else if (t instanceof Float) {
            Float value = (Float) t;
            value = preferences.getFloat(key, value);
            t = (T) value;
        } else if (t instanceof Long) {
            Long value = (Long) t;
            value = preferences.getLong(key, value);
            t = (T) value;
        } else if (t instanceof Integer) {
            Integer value = (Integer) t;
            value = preferences.getInt(key, value);
            t = (T) value;
        } 

        Logger.debug("SPreferences", "get key: " + key + "=" + t);
        return t;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public final void commit() {
        if (editor == null) {
            Logger.warn("SPreferences", "Settings Editor is NULL");
            return;
        }
        // apply updates memory at once and writes to disk in the background, so this method can
        // return before the data is on disk; commit is used only below Gingerbread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }


}
