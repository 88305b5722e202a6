/*
 * Date and time helpers for chat messages: they format millisecond values with SimpleDateFormat
 * patterns, parse text back into milliseconds, and decide how a message time is shown and whether
 * a message is old, overdue or failed. Every check against "now" uses getStepMessageTime, which
 * subtracts a configured offset from the device clock, so these checks measure against that
 * adjusted time. A new SimpleDateFormat is built on each call, so no formatter is shared between
 * threads. Most parse helpers return 0 for empty or unparsable text, while getMsgTimeToLiveTime
 * falls back to the current time. Some thresholds change when the environment setting equals
 * "prd".
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lint warns about SimpleDateFormat without an explicit Locale; every formatter in this class uses
 * the default locale and default time zone.
 */
@SuppressLint("SimpleDateFormat")
public class DataUtils {
    private static final String TAG = "DataUtils";

    // 日期
    public static final String MSG_DATEFORMAT_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    public static final String MSG_DATEFORMAT_SHOWP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The ZZ field parses an RFC 822 numeric offset such as +0800.
     */
    public static final String MSG_DATEFORMAT_EXPIRED_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZ";
    public static final String MSG_DATEFORMAT_NEW_CONNTACT = "MM\u6708dd\u65e5";

    public static final int MSG_TIME_SEPARATE = 2;

    /**
     * 60 000 ms is one minute.
     */
    public static final long DEFAULT_ONE_MINUTE_STEP = 60000L;

    /**
     * 86 400 000 ms = 24 × 60 × 60 × 1000, one day.
     */
    public static final long DEFAULT_ONE_DAY_STEP = 86400000L;

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so index 0 matches DAY_OF_WEEK 1, which is Sunday.
     */
    private static final String[] WEEK = {"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09",
            "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d"};


    /**
     * 获取系统日期
     *
     * @return
     */
    public static long getDateMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 默认格式 yyyy-MM-dd HH:mm:ss"
     *
     * @return
     */
    public static String getDate() {
        // Uses the raw device clock, not the offset-adjusted time.
        return DataUtils.getDate(DataUtils.getDateMillis());
    }

    /**
     * 获取系统日期时间
     *
     * @param millis 时间毫秒值
     * @return 返回格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MSG_DATEFORMAT_SHOWP_FORMAT);
        return simpleDateFormat.format(new Date(millis));
    }

    /**
     * 按指定格式解析时间文字
     *
     * @param str 时间文字
     * @param s   时间格式
     * @return 毫秒值，解析失败返回0
     */
    public static long getDate(String str, String s) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(s);
            // Only ParseException is caught; a null str, or a null or invalid pattern s, throws to
            // the caller.
            return simpleDateFormat.parse(str).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * 获取格式时间格式化
     *
     * @param str yyyy-MM-dd'T'HH:mm:ssZZ
     * @return
     */
    public static long getMsgExpiredDate(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }
        // Same pattern as getMsgTimeToLiveTime, but here a failed parse gives 0 instead of the
        // current time.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MSG_DATEFORMAT_EXPIRED_FORMAT);
            return simpleDateFormat.parse(str).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * 获取转TTL的BaseSimpleMsgVO消息时间，解析失败时返回当前时间
     *
     * @return
     */
    public static long getMsgTimeToLiveTime(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }
        // Catches every exception, not only ParseException, and treats unparsable text as sent
        // now; empty text still returns 0.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MSG_DATEFORMAT_EXPIRED_FORMAT);
            return simpleDateFormat.parse(str).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * 24 后播发提示消息
     *
     * @param context
     * @param sendTime
     * @return
     */
    public static boolean isMsgTime24HoursLater(Context context, long sendTime) {
        // The default of 5 minutes applies only outside production.
        return isMsgTime24HoursLater(context, sendTime, 5);
    }

