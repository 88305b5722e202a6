/*
 * Parses integers with a fallback value, and formats epoch milliseconds as a fixed English date
 * string in GMT.
 */
package com.ixraren.qos.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils2 {
    /**
     * 解析数据
     */
    public static int parseInt(String str) {
        // Uses 0 as the fallback, so a failed parse cannot be told apart from a real "0".
        return parseIntOrDefault(str, 0);
    }
    /**
     * 解析数据，默认值
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        int rt;
        // Null or empty input returns the default without logging; other failures such as "12a" or
        // "3000000000" (overflow) are logged through QosLog first.
        if (str == null || str.isEmpty()) {
            rt = defaultValue;
        } else {
            try {
                rt = Integer.parseInt(str);
            } catch (Exception e) {
                QosLog.logError("parseInt Exception: " + e.toString());
                rt = defaultValue;
            }
        }
        return rt;
    }

    /**
     * 格式化日期
     */
    public static String formatHttpDate(long mes) {
        String date = "";
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(mes);
        // Setting the zone after the time makes Calendar compute the fields below in GMT, whatever
        // the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT")); //要使用UTC时间或GMTtime，setTimeZone
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int year = calendar.get(Calendar.YEAR);
        String[] weekArray = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        String[] monthArray = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence minus one; MONTH is already zero-based.
        String week = weekArray[weekDay - 1];
        String mon = monthArray[month];
        String days = day < 10 ? "0" + day : String.valueOf(day);
        String hours = hour < 10 ? "0" + hour : String.valueOf(hour);
        String min = minute < 10 ? "0" + minute : String.valueOf(minute);
        String sec = second < 10 ? "0" + second : String.valueOf(second);
        // Gives weekday, month, zero-padded day, hh:mm:ss and an unpadded year, then a literal
        // "UTC" suffix.
        date = String.format("%s %s %s %s:%s:%s %s UTC", week, mon, days, hours, min, sec, year);
        return date;
    }

}
