package com.mivaro.aiheadset.utils;

import android.content.Context;

/**
 * dp/px conversions with the density of the given context.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 1.33 is 13.3,
        // which becomes 13, and at 1.5 it is exactly 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        // Another name for dip2px. Both give the same result.
        return dip2px(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
