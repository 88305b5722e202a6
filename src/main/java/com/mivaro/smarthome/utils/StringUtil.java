package com.mivaro.smarthome.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 为null、空串或只含空白字符时为true
     */
    public static boolean isBlank(String str) {
        // trim() removes only characters up to U+0020, so other Unicode spaces count as content.
        return str == null || str.trim().length() == 0;
    }
}
