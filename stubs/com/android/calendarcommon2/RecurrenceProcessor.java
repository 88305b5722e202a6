package com.android.calendarcommon2;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for AOSP's calendar library (frameworks/opt/calendar, not served by any registry):
 * lists the occurrences of a recurrence (see {@link RecurrenceSet}) from its start within a range.
 */
public class RecurrenceProcessor {

    public long[] expand(Time dtstart, RecurrenceSet recur, long rangeStartMillis, long rangeEndMillis)
            throws DateException {
        long start = dtstart.toMillis(false);
        List<Long> dates = new ArrayList<>();
        if (!recur.hasRecurrence()) {
            if (start >= rangeStartMillis && (rangeEndMillis <= 0 || start < rangeEndMillis)) {
                dates.add(start);
            }
            return toArray(dates);
        }
        int field;
        switch (recur.freq) {
            case "DAILY":
                field = Calendar.DAY_OF_MONTH;
                break;
            case "WEEKLY":
                field = Calendar.WEEK_OF_YEAR;
                break;
            case "MONTHLY":
                field = Calendar.MONTH;
                break;
            case "YEARLY":
                field = Calendar.YEAR;
                break;
            // SECONDLY, MINUTELY and HOURLY rules throw here, while AOSP's processor expands them.
            default:
                throw new DateException("Unsupported FREQ " + recur.freq);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        for (int n = 0; recur.count <= 0 || n < recur.count; n++) {
            long time = calendar.getTimeInMillis();
            if (rangeEndMillis > 0 && time >= rangeEndMillis) {
                break;
            }
            if (time >= rangeStartMillis) {
                dates.add(time);
            }
            calendar.add(field, recur.interval);
        }
        return toArray(dates);
    }

    private static long[] toArray(List<Long> list) {
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
