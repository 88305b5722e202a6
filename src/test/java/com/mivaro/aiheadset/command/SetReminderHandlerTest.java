package com.mivaro.aiheadset.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.mivaro.aiheadset.calendar.CalendarHelper;
import com.mivaro.aiheadset.calendar.CalendarReminder;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** "明天上午九点提醒我开会" puts an event with an alert into the phone's calendar, which the reminder list then reads. */
@RunWith(RobolectricTestRunner.class)
public class SetReminderHandlerTest {

    /** The phone's calendar provider: its calendars, events and reminders tables, in memory. */
    public static class PhoneCalendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (" + Calendars._ID + " INTEGER PRIMARY KEY, " + Calendars.ACCOUNT_NAME
                    + ", " + Calendars.CALENDAR_DISPLAY_NAME + ", " + Calendars.OWNER_ACCOUNT + ")");
            db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY, " + Events.CALENDAR_ID + ", "
                    + Events.TITLE + ", " + Events.DESCRIPTION + ", " + Events.EVENT_LOCATION + ", " + Events.DTSTART
                    + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.EVENT_TIMEZONE + ", " + Events.HAS_ALARM + ", "
                    + Events.ALL_DAY + ", " + Events.AVAILABILITY + ", " + Events.ACCESS_LEVEL + ", " + Events.STATUS + ", "
                    + Events.RRULE + ", " + Events.RDATE + ", " + Events.EXRULE + ", " + Events.EXDATE + ", "
                    + Events.DURATION + ")");
            db.execSQL("CREATE TABLE reminders (" + Reminders._ID + " INTEGER PRIMARY KEY, " + Reminders.EVENT_ID + ", "
                    + Reminders.MINUTES + " INTEGER, " + Reminders.METHOD + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getLastPathSegment(), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getLastPathSegment(), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private final List<String> events = new ArrayList<>();

    private final ExecuteListener listener = new ExecuteListener() {
        @Override
        public void onSuccess(Command command) {
            events.add("ok");
        }

        @Override
        public void onFailure(Command command) {
            events.add("failed " + command.getRecommendOutput());
        }
    };

    @Test
    public void reminderGoesIntoThePhoneCalendarOnlyWithAnAccount() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        SetReminderHandler handler = new SetReminderHandler(app, (VuiCardListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VuiCardListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        // tomorrow, 9:00 (the parser hands the day and the time of day apart)
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        ReminderInfo meeting = new ReminderInfo();
        meeting.setTitle("开会");
        meeting.setReminderDate(day.getTime());
        meeting.setHour(9);
        meeting.setRepeat(ReminderInfo.RemindRepeat.NONE);

        // no calendar account on the phone: refused
        handler.execute(new SetReminderCommand(meeting), listener);
        assertEquals(List.of("failed 登录后才能设置提醒"), events);

        events.clear();
        ContentValues account = new ContentValues();
        account.put(Calendars.ACCOUNT_NAME, "me@example.com");
        app.getContentResolver().insert(Calendars.CONTENT_URI, account);
        handler.execute(new SetReminderCommand(meeting), listener);
        assertEquals(List.of("showText", "showReminder", "ok"), events);

        List<CalendarReminder> reminders = CalendarHelper.getReminders(app);
        assertEquals(1, reminders.size());
        assertEquals("开会", reminders.get(0).getTitle());
        assertEquals(meeting.getId(), reminders.get(0).getEventId());
        day.set(Calendar.HOUR_OF_DAY, 9);
        assertEquals(day.getTimeInMillis(), reminders.get(0).getDatetime());
    }

    @Test
    public void reminderListReadsAMeetingWhoseAlertHasPassed() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        // a meeting in five minutes, put in by the calendar app with an alert 15 minutes ahead
        long start = System.currentTimeMillis() + 5 * 60 * 1000;
        ContentValues event = new ContentValues();
        event.put(Events.TITLE, "开会");
        event.put(Events.DTSTART, start);
        event.put(Events.DTEND, start + 60 * 60 * 1000);
        Uri meeting = app.getContentResolver().insert(Events.CONTENT_URI, event);
        ContentValues alert = new ContentValues();
        alert.put(Reminders.EVENT_ID, ContentUris.parseId(meeting));
        alert.put(Reminders.MINUTES, 15);
        app.getContentResolver().insert(Reminders.CONTENT_URI, alert);

        List<List<CalendarReminder>> read = new ArrayList<>();
        Thread reading = new Thread(() -> read.add(CalendarHelper.getReminders(app)));
        reading.setDaemon(true);
        reading.start();
        reading.join(30000);
        assertEquals("the reminder list is read", 1, read.size());
        assertEquals(1, read.get(0).size());
        assertEquals("开会", read.get(0).get(0).getTitle());
    }
}
