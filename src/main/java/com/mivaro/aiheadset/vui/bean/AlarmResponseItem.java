package com.mivaro.aiheadset.vui.bean;

import android.util.SparseBooleanArray;

import java.util.Date;

/**
 * An alarm that was set: hour and minute (-1 when unknown), the start day and the week days it
 * repeats on.
 */
public class AlarmResponseItem extends BaseResponseItem {
    /**
     * -1 rather than 0 marks an unset hour, because 0 is a real hour (midnight). Readers must test
     * for -1 before formatting.
     */
    private int hour = -1;
    private int minute = -1;
    private Date startDate;
    /**
     * Null until set, so callers must check it before reading the repeat days.
     */
    private SparseBooleanArray weekRepeat;

    public AlarmResponseItem() {
        super(ResponseType.ALARM);
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public SparseBooleanArray getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(SparseBooleanArray weekRepeat) {
        this.weekRepeat = weekRepeat;
    }
}
