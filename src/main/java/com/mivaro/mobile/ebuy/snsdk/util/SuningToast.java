/*
 * Shows short toasts from any thread by posting them to a handler bound to the main looper. The
 * public overloads fix the duration to short and pass everything to the private showMessage. When
 * the context is null, that method writes a debug log and shows nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Utility class to show Toast message
 * @deprecated
 */
@Deprecated
public class SuningToast {

    public static void showMessage(Context context, int resID) {
        showMessage(context, context.getResources().getText(resID), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence text) {
        // Null text is replaced with an empty string before posting.
        if (TextUtils.isEmpty(text)) {
            showMessage(context, "", Toast.LENGTH_SHORT);
        } else {
            showMessage(context, text, Toast.LENGTH_SHORT);
        }
    }

    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last toast shown; each post overwrites it without cancelling the previous toast.
     */
    private static Toast toast = null;

    private static void showMessage(final Context context, final CharSequence text, final int duration) {

        if (context == null) {
            if (SuningLog.logEnabled) {
                SuningLog.d("showMessage", "show Message error : context is null.");
            }
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
            });
        }
    }
}
