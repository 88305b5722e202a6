package com.tencent.ai.sdk.log;

import android.content.Context;
import android.util.Log;

/**
 * Log sink behind LogUtils. Messages go to android.util.Log when display is on or logging is
 * forced; crash records are always written.
 */
public class LogConfig {
    private static final LogConfig sInstance = new LogConfig();

    /**
     * Display is on by default. forceLog keeps messages flowing even after display is turned off.
     */
    private boolean displayLog = true;
    private boolean forceLog = false;
    private Context mContext;

    public static LogConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Only the application context is kept, so an Activity passed in is not held.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void log(char level, String tag, String msg, Throwable tr) {
        // When both flags are off, messages are dropped. crash and crashMessage skip this check
        // and always write.
        if (!displayLog && !forceLog) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        switch (level) {
            case 'v': Log.v(tag, text); break;
            case 'd': Log.d(tag, text); break;
            case 'i': Log.i(tag, text); break;
            case 'w': Log.w(tag, text); break;
            case 'e': Log.e(tag, text); break;
            // Any level character other than v, d, i, w and e goes to Log.wtf.
            default: Log.wtf(tag, text); break;
        }
    }

    public void trace(String tag, String msg, Throwable tr) {
        log('v', tag, msg, tr);
    }

    public void crash(String tag, Throwable t) {
        Log.e(tag, "crash", t);
    }

    public void crashMessage(String tag, String msg) {
        Log.e(tag, "crash: " + msg);
    }

    public void setDisplayLog(boolean enable) {
        displayLog = enable;
    }

    public void setForceLog(boolean enable) {
        forceLog = enable;
    }
}
