package com.mivaro.smarthome.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按pattern格式化日期
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 时间(毫秒)格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long time) {
        return format(new Date(time), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按pattern解析时间串为毫秒；空串或格式不符为0
     */
    public static long convert2long(String date, String pattern) {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
