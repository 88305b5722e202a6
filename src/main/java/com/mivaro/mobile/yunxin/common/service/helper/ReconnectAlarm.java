/*
 * A singleton that schedules a one-shot RTC_WAKEUP alarm broadcasting INTENT_ACTION_RECONNECT,
 * which NetworkBroadCast turns into a reconnect attempt. It relies on the context field inherited
 * from IManager. Each startReconnect replaces any pending alarm and then doubles the delay for the
 * next call, capped at one minute. stopReconnect cancels the alarm and restores the initial 4 s
 * delay.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.IManager;

/**
 * 断线重连控制类
 */
public class ReconnectAlarm extends IManager {

    private static final String TAG = "ReconnectAlarm";

    private static final int RECONNECT_MAX_STEP_TIMES = 60 * 1000;           // 1分钟
    private static final int RECONNECT_DEFAULT_STEP_TIMES = 4 * 1000;        // 初始重连时长，4s

    public static final String INTENT_ACTION_RECONNECT = "intent.action.reconnect";

    private static final ReconnectAlarm INSTANCE = new ReconnectAlarm();
    private AlarmManager mAlarmManager;
    private PendingIntent mReconnectIntent;
    /**
     * Delay for the next scheduled attempt: successive calls use 4000, 8000, 16000, 32000, then
     * 60000 ms from there on.
     */
    private int mReconnectStepTime;

    private ReconnectAlarm() {
        mReconnectStepTime = RECONNECT_DEFAULT_STEP_TIMES;
    }

    public static ReconnectAlarm getInstance() {
        return INSTANCE;
    }

    /**
     * Caches the system AlarmManager; a null context returns null and leaves the cache unchanged.
     */
    private AlarmManager getAlarmManager(Context context) {
        if (context == null) {
            return null;
        }

        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        return mAlarmManager;
    }

    /**
     * 启动断线重连
     */
    public void startReconnect() {
        SuningLog.i(TAG, "_fun#startReconnect: start reconnect after " + mReconnectStepTime + "ms");

        try {
            // The PendingIntent is created once and reused, so later cancel calls match the alarm
            // set earlier.
            if (mReconnectIntent == null) {
                Intent intent = new Intent(INTENT_ACTION_RECONNECT);
                mReconnectIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }

            // Cancelling first keeps at most one reconnect alarm pending; on the very first call
            // the manager is not cached yet, so nothing is cancelled.
            if (mAlarmManager != null) {
                mAlarmManager.cancel(mReconnectIntent);
            }

            if (getAlarmManager(context) != null) {
                getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mReconnectStepTime, mReconnectIntent);
            }

            // Doubling happens after scheduling, so this call uses the value just logged and the
            // next call uses the larger one.
            newReconnectTimes();
        } catch (Exception e) {
            // If an exception is thrown before newReconnectTimes runs, the delay does not advance.
            SuningLog.i(TAG, "_fun#startReconnect: schedule reconnect failed, " + e);
        }
    }

    /**
     * 停止断线重连
     */
    public void stopReconnect() {
        SuningLog.i(TAG, "_fun#stopReconnect: stop reconnect ");

        // If no alarm was ever scheduled, the step time is not reset either.
        if (mAlarmManager != null && mReconnectIntent != null) {
            try {
                mAlarmManager.cancel(mReconnectIntent);
            } catch (Exception ex) {
            }

            resetReconnectTimes();
        }
    }

    /**
     * 计算下一次断线间隔时长
     */
    private synchronized void newReconnectTimes() {
        // Example: 16000 doubles to 32000, but 32000 would double to 64000, which exceeds 60000,
        // so it is clamped to 60000.
        if (mReconnectStepTime * 2 > RECONNECT_MAX_STEP_TIMES) {
            mReconnectStepTime = RECONNECT_MAX_STEP_TIMES;
        } else {
            mReconnectStepTime = mReconnectStepTime * 2;
        }
    }

    private synchronized void resetReconnectTimes() {
        mReconnectStepTime = RECONNECT_DEFAULT_STEP_TIMES;
    }
}