    /**
     * 后播发提示消息
     *
     * @param context
     * @param sendTime
     * @param min      非生产环境下使用的分钟数
     * @return
     */
    public static boolean isMsgTime24HoursLater(Context context, long sendTime, int min) {
        // A sendTime of 0 or a null context returns false; beyond this null check, the context is
        // not used.
        if (0 != sendTime && context != null) {
            long stepMessageTime = getStepMessageTime();
            // In production the threshold is a full day. Elsewhere it is min minutes; for example,
            // min=5 gives 300 000 ms. The int product stays in range for min up to 35791.
            if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                return stepMessageTime - sendTime >= DEFAULT_ONE_DAY_STEP;
            }
            return stepMessageTime - sendTime >= min * 60 * 1000;
        }
        return false;
    }

    /**
     * @param millis
     * @return
     * @描述: 分组获取消息时间 规则如下 1.当天的消息显示为“HH:mm” 2.昨天的消息显示为“昨天” 3.前天的消息显示为“周X”
     * 4.更早的消息显示为“yyyy-MM-dd”
     */
    public static String getMsgShowDate(long millis) {
        return getMsgShowDate(millis, false);
    }

    public static String getMsgShowDate(long millis, boolean withFullTime) {
        // 0 is treated as "no time" and shown as an empty string.
        if (millis == 0) {
            return "";
        }
        String sToday;
        SimpleDateFormat todaySdfForMessage = new SimpleDateFormat("HH:mm");
        SimpleDateFormat todaySdfForMessageA = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");

        // Now is the offset-adjusted time. If the calendar year differs, the full date form is
        // used, even for a message from the day before across a year boundary.
        long millis2 = getStepMessageTime();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(millis2);
        int year2 = cal2.get(Calendar.YEAR);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(millis);
        int year1 = cal1.get(Calendar.YEAR);
        if (year1 != year2) {
            if (withFullTime) {
                return todaySdfForMessageA.format(new Date(millis));
            } else {
                SimpleDateFormat todayNotSdfForMessage = new SimpleDateFormat(
                        "yyyy-MM-dd");
                return todayNotSdfForMessage.format(new Date(millis));
            }
        }
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        // Day-of-year difference within the same year: 0 gives HH:mm, 1 gives the fixed label, 2
        // gives a WEEK label, and anything else (including a negative value for a later day) gives
        // yyyy-MM-dd. Example: now on day 100 and the message on day 98 gives w=2, so
        // WEEK[DAY_OF_WEEK - 1]. withFullTime appends HH:mm to the labels and uses yyyy-MM-dd
        // HH:mm for the date form.
        int w = day2 - day1;

        if (w == 0) {
            sToday = todaySdfForMessage.format(new Date(millis));
        } else if (w == 1) {
            sToday = "\u6628\u5929";
            if(withFullTime){
                sToday = "\u6628\u5929 " + todaySdfForMessage.format(new Date(millis));
            }
        } else if (w == 2) {
            int day = cal1.get(Calendar.DAY_OF_WEEK);
            // Calendar keeps DAY_OF_WEEK in 1..7; this range check guards the WEEK index.
            if (day >= 1 && day <= 7) {
                sToday = WEEK[day - 1];
                if (withFullTime) {
                    sToday += " " + todaySdfForMessage.format(new Date(millis));
                }
            } else {
                sToday = "";
            }
        } else {
            if (withFullTime) {
                sToday = todaySdfForMessageA.format(new Date(millis));
            } else {
                SimpleDateFormat todayNotSdfForMessage = new SimpleDateFormat(
                        "yyyy-MM-dd");
                sToday = todayNotSdfForMessage.format(new Date(millis));
            }

        }
        return sToday;
    }

    /**
     * 获取消息时间 yyyy-MM-dd HH:mm:ss SSS
     *
     * @param millis
     * @return
     */
    public static String getMessageBodyDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    MSG_DATEFORMAT_FORMAT);
        // format(Object) accepts the long as a Number and treats it as epoch milliseconds.
        return simpleDateFormat.format(millis);
    }

    /**
     * 获取消息时间 yyyy-MM-dd HH:mm:ss SSS
     *
     * @param millis
     * @return
     */
    public static String getMessageHeaderDate(long millis) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    MSG_DATEFORMAT_FORMAT);
        // Same pattern and output as getMessageBodyDate.
        return simpleDateFormat.format(millis);
    }

    /**
     * 通过时间获取毫秒数 yyyy-MM-dd HH:mm:ss SSS
     *
     * @param str
     * @return
     */
    public static long getMessageTime(String str) {
        // Parses the millisecond-precision text those two formatters produce. Empty or unparsable
        // input gives 0, so the caller cannot tell a failure apart from epoch 0.
        if (TextUtils.isEmpty(str))
            return 0L;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    MSG_DATEFORMAT_FORMAT);
            Date date = simpleDateFormat.parse(str);
            return date.getTime();
        } catch (ParseException e) {
        }
        return 0L;
    }

    /**
     * 时间转换
     *
     * @param format 时间格式
     * @param time   时间文字
     * @return
     */
    public static long getFormatTime(String format, String time) {
        // If either argument is empty the result is 0; an invalid pattern throws
        // IllegalArgumentException, which is not caught here.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(format))
            return 0L;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    format);
            Date date = simpleDateFormat.parse(time);
            return date.getTime();
        } catch (ParseException e) {
        }
        return 0L;
    }

    /**
     * 字符串时间转毫秒
     *
     * @param time
     * @return
     */
    public static long parseTimeToLong(String time) {
        long timeLong = 0L;
        if (TextUtils.isEmpty(time)) {
            return timeLong;
        }

        try {
            // Expects a plain decimal count of milliseconds, not formatted date text; non-numeric
            // input is logged and gives 0.
            timeLong = Long.parseLong(time);
        } catch (Exception e) {
            SuningLog.e(TAG, "fun#parseTimeToLong " + e);
        }
        return timeLong;
    }

    /**
     * 时间格式转化 自定义格式
     *
     * @param millis 毫秒
     * @param Format
     * @return
     */
    public static String formatDate(long millis, String Format) {
        // 0 gives an empty string, the same as in getMsgShowDate.
        if (millis == 0) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Format);
        return simpleDateFormat.format(millis);

    }

    /**
     * 获取current时间的HH
     *
     * @param current 时间毫秒值
     * @return 返回HH
     */
    public static int getHour(long current) {
        int calendarHour = -1;
        try {
            // Formats the value as HH:mm:ss and parses the first two characters, giving 0..23 in
            // the default time zone; -1 is returned only if this fails.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            String dateString = formatter.format(current);
            String hourString = dateString.substring(0, 2);
            calendarHour = Integer.parseInt(hourString);
        } catch (Exception e) {
        }
        return calendarHour;
    }

    public static long getStepMessageTime() {
        // A positive offset moves "now" back. All the relative checks in this class compare
        // against this value.
        return System.currentTimeMillis() - YunxinChatConfig.yxTimeStep;
    }

    /**
     * 验证是否是今天的时间
     *
     * @param current
     * @return
     */
    public static boolean isToday(long current) {
        boolean isToday = false;
        try {
            // Time.set fills its fields in the default time zone; year, month and monthDay are
            // then compared with those of the adjusted now.
            Time t = new Time();
            t.set(current);
            int year = t.year;
            int month = t.month;
            int monthDay = t.monthDay;
            t.set(getStepMessageTime());
            if (year == t.year && month == t.month && monthDay == t.monthDay) {
                isToday = true;
            }
        } catch (Exception e) {
        }
        return isToday;
    }

    /**
     * 判断当前时间未超过半个小时
     *
     * @param current
     * @return
     */
    public static boolean isInHalfHour(long current) {
        long stepMessageTime = DataUtils.getStepMessageTime();
        // True when now is at most 30 minutes after current; a current in the future is also true.
        // Example: current = now - 29 min gives true, and now - 31 min gives false.
        if (stepMessageTime <= current + 30 * DEFAULT_ONE_MINUTE_STEP) {
            return true;
        }
        return false;
    }

    /**
     * 验证是否今日时间是否在时间之内
     *
     * @param startHour
     * @param state
     * @param endHour
     * @param endState
     * @return
     */
    public static boolean isCurrentInTimeScope(int startHour, int state,
                                               int endHour, int endState) {
        boolean isTime = false;
        try {
            long millis = System.currentTimeMillis();
            long stepMessageTime = DataUtils.getStepMessageTime();

            // now is the adjusted time, while both bounds use the raw clock's date with the hour
            // and minute replaced, keeping the raw seconds. Example: 9, 0, 18, 30 spans 09:00 to
            // 18:30.
            Time now = new Time();
            now.set(stepMessageTime);
            Time after = new Time();
            after.set(millis);
            after.hour = startHour;
            after.minute = state;
            Time before = new Time();
            before.set(millis);
            before.hour = endHour;
            before.minute = endState;

            boolean result = false;

            final Time temp = now;
            // Both bounds are inclusive: not before the start and not after the end.
            if (!temp.before(after) && !temp.after(before)) {
                result = true;
            }

            SuningLog.i(TAG, "result=" + result);
            isTime = result;
        } catch (Exception e) {
        }
        return isTime;
    }

    /**
     * @param current 包刮在这一天
     * @return
     */
    public static boolean isInOneDay(long current) {
        // 0 means "no time" and is never inside the day.
        if (current == 0) {
            return false;
        }
        boolean isTime = false;
        try {
            long millis = DataUtils.getStepMessageTime();

            // The bounds are 00:00 and 23:59 of current's calendar day, with current's seconds
            // kept. The result is true when the adjusted now falls inside them, that is, when
            // current is on today's date.
            Time now = new Time();
            now.set(millis);
            Time after = new Time();
            after.set(current);
            after.hour = 0;
            after.minute = 0;
            Time before = new Time();
            before.set(current);
            before.hour = 23;
            before.minute = 59;

            boolean result = false;

            final Time temp = now;
            if (!temp.before(after) && !temp.after(before)) {
                result = true;
            }

            SuningLog.i(TAG, "result=" + result);
            isTime = result;
        } catch (Exception e) {
        }
        return isTime;
    }

    /**
     * 消息连接 消息发送成功，未回包时，显示二分钟不回包。
     *
     * @param msgSendTime
     * @param noticeTime
     * @return
     */
    public static boolean msgTimeIsShow(long msgSendTime, long noticeTime) {
        boolean ret = false;
        if (0 == noticeTime) {
            return false;
        }
        // True once the first argument is at least 120 000 ms (2 minutes) after the second.
        // Example: 1 000 000 and 880 000 give true. A noticeTime of 0 always gives false.
        long timeStep = msgSendTime - noticeTime;
        if (timeStep >= 2 * 60 * 1000) {
            ret = true;
        }
        return ret;
    }

    /**
     * 30秒消息发送失败
     *
     * @param msgSendTime
     * @param noticeTime
     * @return
     */
    public static boolean msgTimeIsFailure(long msgSendTime, long noticeTime) {
        boolean ret = false;
        if (0 == noticeTime) {
            return false;
        }
        // Same test as msgTimeIsShow, but with a threshold of 30 000 ms.
        long timeStep = msgSendTime - noticeTime;
        if (timeStep >= 30 * 1000) {
            ret = true;
        }
        return ret;
    }

    public static long delay5SecLater(long delay) {
        // In production this is always 5 000 ms (one minute divided by 12); elsewhere the given
        // delay is returned unchanged.
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
            return DataUtils.DEFAULT_ONE_MINUTE_STEP / 12;
        } else {
            return delay;
        }
    }
}
