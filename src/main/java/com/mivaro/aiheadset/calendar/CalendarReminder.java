/*
 * Holds one reminder entry built by CalendarHelper.getReminders: event id, title, next alert time,
 * a second reminder time and the cutoff that separates past entries from upcoming ones. Its
 * ordering puts unset (negative) times first, then upcoming entries earliest first, then past
 * entries latest first.
 */
package com.mivaro.aiheadset.calendar;

import com.mivaro.aiheadset.utils.StringUtils;

public class CalendarReminder implements Comparable {
    private String eventId;
    private String title;
    private long datetime = -1;//Next time of reminder. (ms).
    private long reminderTime= -1;//reminder time
    private long cutoffTime = 0;// The cutoff time of previous or future

    @Override
    public int compareTo(Object o) {
        return compareWith((CalendarReminder)o);
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setCutoffTime(long cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    /**
     * Compares against o1 using only this entry's cutoffTime; a null o1, or a negative datetime
     * here while o1's is not, gives -1. Example with cutoff 100: 120 sorts before 150 (both
     * upcoming), 80 before 50 (both past), and 150 before 80.
     */
    public int compareWith(CalendarReminder o1) {
        if (o1 == null) {
            return -1;
        } else {
            if (this.datetime < 0) {
                if (o1.datetime < 0) return 0;
                else return -1;
            } else {
                if (o1.datetime < 0) return 1;
            }

            if (this.datetime == o1.datetime) {
                return 0;
            }

            // if either eventTime is past
            if (this.datetime < cutoffTime) {
                if (o1.datetime < cutoffTime) return sign(-(this.datetime - o1.datetime));
                else return 1;
            } else {
                if (o1.datetime < cutoffTime) return -1;
                return sign(this.datetime - o1.datetime);
            }
        }
    }

    private int sign(long x) {
        if (x > 0) return 1;
        else if (x < 0) return -1;
        return 0;
    }
}
