/*
 * Wraps the Android calendar provider: addCalendarEvent writes an event with one reminder at its
 * start into the first calendar found, and queryEvents reads the reminders with a non-negative
 * offset, loads each one's event and builds a CalendarReminderInfo. For each reminder,
 * getEventTime and getReminderTime expand the event's recurrence with RecurrenceProcessor to find
 * the next occurrence and the next trigger time at or after a single "now" captured per query.
 * Results come back as upcoming reminders earliest first, followed by past ones latest first. The
 * open methods only launch calendar screens through intents, and the class keeps no mutable state.
 */
package com.mivaro.aiheadset.calendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.RecurrenceProcessor;
import com.android.calendarcommon2.RecurrenceSet;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtils {
    /**
     * Table URIs for calendars, events and reminders, shared by the insert and query calls below.
     */
    private static Uri CALANDERS_URL = CalendarContract.Calendars.CONTENT_URI;
    private static Uri CALANDER_EVENTS_URL = CalendarContract.Events.CONTENT_URI;
    private static Uri CALANDER_REMIDERS_URL = CalendarContract.Reminders.CONTENT_URI;

    /**
     * The PROJECTION_*_INDEX constants below are positions in this array, so reordering it breaks
     * checkCalendarAccount.
     */
    private static final String[] CALENDARS_COLUMNS = new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT};

    // The indices for the projection array above.
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;

    /**
     * The RRULE, RDATE, EXRULE and EXDATE columns here are read by the RecurrenceSet built from
     * this cursor in queryEvents, so they must stay in the projection.
     */
    private static final String[] EVENTS_COLUMNS = new String[] {
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.ACCESS_LEVEL,
            CalendarContract.Events.STATUS,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.RDATE,
            CalendarContract.Events.EXRULE,
            CalendarContract.Events.EXDATE,
            CalendarContract.Events.DURATION,
    };

    private static final String[] REMINDERS_COLUMNS = new String[] {
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD
    };

    /**
     * 添加日历事件
     *
     * @param context 上下文
     * @param repeat 重复类型
     * @param content 事件内容
     * @param tip 提醒语
     * @param start 事件开始时间
     */
    public static long addCalendarEvent(Context context, RemindRepeat repeat, String content, String tip, long start){
        // Returns -1 when no calendar exists or the event insert fails; otherwise it returns the
        // new event's row id.
        int calenderId = getCalendarAccount(context);
        if (calenderId < 0) {
            return -1;
        }

        String calendarName = content;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, calendarName);
        event.put(CalendarContract.Events.DESCRIPTION, tip);
        event.put(CalendarContract.Events.CALENDAR_ID, calenderId);

        // Each repeating choice becomes a bare frequency rule; any other value leaves RRULE out of
        // the row.
        switch (repeat){
            case NONE:
                event.putNull(CalendarContract.Events.RRULE);
                break;
            case DAILY:
                event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
                break;
            case WEEKLY:
                event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY");
                break;
            case MONTHLY:
                event.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY");
                break;
            default:
                break;
        }

        event.put(CalendarContract.Events.DTSTART, start);
        // A one-hour duration is stored instead of DTEND, so this event's end time reads back as
        // empty in queryEvents.
        event.put(CalendarContract.Events.DURATION, "PT1H");
        // The start millis are interpreted in the device's current time zone.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // 插入日历
        Uri newEvent = context.getContentResolver().insert(CalendarUtils.CALANDER_EVENTS_URL, event);
        LogUtils.debug("newEvent = " + newEvent);

        // 保存为空则返回错误
        if (newEvent == null) {
            LogUtils.debug("Insert calender event failed.");
            return -1;
        }

        // 提醒
        ContentValues values = new ContentValues();
        // The event id is parsed from the returned URI, and an offset of 0 minutes makes the alert
        // fire at the event's start.
        values.put(CalendarContract.Reminders.EVENT_ID, Long.valueOf(ContentUris.parseId(newEvent)));
        values.put(CalendarContract.Reminders.MINUTES, 0);// 提前n分钟
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarUtils.CALANDER_REMIDERS_URL, values);

        return ContentUris.parseId(newEvent);
    }

    /**
     * 查询所有事件
     */
    public static List<CalendarReminderInfo> queryEvents(Context context){
        // On API 23 and later, a missing read or write permission makes this method return null,
        // which is distinct from an empty list when nothing matches.
        if(Build.VERSION.SDK_INT >= 23){
            String[] reqPermissions = new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            boolean permission = true;
            for (int i = 0; i < reqPermissions.length; i++) {
                int result = ContextCompat.checkSelfPermission(context, reqPermissions[i]);
                if(result != PackageManager.PERMISSION_GRANTED){
                    permission = false;
                    LogUtils.debug("123 chekPermissions未授权  " + reqPermissions[i]);
                    break;
                }
            }
            if(!permission){
                return null;
            }
        }

        List<CalendarReminderInfo> result = new ArrayList<>();
        List<CalendarReminderInfo> listFuture = new ArrayList<>();
        List<CalendarReminderInfo> listPast = new ArrayList<>();
        // This single timestamp is the compare base for every item and the "now" passed to both
        // time helpers, so all rows are judged against the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Sorts upcoming items by trigger time ascending, comparing the sign of the long
        // difference rather than casting it to int.
        Comparator<CalendarReminderInfo> futureComparator = new Comparator<CalendarReminderInfo>() {
            @Override
            public int compare(CalendarReminderInfo o1, CalendarReminderInfo o2) {
                long difference = o1.getDatetime() - o2.getDatetime();
                LogUtils.verbose("o2.getDatetime() = " + o2.getDatetime() + ", o1.getDatetime() = " + o1.getDatetime());
                if (difference == 0){
                    return 0;
                } else {
                    return (difference > 0 ? 1 : -1);
                }
            }
        };
        // Sorts past items by trigger time descending, so the most recent past reminder comes
        // first.
        Comparator<CalendarReminderInfo> pastComparator = new Comparator<CalendarReminderInfo>() {
            @Override
            public int compare(CalendarReminderInfo o1, CalendarReminderInfo o2) {
                long difference = o1.getDatetime() - o2.getDatetime();
                if (difference == 0){
                    return 0;
                } else {
                    return (difference > 0 ? -1 : 1);
                }
            }
        };
        // Each reminder row with an offset of 0 or more yields its own item, so an event with two
        // reminders appears twice.
        Cursor reminders = context.getContentResolver().query(CALANDER_REMIDERS_URL,
                REMINDERS_COLUMNS, CalendarContract.Reminders.MINUTES + ">=?",
                new String[] {"0"}, null);
        // A null cursor is treated the same as a MatrixCursor.
        if(reminders == null || reminders instanceof MatrixCursor){
            LogUtils.verbose("无权限");
            return null;
        }
        try {
            while (reminders.moveToNext()){
                String eventId = reminders.getString(reminders.getColumnIndex(CalendarContract.Reminders.EVENT_ID));
                long minutes = reminders.getLong(reminders.getColumnIndex(CalendarContract.Reminders.MINUTES));
                LogUtils.verbose("eventId = " + eventId + " minute = " + minutes);
                // Looks up this reminder's event by id; a null cursor skips the row.
                Cursor cursor = context.getContentResolver().query(CALANDER_EVENTS_URL, EVENTS_COLUMNS, CalendarContract.Events._ID + "=?", new String[]{eventId}, null);
                if (cursor == null) {
                    continue;
                }
                // The helpers take a list of offsets, but here it holds only this reminder's
                // offset.
                List<Long> minuteList = new ArrayList<>();
                minuteList.add(minutes);
                try {
                    // An empty result for this event id is skipped.
                    if (!cursor.moveToFirst()) {
                        continue;
                    }
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String _ID = cursor.getString(cursor.getColumnIndex(CalendarContract.Events._ID));
                    long startTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    long endTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                    String duration = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION));
                    String rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE));
                    String rdate = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RDATE));
                    int eventStatus = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.STATUS));
                    int count = cursor.getCount();

                    // Built from the current event row, this carries the recurrence rules that
                    // RecurrenceProcessor.expand uses.
                    RecurrenceSet eventInfo = new RecurrenceSet(cursor);
                    // Rows whose start has more than 14 digits are skipped; a millisecond time
                    // such as 1700000000000 has 13 digits.
                    if(String.valueOf(startTime).length() > 14){
                        continue;
                    }

                    CalendarReminderInfo info = new CalendarReminderInfo();
                    info.setId(_ID);
                    info.setTitle(title);
                    info.setCompareBaseTime(currentTimeMillis);
                    LogUtils.verbose("eventTitle = " + title);
                    // 设置事件开始时间
                    long eventTime = getEventTime(startTime, endTime, currentTimeMillis, minuteList, eventInfo);
                    info.setEventTime(eventTime);
                    // 设置触发提醒的时间
                    long valTime = getReminderTime(startTime, endTime, currentTimeMillis, minuteList, eventInfo);
                    info.setDatetime(valTime);
                    // 如果提醒时间大于当前时间，则采用增序，否则，采用降序
                    if(valTime > System.currentTimeMillis()){
                        listFuture.add(info);
                        LogUtils.verbose("futur = " + ", eventTime = " + startTime + ", reminderTime = " + valTime + title + " ,eventId = " + _ID + ", startTime=" + startTime + "(" + sf.format(new Date(startTime)) + "), endTime=" + endTime + "(" + sf.format(new Date(endTime)) + "), duration=" + duration + ", rrule=" + rrule);
                    } else {
                        LogUtils.verbose("past = " + ", eventTime = " + startTime + ", reminderTime = " + valTime + title + " ,eventId = " + _ID + ", startTime=" + startTime + "(" + sf.format(new Date(startTime)) + "), endTime=" + endTime + "(" + sf.format(new Date(endTime)) + "), duration=" + duration + ", rrule=" + rrule);
                        listPast.add(info);
                    }

                    // Logging only; moving this cursor has no effect on the result, since it is
                    // closed next.
                    LogUtils.verbose("remindersCursor = " + cursor.moveToFirst());
                } finally {
                    cursor.close();
                }
            }
            LogUtils.verbose("remindersCursor = " + reminders.moveToNext());
        } finally {
            reminders.close();
        }
        // Upcoming items come first, earliest first, followed by past items, latest first.
        Collections.sort(listFuture, futureComparator);
        result.addAll(listFuture);
        Collections.sort(listPast, pastComparator);
        result.addAll(listPast);
        LogUtils.debug("result = " + StringUtils.listToString(result));
        return result;
    }

    /**
     * Tries each offset against the first start, then expands the recurrence in windows until a
     * trigger at or after now is found. Example: start 10:00, offset 15, now 9:30 gives 9:45 at
     * once. If the expansion is empty, throws, or ends at or before now, a past time is returned.
     * The last case returns the last occurrence itself, without subtracting the offset.
     */
    private static long getReminderTime(long eventTime, long eventEndTime, long currentTimeMillis, List<Long> minuteList, RecurrenceSet eventInfo) {
        RecurrenceProcessor repeater = new RecurrenceProcessor();
        long reminderTime = 0;
        long rangeStart = eventTime;
        for (Long minute : minuteList) {
            // Minute offsets become milliseconds: 15 minutes is 900000 ms.
            reminderTime = eventTime - minute * 60 * 1000;
            // 只要这些时间里有大于当前时间的，就获取第一个作为提醒时间返回
            if(reminderTime >= currentTimeMillis){
                return reminderTime;
            }
        }
        // 上面的提醒时间都早于当前时间时，才会走到这里，按重复规则往后查找
        while (reminderTime < currentTimeMillis){
            Time dtstart = new Time();
            dtstart.set(rangeStart);
            Time dtend = new Time();
            dtend.set(eventEndTime);
            try {
                // The window runs from rangeStart to the event's end, or to ten years
                // (315360000000 ms) after now when the stored end is 0 or less.
                long[] dateTimes = repeater.expand(dtstart, eventInfo, dtstart.toMillis(false), eventEndTime > 0 ? dtend.toMillis(false) : System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 10);
                if(dateTimes.length != 0){
                    // The latest occurrence is not after now, so no future trigger exists in this
                    // window.
                    if(dateTimes[dateTimes.length - 1] <= currentTimeMillis){
                        reminderTime = dateTimes[dateTimes.length - 1];
                        break;
                    } else {
                        // 存在大于当前时间的
                        long minTime = Long.MAX_VALUE;
                        // Occurrences are checked in array order, and the first one whose trigger
                        // is at or after now is returned.
                        for (int i = 0; i < dateTimes.length; i++) {
                            long time = dateTimes[i];
                            for (Long minute : minuteList) {
                                reminderTime = time - minute * 60 * 1000;
                                // 只要这些时间里有大于等于当前时间的，就获取第一个作为提醒时间返回
                                if(reminderTime >= currentTimeMillis){
                                    minTime = reminderTime;
                                    break;
                                }
                            }
                            if(minTime != Long.MAX_VALUE){
                                return minTime;
                            }
                        }
                        // 如果走到这里，说明当前循环没有合适的值，则更新时间，以便下次循环检测，从最后一个时间开始算起
                        if(dateTimes[dateTimes.length - 1] == rangeStart){
                            break;
                        }
                        rangeStart = dateTimes[dateTimes.length - 1];
                        // A non-positive start for the next window ends the search.
                        if(!(rangeStart > 0)){
                            break;
                        }
                    }
                } else {
                    break;
                }
            } catch (DateException e) {
                e.printStackTrace();
                break;
            }
        }

        // If the loop ends without returning, this is the last value computed, which is a past
        // time.
        return reminderTime;
    }

    /**
     * Same windowed expansion as getReminderTime, but on occurrence times themselves with no
     * offsets applied. A start at or after now is returned directly; otherwise the first expanded
     * occurrence at or after now is returned, or the last past occurrence when the window ends at
     * or before now.
     */
    private static long getEventTime(long eventTime, long eventEndTime, long currentTimeMillis, List<Long> minuteList, RecurrenceSet eventInfo) {
        RecurrenceProcessor repeater = new RecurrenceProcessor();
        long rangeStart = eventTime;
        if(rangeStart >= currentTimeMillis){
            return rangeStart;
        }

        // 事件开始时间早于当前时间时，才会走到这里，按重复规则往后查找
        while (rangeStart < currentTimeMillis){
            Time dtstart = new Time();
            dtstart.set(rangeStart);
            Time dtend = new Time();
            dtend.set(eventEndTime);
            try {
                long[] dateTimes = repeater.expand(dtstart, eventInfo, dtstart.toMillis(false), eventEndTime > 0 ? dtend.toMillis(false) : System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 10);
                if(dateTimes.length != 0){
                    // All occurrences in the window lie in the past, so the last one becomes the
                    // result.
                    if(dateTimes[dateTimes.length - 1] <= currentTimeMillis){
                        rangeStart = dateTimes[dateTimes.length - 1];
                        break;
                    } else {
                        // 存在大于当前时间的
                        long minTime = Long.MAX_VALUE;
                        int i = 0;
                        for (int length = dateTimes.length; i < length; i++) {
                            long time = dateTimes[i];
                            // 只要这些时间里有大于等于当前时间的，就获取第一个作为事件时间返回
                            if(time >= currentTimeMillis){
                                minTime = time;
                                break;
                            }
                        }
                        if(minTime != Long.MAX_VALUE){
                            return minTime;
                        }
                        // 如果走到这里，说明当前循环没有合适的值，则更新时间，以便下次循环检测，从最后一个时间开始算起
                        rangeStart = dateTimes[dateTimes.length - 1];
                        if(!(rangeStart > 0)){
                            break;
                        }
                    }
                } else {
                    break;
                }
            } catch (DateException e) {
                e.printStackTrace();
                break;
            }
        }

        return rangeStart;
    }

    /**
     * Opens the event's detail screen; FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity
     * context, and failures such as no matching activity are only printed.
     */
    public static void openEventDetail(Context context, long eventId) {
        try{
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tries a custom view-events action only if some activity resolves it, and falls back to the
     * calendar at the current time when it does not resolve or when starting it throws.
     */
    public static void openEventList(Context context) {
        Intent intent = new Intent("com.vivo.action.calendar.VIEW_EVENTS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(intent.resolveActivity(context.getPackageManager()) != null){
            try{
                context.startActivity(intent);
                return;
            }catch (Exception ignore){
                ignore.printStackTrace();
            }
        }
        openCalendar(context, System.currentTimeMillis());
    }

    /**
     * Builds the provider URI with "/time/<millis>" appended, so a time of 1000 ends in
     * "time/1000", and views that moment in a calendar app.
     */
    public static void openCalendar(Context context, long time) {
        try{
            LogUtils.verbose("time = " + time);
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            ContentUris.appendId(builder, time);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first calendar's id, or -1 when none is found.
     */
    private static int getCalendarAccount(Context context) {
        int calID = checkCalendarAccount(context);
        if (calID >= 0) {
            return calID;
        } else {
            LogUtils.debug("你没有账户");
            return -1;
        }
    }

    private static int checkCalendarAccount(Context context) {
        // Queries all calendars with no filter or sort order, so which one counts as first depends
        // on the provider's row order.
        Cursor cursor = context.getContentResolver().query(CALANDERS_URL, CALENDARS_COLUMNS, null, null, null);
        try {
            if (cursor == null) {//查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) { //存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                // The id is read with getInt, so it is narrowed from the provider's long id.
                int anInt = cursor.getInt(PROJECTION_ID_INDEX);
                Log.d("xsr", "calID = " + anInt
                        + ", displayName = " + cursor.getString(PROJECTION_DISPLAY_NAME_INDEX)
                        + ", accountName = " + cursor.getString(PROJECTION_ACCOUNT_NAME_INDEX)
                        + ", ownerName = " + cursor.getString(PROJECTION_OWNER_ACCOUNT_INDEX));
                return anInt;
            } else {
                return -1;
            }
        } finally {
            // The null check is needed because finally also runs after the early return for a null
            // cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
