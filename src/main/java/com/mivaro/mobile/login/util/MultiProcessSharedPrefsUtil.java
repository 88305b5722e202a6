/*
 * Stores values in one SharedPreferences file, "pushedMsgs", opened with MODE_MULTI_PROCESS: a
 * comma-separated id list under the key "msgs", plus boolean flags under keys the caller chooses.
 * The string helpers take the caller's Context, while the boolean helpers use the application
 * context from LoginConfig. All of them use the same file, so clear removes the flags as well as
 * the list.
 */
package com.mivaro.mobile.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;

/**
 * 用于推送消息执行后的消息id记录工具类
 */
public class MultiProcessSharedPrefsUtil {

    /* 跨进程sp文件名称 */
    private static final String SP_NAME = "pushedMsgs";
    /* 消息id key */
    private static final String KEY_MSGS = "msgs";
    /* 最多保存消息条数 */
    private static final int MAX_MSG_NUM = 100;

    /**
     * 以KEY_MSGS为key向支持多进程的SP中存储值，最多保留最后MAX_MSG_NUM条
     */
    public static void putStringValue(Context context, String value) {
        // An empty or null value returns before any write, so the stored list is left unchanged.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        StringBuilder msgSb = new StringBuilder();
        // The whole stored list is replaced, not appended to, so the caller must pass the full
        // list.
        if (value.contains(",")) {
            String[] msgs = value.split(",");
            // With 100 or more ids, only the last 100 are kept: for 105 ids, indices 5 to 104 are
            // used. Empty entries among them are skipped, so fewer than 100 may be stored. Lists
            // under 100 are stored exactly as given.
            if (msgs.length >= MAX_MSG_NUM) {
                for (int i = 0; i < MAX_MSG_NUM; ++i) {
                    int msgIndex = msgs.length - MAX_MSG_NUM + i;
                    if (TextUtils.isEmpty(msgs[msgIndex])) {
                        continue;
                    }
                    if (TextUtils.isEmpty(msgSb.toString())) {
                        msgSb.append(msgs[msgIndex]);
                    } else {
                        msgSb.append(",");
                        msgSb.append(msgs[msgIndex]);
                    }
                }
            } else {
                msgSb.append(value);
            }
        } else {
            msgSb.append(value);
        }
        // 第二个参数表示运行模式，MODE_MULTI_PROCESS表示多进程共享
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_MSGS, msgSb.toString());
        // apply() writes to disk asynchronously and returns before the write finishes.
        editor.apply();
        SuningLog.e("pushed_msgs", "执行已推送消息id记录，记录前：" + value);
        SuningLog.e("pushed_msgs", "执行已推送消息id记录，记录后：" + msgSb.toString());
    }

    /**
     * 以KEY_MSGS为key获取对应的支持多进程的sp中存储的值
     */
    public static String getStringValue(Context context) {
        // Returns "" when nothing has been stored under "msgs".
        return context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS).getString(KEY_MSGS, "");
    }

    /**
     * A flag stored under the key "msgs" would replace the id list in the shared file.
     */
    public static void putBooleanValue(String key, boolean value) {
        SharedPreferences preferences = LoginConfig.getAppInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        SharedPreferences preferences = LoginConfig.getAppInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Removes only the id list; boolean flags stay in the file.
     */
    public static void remove(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.remove(KEY_MSGS);
        editor.apply();
    }
}
