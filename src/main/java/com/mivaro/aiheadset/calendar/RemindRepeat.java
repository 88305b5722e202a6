/*
 * Repeat choices that addEvent turns into a daily, weekly, monthly or absent RRULE.
 */
package com.mivaro.aiheadset.calendar;

public enum RemindRepeat {
    DAILY, WEEKLY, MONTHLY, NONE
}
