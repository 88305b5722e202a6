/*
 * Turns a call whose first argument is a View into a record with code 2 and the view's id,
 * skipping views with a negative id.
 */
package com.mivaro.mmds.view;

import android.view.View;

import com.mivaro.mmds.DeviceUtils2;
import com.mivaro.mmds.MetricRecord;

public class ViewClickHandler extends TrackingInvocationHandler {
    public ViewClickHandler(Object target) {
        super(target);
    }

    @Override
    protected MetricRecord createEvent(Object[] args) {
        // Calls with no arguments produce no record.
        if (args.length == 0) {
            return null;
        }

        Object arg = args[0];
        View view = (View) arg;
        if (view == null) {
            return null;
        }

        if (view.getId() < 0) {
            return null;
        }

        long millis = System.currentTimeMillis();
        // Time since the last record, capped at 14,400,000 ms; for example, 800 ms after the
        // previous event gives 800.
        int time = (int) Math.min(millis - DeviceUtils2.getLastEventTime(), 4 * 60 * 60 * 1000L);
        if (time > 4 * 60 * 60 * 1000) {
            time = 4 * 60 * 60 * 1000;
        }
        MetricRecord metricRecord = new MetricRecord(time, 2, 0,
                view.getId(), 0, 0, 0);
        // The time is reset only when a record is made, so skipped calls lengthen the interval
        // reported next.
        DeviceUtils2.setLastEventTime(millis);
        return metricRecord;

    }
}
