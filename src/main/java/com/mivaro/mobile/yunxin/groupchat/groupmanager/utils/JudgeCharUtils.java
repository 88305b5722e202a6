package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

/**
 * 群名称、群昵称的字符检查
 */
public class JudgeCharUtils {

    /**
     * 全是数字
     */
    public static boolean isNumeric(String str) {
        // null and "" both give false.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * 含有汉字、字母、数字、"-"和"_"以外的字符
     */
    public static boolean isOther(String str) {
        // The * lets "" match, so an empty string returns false, as null does.
        return str != null && !str.matches("[\\u4e00-\\u9fa5a-zA-Z0-9_\\-]*");
    }
}
