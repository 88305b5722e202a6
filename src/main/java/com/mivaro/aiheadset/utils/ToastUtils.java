package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * The app's toasts, as the screens call them: {@link ToastUtil}'s single toast under the names
 * they use.
 */
public class ToastUtils extends ToastUtil {

    /**
     * These are aliases of ToastUtil's showToast methods, kept under the names the screens call.
     */
    public static void showToastRes(Context context, @StringRes int textResId) {
        showToast(context, textResId);
    }

    public static void showToastWithDuration(Context context, String content, int time) {
        showToast(context, content, time);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, @StringRes int textResId) {
        showToast(context, textResId);
    }

    /** Hides the toast on screen, if any. */
    public static void cancelToast() {
        // The shared toast is null before the first toast is shown and after releaseToast.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /** Hides the toast and lets it go, so the next one is made anew. */
    public static void releaseToast() {
        cancelToast();
        // Dropping the shared toast means the next showToast builds a new one.
        mToast = null;
    }
}
