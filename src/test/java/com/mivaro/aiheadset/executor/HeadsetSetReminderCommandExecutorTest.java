package com.mivaro.aiheadset.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.mivaro.aiheadset.command.SetReminderHandlerTest;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.SetReminderCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A reminder asked for without a listener, while the calendar permission is not granted. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetSetReminderCommandExecutorTest {

    @Test
    public void withoutCalendarPermissionNoEventIsWrittenEvenWithoutAListener() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(SetReminderHandlerTest.PhoneCalendar.class, CalendarContract.AUTHORITY);
        ContentValues account = new ContentValues();
        account.put(Calendars.ACCOUNT_NAME, "me@example.com");
        app.getContentResolver().insert(Calendars.CONTENT_URI, account);
        List<String> fired = new ArrayList<>();
        HeadsetSetReminderCommandExecutor executor = new HeadsetSetReminderCommandExecutor(app,
                (IUiEventFirer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IUiEventFirer.class},
                        (proxy, method, args) -> {
                            fired.add(method.getName());
                            return null;
                        }));
        ReminderInfo meeting = new ReminderInfo();
        meeting.setTitle("开会");
        meeting.setHour(9);
        meeting.setRepeat(ReminderInfo.RemindRepeat.NONE);

        SetReminderCommand command = new SetReminderCommand(meeting);
        assertTrue(executor.execute(command, null));
        try (Cursor events = app.getContentResolver().query(Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, events.getCount());
        }
        assertEquals(new ArrayList<String>(), fired);
        assertEquals(app.getString(com.mivaro.aiheadset.R.string.request_permission_calendar), command.getRecommendOutput());
    }
}
