package com.mivaro.aiheadset.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for alarms, reminders and preferences.
 */
public class DateUtils2 {

    /**
     * @param date a date as "yyyy-MM-dd"
     * @return its day of week ({@link Calendar#SUNDAY}..{@link Calendar#SATURDAY}), or -1 when it
     * can't be parsed
     */
    public static int getDayOfWeek(String date) {
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. It is
            // lenient, so a 13th month rolls into the next year instead of failing.
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            // The day of week is taken in the phone's default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * True when hour:minute of today is before the current time.
     */
    public static boolean isTimeBeforeNow(int hour, int minute) {
        // Seconds are zeroed, so the named minute already counts as past while it runs: 8:00
        // checked at 8:00:30 gives true.
        return atTime(new Date(), hour, minute) < System.currentTimeMillis();
    }

    /**
     * True when hour:minute on the given day is at or before the current time.
     */
    public static boolean isBeforeOrAtNow(Date date, int hour, int minute) {
        // Inclusive, unlike isTimeBeforeNow. The two differ only when now falls exactly on the
        // zeroed minute.
        return atTime(date, hour, minute) <= System.currentTimeMillis();
    }

    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Year and day-of-year are compared in the local zone, so the same day in another year is
        // not today.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The time is set on the given day in the default zone. Out-of-range values roll over: hour 24
     * gives 00:00 of the next day.
     */
    private static long atTime(Date date, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The text read with the pattern, or null when it is null or does not match. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Locale.US makes digits and month names parse the same whatever the phone's language
            // is.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date written with the pattern, or null for no date. */
    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** A length in seconds as "mm:ss", or "H:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        // Negative lengths show as "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 s gives "1:02:05" and 59 s gives "00:59".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time against now: "刚刚" under a minute, "n分钟前", "n小时前" within the
     * day, "昨天", else the date; the text as it is when it can't be parsed.
     */
    public static String formatRelativeTime(String time) {
        Date date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return time;
        }
        // diff is negative for times in the future. These skip every relative label and fall
        // through to getDateLabel.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        // "n小时前" is used only on the same calendar day. Something from 22:00 yesterday, seen at
        // 01:00, reads "昨天 22:00".
        if (diff >= 0 && isToday(date)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return getDateLabel(date.getTime());
    }

    /** A moment as "今天 HH:mm", "昨天 HH:mm", or else "yyyy-MM-dd". */
    public static String getDateLabel(long time) {
        Date date = new Date(time);
        if (isToday(date)) {
            return "今天 " + formatDate(date, "HH:mm");
        }
        // The moment counts as yesterday when the same moment a day later falls on today.
        if (isToday(new Date(time + 24 * 60 * 60 * 1000L))) {
            return "昨天 " + formatDate(date, "HH:mm");
        }
        return formatDate(date, "yyyy-MM-dd");
    }
}
