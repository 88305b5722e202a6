package com.mivaro.smarthome.utils;

import java.util.List;

/**
 * 列表工具：null 按空列表算
 */
public class ListUtils {

    /**
     * A null list has size 0, so isEmpty is true for null.
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return getSize(list) == 0;
    }
}
