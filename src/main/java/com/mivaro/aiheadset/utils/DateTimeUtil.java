/*
 * Converts between dates and display text and answers calendar questions relative to the current
 * clock, using the default time zone and locale. Several day checks go through getDaysLater, which
 * counts calendar days rather than 24-hour spans; isToday, isTomorrow, isToDayOrMorrow and both
 * reminder formatters build on it. The parse, format and string-compare helpers create a new
 * SimpleDateFormat per call and turn any exception into null or false, so callers must check for
 * those. No state is kept between calls.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;

import com.mivaro.aiheadset.R;

import io.reactivex.annotations.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    /**
     * Returns null rather than throwing when the pattern is invalid or the text is null or
     * unparseable; parse reads from the start of the text and may ignore trailing characters.
     */
    @Nullable
    public static Date parseDate(String time, String format) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    @Nullable
    public static String formatDate(Date date, String format) {
        String time = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            time = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Compares the four-digit year text of now and of the date; a null date throws inside the try
     * and leaves false.
     */
    public static boolean isThisYear(Date date) {
        boolean flag = false;
        try {
            DateFormat format  = new SimpleDateFormat("yyyy");
            Date today = new Date();
            String strToday = format.format(today);
            String strYear = format.format(date);
            flag = strToday.equals(strYear);
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean isToday(Date date) {
        int daysLater = getDaysLater(date);
        LogUtils.verbose("daysLater = " + daysLater);
        return daysLater == 0;
    }

    public static boolean isTomorrow(Date date) {
        int daysLater = getDaysLater(date);
        LogUtils.verbose("daysLater = " + daysLater);
        return daysLater == 1;

    }

    /**
     * Only hour and minute are replaced; the date's seconds and milliseconds stay. Tomorrow is
     * tested first, then today, and any other day gives an empty string that callers must treat as
     * neither.
     */
    public static String isToDayOrMorrow(Date date, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        LogUtils.verbose("time = " + c.getTime());
        if (isTomorrow(c.getTime())) {
            return "明天";
        } else if (isToday(c.getTime())) {
            return "当天";
        }
        return "";
    }

    /**
     * The target is today with the given hour and minute but the current seconds and milliseconds,
     * so the current hour and minute usually gives false. At 14:30:20, hour 14 minute 29 gives
     * 14:29:20, earlier than now, so true.
     */
    public static boolean isPastTime(int hour, int minute) {
        Calendar c1 = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        c1.setTime(date);

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY, hour);
        c2.set(Calendar.MINUTE, minute);
        return c2.getTimeInMillis() < c1.getTimeInMillis();
    }

    /**
     * Builds day label, tab, morning or afternoon word, tab, 24-hour HH:mm; offsets -2 to 2 get a
     * word, others the full year-month-day. A date two days ahead at 15:05 gives 后天, 下午 and 15:05
     * joined by tabs. A null date throws at the log line.
     */
    public static String getReminderTime(Date date) {
        LogUtils.verbose("date = " + date + ", time = " + date.getTime());
        SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy年MM月dd日");
        StringBuilder dateDes = new StringBuilder();
        int daysLater = getDaysLater(date);
        switch (daysLater) {
            case -1:
                dateDes.append("昨天");
                break;
            case 0:
                dateDes.append("今天");
                break;
            case 1:
                dateDes.append("明天");
                break;
            case 2:
                dateDes.append("后天");
                break;
            case -2:
                dateDes.append("前天");
                break;
            default:
                dateDes.append(yearMonthDay.format(date));
                break;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
// 时间单位格式化
        int hours = c.get(Calendar.HOUR_OF_DAY);
        dateDes.append("\t");
        // Hours 0 to 11 count as morning and 12 to 23 as afternoon, while the clock text stays in
        // 24-hour form.
        if (hours < 12) {
            dateDes.append("上午");
        } else {
            dateDes.append("下午");
        }
// 时间格式化
        SimpleDateFormat hh = new SimpleDateFormat("HH:mm");
        String hhColon = hh.format(date);
        dateDes.append("\t").append(hhColon);
        String time = dateDes.toString();
        return time;
    }

    /**
     * Same layout as getReminderTime, but only the day label comes from date; the time comes from
     * hour and minute, which callers must keep within 0-23 and 0-59 since nothing here checks
     * them.
     */
    public static String getReminderCardTime(Date date, int hour, int minute) {
        SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy年MM月dd日");
        StringBuilder dateDes = new StringBuilder();
        int daysLater = getDaysLater(date);
        switch (daysLater) {
            case -1:
                dateDes.append("昨天");
                break;
            case 0:
                dateDes.append("今天");
                break;
            case 1:
                dateDes.append("明天");
                break;
            case 2:
                dateDes.append("后天");
                break;
            case -2:
                dateDes.append("前天");
                break;
            default:
                dateDes.append(yearMonthDay.format(date));
                break;
        }
// 时间单位格式化
        dateDes.append("\t");
        if (hour < 12) {
            dateDes.append("上午");
        } else {
            dateDes.append("下午");
        }
// 时间格式化
        dateDes.append("\t");
        // Pads to two digits by hand: hour 9 and minute 5 give 09:05.
        if (hour < 10) {
            dateDes.append("0" + hour);
        } else {
            dateDes.append(hour);
        }
        if (minute < 10) {
            dateDes.append(":0" + minute);
        } else {
            dateDes.append(":" + minute);
        }
        return dateDes.toString();
    }

    /**
     * Compares year, then day of year, then hour, then minute of now against the date with hour
     * and minute overridden; seconds are ignored. At 10:15:40, a target of 10:15 today gives false
     * and 10:14 gives true.
     */
    public static boolean isPast(Date date, int hourOfDay, int minute) {
        Calendar c1 = Calendar.getInstance();
        Date date2 = new Date(System.currentTimeMillis());
        c1.setTime(date2);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c2.set(Calendar.MINUTE, minute);
        LogUtils.verbose("timeInMillis = " + c2.getTimeInMillis());

        // Day of year is only comparable within one year, hence the year test first; a later year
        // is never past and an earlier one always is.
        if (c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR)) {
            int days = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            int hour = c2.get(Calendar.HOUR_OF_DAY) - c1.get(Calendar.HOUR_OF_DAY);
            int minute2 = c2.get(Calendar.MINUTE) - c1.get(Calendar.MINUTE);
            if (days == 0) {
                // 如果 hour == 0.表示设置的时间 和当前点击时间是同一个小时,那么需要判断分钟.
                if (hour == 0) {
                    if (minute2 < 0)
                        return true;
                    else
                        return false;
                } else if (hour > 0) {
                    return false;
                } else {
                    return true;
                }
            } else if (days > 0) {
                return false;
            } else {
                return true;
            }
        } else if (c2.get(Calendar.YEAR) > c1.get(Calendar.YEAR)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same field test as the overload but with the date's own hour and minute, so any time within
     * the current minute counts as not past.
     */
    public static boolean isPast(Date date) {
        Calendar c1 = Calendar.getInstance();
        Date date2 = new Date(System.currentTimeMillis());
        c1.setTime(date2);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        LogUtils.verbose("timeInMillis = " + c2.getTimeInMillis());

        if (c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR)) {
            int days = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            int hour = c2.get(Calendar.HOUR_OF_DAY) - c1.get(Calendar.HOUR_OF_DAY);
            int minute2 = c2.get(Calendar.MINUTE) - c1.get(Calendar.MINUTE);
            if (days == 0) {
                // 如果 hour == 0.表示设置的时间 和当前点击时间是同一个小时,那么需要判断分钟.
                if (hour == 0) {
                    if (minute2 < 0)
                        return true;
                    else
                        return false;
                } else if (hour > 0) {
                    return false;
                } else {
                    return true;
                }
            } else if (days > 0) {
                return false;
            } else {
                return true;
            }
        } else if (c2.get(Calendar.YEAR) > c1.get(Calendar.YEAR)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shifts now by constant whole 24-hour periods and compares yyyy-MM-dd text; constant 1 asks
     * about tomorrow, 0 about today, negatives look back. The 24L keeps the product in long
     * arithmetic so large constants do not overflow int.
     */
    public static boolean isDaysLater(Date date, int constant) {
        boolean flag = false;
        try {
            DateFormat format  = new SimpleDateFormat("yyyy-MM-dd");
            long currentTime = System.currentTimeMillis() + constant * 24L * 60 * 60 * 1000L;
            String strCurrentTime = format.format(new Date(currentTime));
            String strReminderTime = format.format(date);
            flag = strCurrentTime.equals(strReminderTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Signed calendar-day distance from today to the date, ignoring time of day: positive ahead,
     * zero today, negative behind.
     */
    public static int getDaysLater(Date date) {
        int daysLater = 0;
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Calendar old = Calendar.getInstance();
        old.setTime(date);
        // 当前年份的天数
        int currentDays = now.get(Calendar.DAY_OF_YEAR);
        int reminderDays = old.get(Calendar.DAY_OF_YEAR);
        //年份
        int currentYear = now.get(Calendar.YEAR);
        int reminderYear = old.get(Calendar.YEAR);
        //天数差
        if (currentYear == reminderYear) {
            daysLater = reminderDays - currentDays;
        } else {
            // Counts forward for a later year and backward for an earlier year, then adds the
            // day-of-year difference.
            while (currentYear < reminderYear) {
                //是否是闰年
                if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
                    daysLater = daysLater + 366;
                } else {
                    daysLater = daysLater + 365;
                }
                ++currentYear;
            }
            while (currentYear > reminderYear) {
                --currentYear;
                //是否是闰年
                if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
                    daysLater = daysLater - 366;
                } else {
                    daysLater = daysLater - 365;
                }
            }
            // When today is day 365 of a non-leap year and the date is day 1 of the next year, the
            // loop adds 365 and then 1 - 365, giving 1; the reverse case gives -365 + 364 = -1.
            daysLater += reminderDays - currentDays;
        }
        return daysLater;
    }

    /**
     * A mismatch between the text and fromFormat, a null input or a bad pattern returns null.
     */
    public static String transFormat(String date, String fromFormat, String toFormat) {
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat(toFormat);
            SimpleDateFormat sdf1 = new SimpleDateFormat(fromFormat);
            Date d = sdf1.parse(date);
            return sdf2.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so resIdWeek needs seven string ids with
     * Sunday at index 0. Any failure, such as a null date or a shorter array, falls back to index
     * 0, which needs a non-empty array.
     */
    public static String getDay(Context context, Date date, Integer[] resIdWeek) {
        String day;
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            day = context.getString(resIdWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        } catch (Exception ex) {
            LogUtils.errorWithStack(ex.getMessage(), ex);
            day = context.getString(resIdWeek[0]);
        }
        return day;
    }

    /**
     * Formats the milliseconds and reads HH at characters 11 and 12. Hours 6 to 11 pick the
     * morning text, 12 to 17 the afternoon text, and the rest, including 0 to 5, the evening text.
     */
    public static String getDateSx(Context context, long currentTime){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        int hour = Integer.parseInt(dateString.substring(11,13));
        if(hour >= 6 && hour < 12){
            return context.getResources().getString(R.string.morning_first_vui_tip);
        } else if(hour >= 12 && hour < 18){
            return context.getResources().getString(R.string.afternoon_first_vui_tip);
        } else{
            return context.getResources().getString(R.string.evening_first_vui_tip);
        }
    }
}
