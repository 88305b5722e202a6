package com.mivaro.service.ebuy.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Converts between dp and pixels on the device's screen density.
 */
public class DimenUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 28px at density 2.75 is about 10.18, plus 0.5 gives 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The width in pixels of the window's display.
     */
    public static int getWindowDisplayWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures the default display, not the window's own bounds.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The width in pixels of the text drawn with the text view's paint.
     */
    public static int getFontWidth(Context context, String text, TextView textView) {
        Rect bounds = new Rect();
        // Tight glyph bounds, so the result can differ from the advance width that measureText
        // gives.
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
}
