package com.mivaro.smarthome.utils;

/**
 * 连击校验(商城页面)
 */
public class IdsHolder {

    /**
     * Delegates to the process-wide click timestamp in CommonUtils, which all wrappers share.
     */
    public static boolean isFastDoubleClick() {
        return CommonUtils.isFastDoubleClick();
    }
}
