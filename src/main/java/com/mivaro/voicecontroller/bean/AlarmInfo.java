package com.mivaro.voicecontroller.bean;

import android.util.SparseBooleanArray;

import java.io.Serializable;
import java.util.Date;

/**
 * An alarm: time of day, first date, message, and the days of the week (Calendar.SUNDAY..SATURDAY)
 * it repeats on.
 */
public class AlarmInfo implements Serializable {
    private String id;
    /**
     * Hour and minute are stored as given, with no range check.
     */
    private int hour;
    private int minute;
    private Date startDate;
    private String message;
    /**
     * Transient, so the repeat days are not kept by serialization; a deserialized object has this
     * field null rather than empty.
     */
    private transient SparseBooleanArray weekRepeat = new SparseBooleanArray();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SparseBooleanArray getWeekRepeat() {
        // Returns the live array, not a copy; changes made through it change this alarm.
        return weekRepeat;
    }

    public boolean isRepeat(int dayOfWeek) {
        // A day that was never added reads false.
        return weekRepeat.get(dayOfWeek);
    }

    public void addRepeat(int dayOfWeek) {
        // Adding a day twice keeps it once.
        weekRepeat.put(dayOfWeek, true);
    }
}
