/*
 * Reads and writes single string, boolean and int values in the private "Configuration" shared
 * preferences file, opening it anew on each call so every method sees the same store. In each put
 * method the defValue parameter is the value saved; in each get method it is returned when the key
 * is absent.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedPreference工具类
 */
public class PreferenceUtils {
    /**
     * 存
     */
    public static void putString(Context ctx, String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("Configuration", Context.MODE_PRIVATE); // 参数1为文件名,参数2为工作模式private
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, defValue);
        // commit writes to disk synchronously, blocking the calling thread, and its success result
        // is discarded.
        editor.commit();
    }
    /**
     * 取
     */
    public static String getString(Context ctx, String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("Configuration", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * 存
     */
    public static void putBoolean(Context ctx, String key, Boolean defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("Configuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, defValue);
        editor.commit();
    }
    /**
     * 取
     */
    public static boolean getBoolean(Context ctx, String key, Boolean defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("Configuration", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 存
     */
    public static void putInt(Context ctx, String key, int defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("Configuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, defValue);
        editor.commit();
    }
    /**
     * 取
     */
    public static int getInt(Context ctx, String key, int defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("Configuration", Context.MODE_PRIVATE);
        // A key stored under another type, such as a string, makes getInt throw
        // ClassCastException.
        return sp.getInt(key, defValue);
    }
}
