/*
 * Turns calls with a View and a MotionEvent into records with code 1. Only ACTION_DOWN and
 * ACTION_UP are kept, and each record stores the action and the raw screen coordinates truncated
 * to int.
 */
package com.mivaro.mmds.view;

import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mmds.DeviceUtils2;
import com.mivaro.mmds.MetricRecord;

public class ViewTouchHandler extends TrackingInvocationHandler {

    public ViewTouchHandler(Object target) {
        super(target);
    }

    @Override
    protected MetricRecord createEvent(Object[] args) {
        if (args.length == 0) {
            return null;
        }

        Object arg = args[0];
        View view = (View) arg;
        if (view == null) {
            return null;
        }

        MotionEvent motionEvent = (MotionEvent) args[1];
        // getAction() is compared whole, so moves, cancels and any other action produce no record.
        if(motionEvent.getAction() != MotionEvent.ACTION_DOWN && motionEvent.getAction() != MotionEvent.ACTION_UP)
            return null;

        long millis = System.currentTimeMillis();
        // Capped at 14,400,000 ms so the int cast cannot overflow.
        int time = (int) Math.min(millis - DeviceUtils2.getLastEventTime(), 4 * 60 * 60 * 1000L);
        if (time > 4 * 60 * 60 * 1000) {
            time = 4 * 60 * 60 * 1000;
        }
        // A view with a negative id is still recorded unless both raw coordinates truncate to 0;
        // for example, id -1 at (0.4, 0.7) is dropped, while id -1 at (12.5, 0) is kept.
        if (view.getId() < 0 && (int) motionEvent.getRawX() == 0 && (int) motionEvent.getRawY() == 0)
            return null;
        MetricRecord metricRecord = new MetricRecord(time, 1, motionEvent.getAction(),
                view.getId(), (int) motionEvent.getRawX(),
                (int) motionEvent.getRawY(), 0);
        // The time is reset only when a record is returned.
        DeviceUtils2.setLastEventTime(millis);
        return metricRecord;

    }
}
