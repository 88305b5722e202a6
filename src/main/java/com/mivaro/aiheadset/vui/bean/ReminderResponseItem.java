package com.mivaro.aiheadset.vui.bean;

import java.util.Date;

/**
 * A calendar reminder: created, edited, or found by a query.
 */
public class ReminderResponseItem extends BaseResponseItem {

    public enum TYPE {
        CREAT, EDIT, QUERY_SINGLE
    }

    /**
     * Null until set; there is no default kind.
     */
    private TYPE reminderType;
    private String title;
    /**
     * Two separate dates, each null until set; neither is derived from the other here.
     */
    private Date reminderDate;
    private Date eventDate;
    /**
     * -1 marks an unset hour or minute, as in AlarmResponseItem; 0 is a valid time.
     */
    private int hour = -1;
    private int minute = -1;
    /**
     * Defaults to 0 until set.
     */
    private long eventId;

    public ReminderResponseItem() {
        super(ResponseType.REMINDER);
    }

    public TYPE getReminderType() {
        return reminderType;
    }

    public void setReminderType(TYPE reminderType) {
        this.reminderType = reminderType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(Date reminderDate) {
        this.reminderDate = reminderDate;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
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

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
