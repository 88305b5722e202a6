/*
 * Shows text messages as toasts and keeps at most one in a shared static field, so each new
 * message first cancels the one before it. The main showToast path inflates a custom layout and
 * picks the duration from the text length. Calls from a background thread are posted to a
 * main-looper Handler, which is created on the first such call and carries only the application
 * context. The three-argument overload instead reuses the shared toast and builds one only when
 * none exists.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mivaro.aiheadset.R;

public class ToastUtil {
    static Toast mToast = null;
    private static Handler mHandler;

    public static void showToast(Context context, @NonNull final String text) {
        // Comparing thread ids tells whether the caller already runs on the main thread, where the
        // toast can be built directly.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            showToastInner(context, text);
        } else {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            final Context appContext = context.getApplicationContext();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastInner(appContext, text);
                }
            });
        }
    }

    public static void showToast(Context context, @StringRes int textResId) {
        showToast(context, context.getString(textResId));
    }

    /** show AI style toast */
    private static void showToastInner(Context context, @NonNull String text) {
        if (mToast != null) {
            mToast.cancel();
        }

        View layout =
                LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_view, null);
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(layout);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0,
                context.getResources().getDimensionPixelSize(R.dimen.toast_margin_bottom));
        mToast.setText(text);
        // Texts over 20 characters stay longer: 21 characters give LENGTH_LONG, while 20 give
        // LENGTH_SHORT.
        if (text.length() > 20) {
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(Context context, String content, int time) {
        // The time argument only takes effect when no toast exists yet; a reused toast keeps its
        // earlier duration and view.
        if (mToast == null) {
            mToast = Toast.makeText(context, content, time);
        } else {
            mToast.setText(content);
        }
        mToast.show();
    }
}
