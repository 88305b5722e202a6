/*
 * Reads the display size in pixels. It converts layout values to pixels by scaling against a
 * 375-unit design width, not by screen density.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * A value of -1 means "not yet computed". It is filled on the first dpToPx call and never
     * refreshed afterward, for example after a rotation.
     */
    private static float scaleRatio = -1;

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        if (scaleRatio <= 0) {
            scaleRatio = computeScaleRatio(context);
        }
        // For example, a 1080-px-wide screen gives a ratio of 2.88, so a dpValue of 10 gives
        // round(28.8) = 29.
        return Math.round(dpValue * scaleRatio);
    }

    // Ratio of the screen width to a 375-unit design width.
    public static float computeScaleRatio(Context context) {
        return ScreenUtils.getScreenWidth(context) / 375f;
    }
}
