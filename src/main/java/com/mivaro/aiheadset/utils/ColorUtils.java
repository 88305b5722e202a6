/*
 * Computes a colour's perceived brightness from 0.0 to 1.0 from its RGB channels with
 * 0.299/0.587/0.114 weights, ignoring alpha. For example, white gives 1.0 and pure green gives
 * 0.587.
 */
package com.mivaro.aiheadset.utils;

import android.graphics.Color;

public class ColorUtils {

    public static double getColorLuminance(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        double luminance = 0.299 * red + 0.587 * green + 0.114 * blue;
        luminance /= 0xFF;
        return luminance;
    }
}
