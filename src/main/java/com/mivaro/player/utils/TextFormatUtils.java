package com.mivaro.player.utils;

import android.text.TextUtils;

/**
 * Text shown with a player item: a label followed by its value.
 */
public class TextFormatUtils {

    /**
     * @return the label and the value joined; the label alone when there is no value
     */
    public static String format(String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return label;
        }
        return label + value;
    }
}
