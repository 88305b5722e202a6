/*
 * Persists the circle sync timestamp in the private "circle" SharedPreferences file, one entry per
 * user. The key is CIRCLE_SYNC_TIME plus DBConstants.userId, or plus "-1" when that id is empty.
 */
package com.mivaro.smarthome.commonlib.db.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.mivaro.smarthome.commonlib.DBConstants;
import com.mivaro.smarthome.utils.DateUtil;
import com.mivaro.smarthome.utils.LogX;
import com.mivaro.smarthome.utils.StringUtil;

import java.util.Date;

public class CircleTimeUtils {

    private static final String TAG = "CircleTimeUtils";

    // SharedPreferences name
    public static final String CIRCLE = "circle";
    // key，朋友圈状态最后同步的时间点
    public static final String CIRCLE_SYNC_TIME = "circle_sync_time";
    public static final String LOGIN_circle_TIME = "login_circle_time";


    /**
     * 获取朋友圈最后一条状态的时间点
     */
    public static String getCircleSyncTime(Context context) {

        // 当前登录用户ID
        String myUserId = DBConstants.userId;
        if (TextUtils.isEmpty(myUserId)) {
            myUserId = "-1";
        }

        // For user id 42 the key is circle_sync_time42, and with no user it is circle_sync_time-1,
        // so each account keeps its own sync point.
        String key = CIRCLE_SYNC_TIME + myUserId;
        LogX.d(TAG, "getcircleSyncTime:key=" + key);
        SharedPreferences sp = context.getSharedPreferences(CIRCLE, Context.MODE_PRIVATE);
        String time = "";
        try {
            time = sp.getString(key, "");
        }catch (Exception e){
        }

        LogX.d(TAG, "getcircleSyncTime:syncTime=" + time);

        LogX.d(TAG, "getcircleSyncTime:syncTime2=" + time);

        // Reads never return blank: with nothing stored, the current time in yyyy-MM-dd
        // HH:mm:ss.SSS form is returned. That time is not saved, so every later read computes a
        // fresh one until a value is stored.
        if (StringUtil.isBlank(time)) {
            //没有保存的时间时使用当前时间
            time = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
        }

        LogX.d(TAG, "getcircleSyncTime:syncTime3=" + time);
        return time;
    }

    /**
     * 保存朋友圈最后一条状态的时间点
     */
    public static void saveCircleSyncTime(Context context, String time) {
        LogX.d(ConsoleMessage.MessageLevel.LOG, "savecircleSyncTime:time=" + time);
        // Blank input is ignored, so a stored time cannot be cleared through this method.
        if (StringUtil.isBlank(time)) {
            return;
        }

        // 当前登录用户ID
        String myUserId = DBConstants.userId;
        if (TextUtils.isEmpty(myUserId)) {
            myUserId = "-1";
        }

        String key = CIRCLE_SYNC_TIME + myUserId;

        LogX.d(ConsoleMessage.MessageLevel.LOG, "savecircleSyncTime:key=" + key);
        SharedPreferences sp = context.getSharedPreferences(CIRCLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getCircleSyncTime already sees the new value.
        edit.putString(key, time).apply();

    }

}
