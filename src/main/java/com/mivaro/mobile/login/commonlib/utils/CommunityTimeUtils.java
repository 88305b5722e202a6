package com.mivaro.mobile.login.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 社区时间格式: a post's "yyyy-MM-dd HH:mm:ss" create time against now, as the Weex pages' jsbridge
 * shows it.
 */
public class CommunityTimeUtils {

    /**
     * "刚刚" under a minute, "n分钟前" under an hour, "n小时前" under a day, "n天前" under a week,
     * "MM-dd" within the year, else "yyyy-MM-dd"; throws when the time can't be parsed.
     */
    public static String formatCreateTime(String createTime) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createTime);
        // A create time in the future gives a negative count and shows "刚刚". Division truncates,
        // so 150 minutes shows "2小时前".
        long minutes = (System.currentTimeMillis() - date.getTime()) / (60 * 1000L);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // The string is parsed and the years are compared in the device's default time zone.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd", Locale.US).format(date);
    }
}
