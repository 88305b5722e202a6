package com.mivaro.smarthome.utils;

/**
 * 连击校验
 */
public class ClickUtils {

    /**
     * Uses the one click timestamp in CommonUtils, so a tap through any other wrapper counts
     * against this one.
     */
    public static boolean isFastClick() {
        return CommonUtils.isFastDoubleClick();
    }
}
