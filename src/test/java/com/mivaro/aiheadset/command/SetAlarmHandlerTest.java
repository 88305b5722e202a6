package com.mivaro.aiheadset.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** "每周一和周五早上七点半叫我起床" sets the alarm in the clock app, without its screen. */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmHandlerTest {

    private final List<String> events = new ArrayList<>();

    private SetAlarmHandler handler(Application app) {
        VuiCardListener screen = (VuiCardListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VuiCardListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        return new SetAlarmHandler(app, screen);
    }

    private final ExecuteListener listener = new ExecuteListener() {
        @Override
        public void onSuccess(Command command) {
            events.add("ok");
        }

        @Override
        public void onFailure(Command command) {
            events.add("failed");
        }
    };

    private static SetAlarmCommand command() {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setMessage("起床");
        alarm.addRepeat(Calendar.MONDAY);
        alarm.addRepeat(Calendar.FRIDAY);
        SetAlarmCommand command = new SetAlarmCommand(alarm);
        command.setRecommendOutput("好的，已为你设置闹钟");
        return command;
    }

    @Test
    public void alarmGoesToTheClockAppOrFailsWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        // no clock app: failure, and no success prompt is left to speak
        SetAlarmCommand none = command();
        handler(app).execute(none, listener);
        assertEquals(List.of("failed"), events);
        assertEquals("", none.getRecommendOutput());
        assertNull(shadowOf(app).getNextStartedActivity());

        events.clear();
        ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.HandleApiCalls");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SET_ALARM);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, filter);
        handler(app).execute(command(), listener);
        Intent set = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, set.getAction());
        assertEquals(7, set.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, set.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("起床", set.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        assertEquals(List.of(Calendar.MONDAY, Calendar.FRIDAY), set.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS));
        assertTrue(set.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));
        assertEquals(List.of("showText", "showAlarm", "ok"), events);
    }
}
