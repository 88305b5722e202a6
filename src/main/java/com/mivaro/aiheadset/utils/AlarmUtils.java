/*
 * Starts the system clock app through AlarmClock intents: setAlarm asks it to create an alarm
 * without showing its own screen, and showAlarms opens its alarm list. Both first check that some
 * installed activity resolves the intent, and start nothing when none does.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 系统闹钟功能工具类。
 */
public class AlarmUtils {

    /**
     * 设置闹钟。
     */
    public static boolean setAlarm(Context context, String message, int hour, int minute, ArrayList<Integer> days) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty message is sent as an empty label.
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        } else {
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "");
        }
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        intent.putExtra(AlarmClock.EXTRA_DAYS, days);
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // Returns false without starting anything when no installed app handles ACTION_SET_ALARM.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            LogUtils.debug("start " + intent.getAction() + ", extras = " + intent.getExtras());
            context.startActivity(intent);
            return true;
        }
        return false;

    }

    /**
     * 跳转到系统闹钟页面。
     */
    public static void showAlarms(Context context) {
        try {
            Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
