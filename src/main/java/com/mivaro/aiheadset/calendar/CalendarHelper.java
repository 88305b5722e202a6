/*
 * Writes events with reminders to the Android calendar provider and reads reminders back as
 * CalendarReminder entries, using the event's recurrence rules to work out their times. addEvent
 * inserts into the first calendar that queryCalendarId finds. getReminders joins each reminder row
 * to its event with a second query. It then passes the start, end and RecurrenceSet to
 * nextReminderTime and previousReminderTime. The result lists upcoming reminders earliest first,
 * then past ones latest first. The last two methods open a calendar screen through an intent.
 */
package com.mivaro.aiheadset.calendar;

import android.content.ContentResolver;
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
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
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

public class CalendarHelper {


    /**
     * Content URIs of the provider tables; eventsUri and remindersUri serve both queries and
     * inserts, while addEvent inserts into Events.CONTENT_URI directly.
     */
    private static Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
    private static Uri eventsUri = CalendarContract.Events.CONTENT_URI;
    private static Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

    /**
     * queryCalendarId reads these columns by position (0 id, 1 account name, 2 display name, 3
     * owner), so reordering them changes what it returns and logs.
     */
    private static final String[] calendarProjection = new String[]{
            Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.OWNER_ACCOUNT
    };

    /**
     * Besides the columns read by name in getReminders, this list carries RRULE, RDATE, EXRULE and
     * EXDATE, which the RecurrenceSet(Cursor) constructor reads from the same row to build the
     * event's recurrence.
     */
    private static final String[] eventProjection = new String[]{
            Events._ID,
            Events.CALENDAR_ID,
            Events.TITLE,
            Events.DESCRIPTION,
            Events.EVENT_LOCATION,
            Events.DTSTART,
            Events.DTEND,
            Events.EVENT_TIMEZONE,
            Events.HAS_ALARM,
            Events.ALL_DAY,
            Events.AVAILABILITY,
            Events.ACCESS_LEVEL,
            Events.STATUS,
            Events.RRULE,
            Events.RDATE,
            Events.EXRULE,
            Events.EXDATE,
            Events.DURATION
    };

    /**
     * getReminders looks up EVENT_ID and MINUTES by name, so their position in this list does not
     * matter.
     */
    private static final String[] reminderProjection = new String[]{
            Reminders._ID,
            Reminders.EVENT_ID,
            Reminders.MINUTES,
            Reminders.METHOD
    };

    /**
     * Returns the id from queryCalendarId, or -1 when no calendar row was found; 0 counts as a
     * valid id because only negative values are rejected.
     */
    private static int getCalendarId(Context context) {
        int calID = queryCalendarId(context);
        if (calID >= 0) {
            return calID;
        } else {
            LogUtils.debug("你没有账户");
            return -1;
        }
    }

    /**
     * Queries all calendars with no filter and no sort order and takes the first row, so the
     * chosen calendar is whichever the provider returns first. A null or empty cursor gives -1,
     * and a cursor that has rows is closed in finally.
     */
    private static int queryCalendarId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        Cursor calendarCursor = contentResolver.query(calendarsUri, calendarProjection, selection, selectionArgs, null);

        if (calendarCursor != null && calendarCursor.getCount() > 0) {
            try {
                calendarCursor.moveToFirst(); // first calendar account

                int calID = calendarCursor.getInt(0);// first column: _ID
                Log.d("calendar", "calID = " + calID + ", displayName = " + calendarCursor.getString(2) + ", accountName = " + calendarCursor.getString(1) + ", ownerName = " + calendarCursor.getString(3));
                return calID;
            } finally {
                calendarCursor.close();
            }
        }

