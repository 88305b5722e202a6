package com.mivaro.smarthome.utils;

/**
 * 连击校验
 */
public class FastClickUtils {

    /**
     * Uses the same shared timestamp as CommonUtils, so a click through any wrapper counts here.
     */
    public static boolean isFastClick() {
        return CommonUtils.isFastDoubleClick();
    }
}
