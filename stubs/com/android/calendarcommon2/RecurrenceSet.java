package com.android.calendarcommon2;

import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

/**
 * Stand-in for AOSP's calendar library (frameworks/opt/calendar, not served by any registry):
 * the recurrence rule of the event row the cursor is on. It reads the RRULE column and keeps
 * FREQ (DAILY, WEEKLY, MONTHLY, YEARLY), INTERVAL and COUNT, the parts the app writes.
 */
public class RecurrenceSet {
    String freq;
    int interval = 1;
    int count;

    public RecurrenceSet(Cursor cursor) {
        int index = cursor.getColumnIndex(Events.RRULE);
        String rrule = index < 0 ? null : cursor.getString(index);
        if (TextUtils.isEmpty(rrule)) {
            return;
        }
        // Other rule parts (BYDAY, UNTIL) are ignored here; AOSP's RecurrenceSet parses them.
        for (String part : rrule.split(";")) {
            String[] pair = part.split("=", 2);
            if (pair.length != 2) {
                continue;
            }
            if ("FREQ".equals(pair[0])) {
                freq = pair[1];
            } else if ("INTERVAL".equals(pair[0])) {
                interval = Math.max(1, Integer.parseInt(pair[1]));
            } else if ("COUNT".equals(pair[0])) {
                count = Integer.parseInt(pair[1]);
            }
        }
    }

    public boolean hasRecurrence() {
        return freq != null;
    }
}
