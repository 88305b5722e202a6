package com.mivaro.aiheadset.biushop.weex.route;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen and navigation bar sizes, in px. */
public class NavBarUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** The system navigation bar's height, 0 where the system has none. */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        // Id 0 means the platform has no such resource. Otherwise this returns the resource's
        // size, whether or not a bar is shown.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
