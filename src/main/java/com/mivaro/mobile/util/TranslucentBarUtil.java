/*
 * Switches an activity's status bar between transparent and a remembered color, and reports the
 * status bar height in pixels, both only on Lollipop or later and not on Asus devices. The first
 * setStatusBarTranslucent call captures the current bar color, reduced by getStatusBarColor to
 * black, white or transparent, into one static field shared by every activity. Later calls restore
 * that value when translucency is turned off.
 */
package com.mivaro.mobile.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IntRange;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 沉浸式状态栏工具类
 */
public class TranslucentBarUtil {
    /**
     * -1000 marks that no color has been captured yet; this class never resets it once it is set.
     */
    public static int savedStatusBarColor = -1000;

    public static void setStatusBarTranslucent(Activity activity, boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isNotAsus() && null != activity) {
            Window window = activity.getWindow();
            if (savedStatusBarColor == -1000) {
                savedStatusBarColor = getStatusBarColor(activity);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Content is laid out behind the status bar, the translucent flag is cleared and
            // system bar background drawing is enabled, which setStatusBarColor needs in order to
            // take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (flag) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(savedStatusBarColor);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        final int statusBarColor = window.getStatusBarColor();
        // 仅保留黑、白、透明三种颜色，其余颜色一律按黑色处理
        switch (statusBarColor) {
            case Color.BLACK:
                return Color.BLACK;
            case Color.WHITE:
                return Color.WHITE;
            case Color.TRANSPARENT:
                return Color.TRANSPARENT;
            default:
                return Color.BLACK;
        }
    }

    @IntRange(from = 0, to = 75)
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Returns 0 below Lollipop and on Asus, the same devices where setStatusBarTranslucent
        // does nothing; otherwise a missing or zero system dimension falls back to 72 pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isNotAsus()) {
            Context appContext = context.getApplicationContext();
            int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = appContext.getResources().getDimensionPixelSize(resourceId);
            }
            SuningLog.e("TranslucentBarUtil==" + result);
            if (result == 0) {
                result = 72;
            }
        }
        return result;
    }

    // 华硕手机比较特殊
    private static boolean isNotAsus() {
        return !"asus".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
