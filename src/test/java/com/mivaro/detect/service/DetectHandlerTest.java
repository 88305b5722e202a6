package com.mivaro.detect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetectHandlerTest {

    private static void tap(DetectHandler handler, float x, float y) {
        long t = SystemClock.uptimeMillis();
        handler.invoke(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after a down on the same point makes a tap.
        handler.invoke(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapsAreKeptAsTheTenLatestClicksInTheParam() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetectHandler handler = new DetectHandler(activity);
        // Taps at x = 10 to 21. Only the 10 latest are kept, so the first kept click is at x = 12.
        for (int i = 0; i < 12; i++) {
            tap(handler, 10 + i, 20);
        }

        assertEquals(10, GestureUtils.getInstance().getCevents().size());
        String param = GestureUtils.getParam();
        // without a device-info exchange there is no key: the clicks go out as they are
        assertTrue(param, param.startsWith("1[[12.0,20.0],"));
        assertTrue(param, param.endsWith("Activity]"));
    }
}
