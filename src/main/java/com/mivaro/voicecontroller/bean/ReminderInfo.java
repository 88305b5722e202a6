package com.mivaro.voicecontroller.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A calendar reminder: title, time of day, the date it fires on, the date of the event, and how
 * it repeats.
 */
public class ReminderInfo implements Serializable {
    public enum RemindRepeat {
        /**
         * NONE is a value of its own; a reminder whose repeat was never set has null, not NONE.
         */
        DAILY, WEEKLY, MONTHLY, NONE
    }

    private String id;
    private String title;
    private int hour;
    private int minute;
    /**
     * Nothing here ties the two dates together or checks the hour and minute ranges.
     */
    private Date reminderDate;
    private Date eventDate;
    private RemindRepeat repeat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Date getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(Date reminderDate) {
        // The Date is stored as given, not copied, so changing the passed object changes this
        // reminder.
        this.reminderDate = reminderDate;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public RemindRepeat getRepeat() {
        return repeat;
    }

    public void setRepeat(RemindRepeat repeat) {
        this.repeat = repeat;
    }
}
