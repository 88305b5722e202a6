/*
 * Reads the same argument layout as long presses, a View second and an Integer position third, but
 * records code 3. Views with negative ids are skipped before any time is measured.
 */
package com.mivaro.mmds.view;

import android.view.View;

import com.mivaro.mmds.DeviceUtils2;
import com.mivaro.mmds.MetricRecord;

public class ViewTapHandler extends TrackingInvocationHandler {
    public ViewTapHandler(Object target) {
        super(target);
    }

    @Override
    protected MetricRecord createEvent(Object[] args) {
        if (args.length == 0) {
            return null;
        }

        Object arg = args[1];
        View view = (View) arg;
        if (view == null) {
            return null;
        }

        if (view.getId() < 0) {
            return null;
        }

        // The third argument is unboxed and copied into the record as the position.
        int position = (Integer) args[2];

        long millis = System.currentTimeMillis();
        // Capped at 14,400,000 ms; for example, a 3,000 ms gap gives 3000.
        int time = (int) Math.min(millis - DeviceUtils2.getLastEventTime(), 4 * 60 * 60 * 1000L);
        if (time > 4 * 60 * 60 * 1000) {
            time = 4 * 60 * 60 * 1000;
        }
        MetricRecord metricRecord = new MetricRecord(time, 3, 0,
                view.getId(), 0, 0, position);
        // The time is reset only when a record is returned.
        DeviceUtils2.setLastEventTime(millis);
        return metricRecord;
    }
}