        return -1;
    }

    /**
     * Add calendar event reminder  新增日程
     *
     * @param remindRepeat repeat rule of the event
     * @param datetime     start time, ms
     * @return the new event id, or -1 on failure
     */
    public static long addEvent(Context context, RemindRepeat remindRepeat, String title, String message, long datetime) {

        // Without a calendar there is nowhere to insert the event, so the method returns before
        // anything is written.
        int calID = getCalendarId(context);
        if (calID < 0) {
            return -1;
        }
        long eventID;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues eventValues = new ContentValues();
        eventValues.put(Events.TITLE, title);
        eventValues.put(Events.DESCRIPTION, message);
        eventValues.put(Events.CALENDAR_ID, calID);
        // Maps the repeat choice to an RFC 5545 RRULE; NONE writes an explicit null so the event
        // has a single occurrence.
        switch (remindRepeat) {
            case DAILY:
                eventValues.put(Events.RRULE, "FREQ=DAILY");
                break;
            case WEEKLY:
                eventValues.put(Events.RRULE, "FREQ=WEEKLY");
                break;
            case MONTHLY:
                eventValues.put(Events.RRULE, "FREQ=MONTHLY");
                break;
            case NONE:
                eventValues.putNull(Events.RRULE);
                break;
        }

        // DTSTART is milliseconds since the epoch, and the event's length comes from DURATION
        // below rather than from a DTEND value.
        eventValues.put(Events.DTSTART, datetime);

        eventValues.put(Events.DURATION, "PT1H");//3600s
        // The event is stored in the device's default time zone, so its recurrences are expanded
        // in local time.
        eventValues.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues);
        LogUtils.debug("newEvent = " + uri);
        // A null URI means the provider rejected the row, and no reminder is written in that case.
        if (uri == null) {
            LogUtils.debug("Insert calender event failed.");
            return -1;
        }
        // 事件提醒的设定
        eventID = ContentUris.parseId(uri);
        // The reminder row is linked to the new event through the id parsed from the last segment
        // of the returned URI.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventID);
        // 提前多少分钟有提醒
        values.put(CalendarContract.Reminders.MINUTES, 0);
        // MINUTES 0 with METHOD_ALERT asks for an alert at the event start itself.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // The insert result is not checked, so the event id is returned whether or not this
        // reminder row was stored.
        contentResolver.insert(remindersUri, values);

        return ContentUris.parseId(uri);

    }

    /**
     * Returns null when a calendar permission is missing (API 23 and up) or when the reminder
     * query gives no usable cursor. Otherwise it builds one CalendarReminder for each reminder row
     * with MINUTES >= 0 whose event can be read, so an event with two reminders appears twice.
     */
    public static List<CalendarReminder> getReminders(Context context) {

        // 1 获取/提醒数据
        String[] calendarPermission = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};

        // Before API 23 permissions are granted at install time, so the runtime check runs only
        // from 23 on; READ and WRITE must both be granted.
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < calendarPermission.length; i++) {
                if (ContextCompat.checkSelfPermission(context, calendarPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debug("123 chekPermissions未授权  " + calendarPermission[i]);
                    return null;
                }
            }
        }

        List<CalendarReminder> calendarReminders = new ArrayList<>();
        List<CalendarReminder> _futureReminders = new ArrayList<>();
        List<CalendarReminder> _passedReminders = new ArrayList<>();
        long now = System.currentTimeMillis();  // ms
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Sorts by next reminder time, earliest first; the long difference is reduced to -1, 0 or
        // 1 rather than cast to int, which could lose its sign.
        final Comparator<CalendarReminder> ascendingComparator = new Comparator<CalendarReminder>() {
            @Override
            public int compare(CalendarReminder o1, CalendarReminder o2) {
                return compareDatetimes(o1, o2);
            }

            private int compareDatetimes(CalendarReminder o1, CalendarReminder o2) {
                long ret = o1.getDatetime() - o2.getDatetime();
                LogUtils.verbose("o2.getDatetime() = " + o2.getDatetime() + ", o1.getDatetime() = " + o1.getDatetime());

                if (ret == 0) {
                    return 0;
                } else {
                    if (ret > 0) return 1;
                    else return -1;
                }
            }
        };
        // Same comparison with the signs swapped, which puts the latest time first.
        final Comparator<CalendarReminder> descendingComparator = new Comparator<CalendarReminder>() {
            @Override
            public int compare(CalendarReminder o1, CalendarReminder o2) {
                return compareDatetimes(o1, o2);
            }

            private int compareDatetimes(CalendarReminder o1, CalendarReminder o2) {
                long ret = o1.getDatetime() - o2.getDatetime();

                if (ret == 0) {
                    return 0;
                } else {
                    if (ret > 0) return -1;
                    else return 1;
                }
            }
        };

        ContentResolver cr = context.getContentResolver();

        // Only reminders with a non-negative lead time are read; the bound is passed as a string
        // argument.
        Cursor cursor = cr.query(remindersUri, reminderProjection, Reminders.MINUTES + ">=?", new String[]{"0"}, null);
        // A MatrixCursor result is treated like a missing permission and ends the method with
        // null, as a null cursor does.
        if (cursor == null || cursor instanceof MatrixCursor) {
            LogUtils.verbose("无权限");
            return null;
        }

        try {
            while (cursor.moveToNext()) {
                String eventId = cursor.getString(cursor.getColumnIndex(Reminders.EVENT_ID));
                long minute = cursor.getLong(cursor.getColumnIndex(Reminders.MINUTES));//提前多少分钟提醒

                LogUtils.verbose("eventId = " + eventId + " minute = " + minute);

                // Fetches the reminder's event by id; a null cursor or an id with no event row
                // skips this reminder.
                Cursor cur = cr.query(eventsUri, eventProjection, Events._ID + "=?", new String[]{eventId}, null);
                if (cur == null) {
                    continue;
                }

                // Each reminder row is handled on its own, so the lead-time list holds only this
                // row's minutes.
                List<Long> reminderMinutesList = new ArrayList<Long>();
                reminderMinutesList.add(minute);

                String eventTitle, id, duration, rrule;
                long dtstart, dtend;
                try {
                    if (!cur.moveToFirst()) {
                        continue;
                    }
                    eventTitle = cur.getString(cur.getColumnIndex(Events.TITLE));
                    id = cur.getString(cur.getColumnIndex(Events._ID));
                    dtstart = cur.getLong(cur.getColumnIndex(Events.DTSTART));//start
                    dtend = cur.getLong(cur.getColumnIndex(Events.DTEND));//end
                    duration = cur.getString(cur.getColumnIndex(Events.DURATION));//duration
                    rrule = cur.getString(cur.getColumnIndex(Events.RRULE));//rrule
                    cur.getString(cur.getColumnIndex(Events.RDATE));//rdate
                    cur.getInt(cur.getColumnIndex(Events.STATUS));//eventStatus
                    cur.getCount();

                    // RecurrenceSet reads the recurrence columns of the current event row, so it
                    // must be built while the cursor still points at that row.
                    RecurrenceSet recur = new RecurrenceSet(cur);
                    // Only starts whose decimal form has at most 14 characters are kept; a
                    // 13-digit millisecond value passes, and a longer value skips the event
                    // without an entry.
                    if (String.valueOf(dtstart).length() <= 14) {
                        CalendarReminder reminder = new CalendarReminder();
                        reminder.setEventId(id);
                        reminder.setTitle(eventTitle);
                        // cutoffTime is the single now captured before the loop, so all entries
                        // share one split point between past and upcoming.
                        reminder.setCutoffTime(now);

                        LogUtils.verbose("eventTitle = " + eventTitle);

                        // reminderTime is the event start if it is still ahead, otherwise an
                        // expanded occurrence chosen by previousReminderTime, with no lead time
                        // subtracted.
                        reminder.setReminderTime(previousReminderTime(dtstart, dtend, now, reminderMinutesList, recur));

                        // datetime is the next alert time: an occurrence start minus the lead
                        // time, or an occurrence start that is already past.
                        long nextTime = nextReminderTime(dtstart, dtend, now, reminderMinutesList, recur);
                        reminder.setDatetime(nextTime);
                        // The split uses a fresh clock reading rather than now, so a time equal to
                        // now goes to the past list.
                        if (nextTime > System.currentTimeMillis()) {
                            _futureReminders.add(reminder);
                            LogUtils.verbose("futur = " + ", eventTime = " + dtstart + ", reminderTime = " + nextTime + eventTitle
                                    + " ,eventId = " + id + ", startTime=" + dtstart + "(" + sdf.format(new Date(dtstart)) + ")" + ", endTime=" + dtend + "(" + sdf.format(new Date(dtend)) + ")" + ", duration=" + duration + ", rrule=" + rrule);
                        } else {
                            LogUtils.verbose("past = " + ", eventTime = " + dtstart + ", reminderTime = " + nextTime + eventTitle
                                    + " ,eventId = " + id + ", startTime=" + dtstart + "(" + sdf.format(new Date(dtstart)) + ")" + ", endTime=" + dtend + "(" + sdf.format(new Date(dtend)) + ")" + ", duration=" + duration + ", rrule=" + rrule);
                            _passedReminders.add(reminder);
                        }

                        LogUtils.verbose("remindersCursor = " + cur.moveToFirst());
                    }
                } finally {
                    cur.close();
                }
            }
            LogUtils.verbose("remindersCursor = " + cursor.moveToNext());
        } finally {
            cursor.close();
        }

        // Both lists are sorted separately and then concatenated, giving upcoming entries first,
        // then past ones.
        Collections.sort(_futureReminders, ascendingComparator);//先将未来的时间排好序，
        calendarReminders.addAll(_futureReminders);//-> n1 - n2 未来的升序

        Collections.sort(_passedReminders, descendingComparator);//降序排列
        calendarReminders.addAll(_passedReminders);

        LogUtils.debug("result = " + StringUtils.listToString(calendarReminders));
        return calendarReminders;

    }

    /**
     * Returns the first alert time at or after now. It first tries dtstart minus each lead time:
     * with dtstart at now+10 min and a 5-minute lead it returns now+5 min. Otherwise it expands
     * the recurrence and returns the first occurrence minus a lead that is not past. If every
     * occurrence is already past, the last occurrence start is returned unchanged. With no
     * occurrences or a DateException, the last past value computed is returned.
     */
    private static long nextReminderTime(long dtstart, long dtend, long now, List<Long> reminderMinutesList, RecurrenceSet recur) {
        RecurrenceProcessor mRrule = new RecurrenceProcessor();
        long result = 0;

        // result keeps the last value tried, so when nothing below hits, the method still returns
        // that time before now.
        for (Long reminderMinute : reminderMinutesList) {
            result = dtstart - reminderMinute * 60 * 1000;//提前 reminderMinute 分钟
            if (result >= now) {
                return result;
            }
        }

        while (result < now) {
            Time reminderDate;
            Time endDate1;
            reminderDate = new Time();
            reminderDate.set(dtstart);
            endDate1 = new Time();
            endDate1.set(dtend);
            try {
                long rangeStart = reminderDate.toMillis(false);//以事件开始时刻为起点，无结束时间时到未来3650天为范围
                // The range runs to dtend, or, when dtend is 0 or less, 315360000000 ms (3650
                // days) past the current clock rather than past dtstart.
                long rangeEnd = (dtend > 0) ? endDate1.toMillis(false) : System.currentTimeMillis() + 315360000000L;
                // expand returns the occurrence start times within the range in ascending order,
                // which the checks on the last element rely on.
                final long[] dates = mRrule.expand(reminderDate, recur, rangeStart, rangeEnd);
                if (dates.length != 0) {
                    if (dates[dates.length - 1] <= now) {
                        return dates[dates.length - 1];
                    } else {
                        // Worked case: daily occurrences at 09:00, now 08:58 and a 5-minute lead;
                        // today's 08:55 is past, so tomorrow's 08:55 is returned.
                        for (int i = 0; i < dates.length; i++) {
                            long s = dates[i];
                            for (Long reminderMinute : reminderMinutesList) {
                                result = s - reminderMinute * 60 * 1000;//提前 reminderMinute 分钟
                                if (result >= now) {
                                    return result;
                                }
                            }
                        }
                        // Restarts expansion from the last occurrence when it lies later. Every other
                        // path leaves the loop through the break below.
                        if (dates[dates.length - 1] > dtstart) {
                            dtstart = dates[dates.length - 1];
                            if (dtstart > 0) continue;
                        }
                    }
                }
            } catch (DateException e) {
                e.printStackTrace();
            }
            break;
        }
        return result;
    }

    /**
     * Returns dtstart unchanged when it is not before now. Otherwise it expands the recurrence
     * from dtstart and returns the last occurrence if all are at or before now, or else the first
     * occurrence at or after now, with no lead time subtracted. With no occurrences or a
     * DateException it returns dtstart.
     */
    private static long previousReminderTime(long dtstart, long dtend, long now, List<Long> reminderMinutesList, RecurrenceSet recur) {
        RecurrenceProcessor mRrule = new RecurrenceProcessor();

        long result = dtstart;
        if (result >= now) {
            return result;
        } else {
            while (result < now) {
                Time reminderDate;
                Time endDate1;
                reminderDate = new Time();
                reminderDate.set(result);
                endDate1 = new Time();
                endDate1.set(dtend);
                try {
                    long rangeStart = reminderDate.toMillis(false);//以此时刻为起点，无结束时间时到未来3650天为范围
                    // A dtend of 0 or less is taken as no end, so the range reaches 3650 days past
                    // the current clock.
                    long rangeEnd = (dtend > 0) ? endDate1.toMillis(false) : System.currentTimeMillis() + 315360000000L;
                    final long[] dates = mRrule.expand(reminderDate, recur, rangeStart, rangeEnd);
                    if (dates.length != 0) {
                        if (dates[dates.length - 1] <= now) {
                            return dates[dates.length - 1];
                        } else {
                            // With an endless daily series and now at 10:00, today's 09:00 is
                            // skipped and tomorrow's 09:00 is returned.
                            for (long j : dates) {
                                if (j >= now) {
                                    return j;
                                }
                            }

                            result = dates[dates.length - 1];
                            if (result > 0) continue;
                        }
                    }
                } catch (DateException e) {
                    e.printStackTrace();
                }
                break;
            }
            return result;
        }
    }

    //跳到日历啊
    public static void openCalendarApp(Context context) {
        // Tries a custom VIEW_EVENTS action first; NEW_TASK is needed because the context may not
        // be an Activity.
        Intent calendarIntent = new Intent("com.vivo.action.calendar.VIEW_EVENTS");
        calendarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final PackageManager packageManager = context.getPackageManager();
        // The custom action is started only if some activity resolves it; with no match or an
        // exception while starting, control falls through to the standard calendar view at the
        // current time.
        if (calendarIntent.resolveActivity(packageManager) != null) {
            try {
                context.startActivity(calendarIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        openCalendarAt(context, System.currentTimeMillis());
    }

    /**
     * Opens the calendar at timeMillis by viewing the provider's content URI with time/<millis>
     * appended. Any failure, including no app that handles the URI, is printed and swallowed.
     */
    public static void openCalendarAt(Context context, long timeMillis) {
        try {
            LogUtils.verbose("time = " + timeMillis);
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            ContentUris.appendId(builder, timeMillis);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(builder.build());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
