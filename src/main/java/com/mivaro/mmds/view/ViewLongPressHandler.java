/*
 * Turns a call whose second argument is a View and third an Integer position into a record with
 * code 4, the view id and the position, skipping views with negative ids.
 */
package com.mivaro.mmds.view;

import android.view.View;

import com.mivaro.mmds.DeviceUtils2;
import com.mivaro.mmds.MetricRecord;

public class ViewLongPressHandler extends TrackingInvocationHandler {
    public ViewLongPressHandler(Object target) {
        super(target);
    }

    @Override
    protected MetricRecord createEvent(Object[] args) {
        if (args.length == 0) {
            return null;
        }

        View view = (View) args[1];
        if (view == null) {
            return null;
        }

        int position = (Integer) args[2];

        long millis = System.currentTimeMillis();
        // Capped at 14,400,000 ms so the int cast cannot overflow.
        int time = (int) Math.min(millis - DeviceUtils2.getLastEventTime(), 4 * 60 * 60 * 1000L);
        if (time > 4 * 60 * 60 * 1000) {
            time = 4 * 60 * 60 * 1000;
        }
        // The id check comes after the time is computed, but the stored time is reset only on
        // success, so a skipped call leaves the interval running.
        if (view.getId() < 0)
            return null;
        MetricRecord metricRecord = new MetricRecord(time, 4, 0,
                view.getId(), 0, 0, position);
        DeviceUtils2.setLastEventTime(millis);
        return metricRecord;
    }
}
