/*
 * Converts dp to pixels with the system display density, rounding, so 10.3 dp at density 2 gives
 * 21.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.res.Resources;

/**
 * 屏幕密度
 */
public class DensityUtils {
    /**
     * dp转px
     */
    public static int dpToPx(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
