package com.android.calendarcommon2;

/**
 * Stand-in for AOSP's calendar library (frameworks/opt/calendar, not served by any registry):
 * a recurrence that cannot be expanded.
 */
public class DateException extends Exception {
    public DateException(String message) {
        super(message);
    }
}
