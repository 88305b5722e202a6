/*
 * Holds one reminder for display: its id, title, trigger time (datetime), event time, and a base
 * time that splits reminders into upcoming and past when sorting. compareTo puts items with no
 * trigger time first, then upcoming ones earliest first, then past ones latest first.
 */
package com.mivaro.aiheadset.calendar;

import com.mivaro.aiheadset.utils.StringUtils;

public class CalendarReminderInfo implements Comparable<CalendarReminderInfo>{
    private String id;
    private String title;
    /**
     * -1 means no trigger time; any negative value sorts before every item whose time is set.
     */
    private long datetime = -1;
    private long eventTime = -1;
    /**
     * With the default 0, every non-negative datetime counts as upcoming, so set times sort in
     * plain ascending order.
     */
    private long compareBaseTime = 0;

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

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public long getCompareBaseTime() {
        return compareBaseTime;
    }

    public void setCompareBaseTime(long compareBaseTime) {
        this.compareBaseTime = compareBaseTime;
    }

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public int compareTo(CalendarReminderInfo another) {
        // A null argument sorts after this item.
        if(another == null){
            return -1;
        }
        if(datetime < 0){
            if(another.datetime < 0){
                return 0;
            } else {
                return -1;
            }
        } else {
            if(another.datetime < 0){
                return 1;
            } else {
                // 两个都不是空
                if(datetime == another.datetime){
                    return 0;
                } else if(datetime < compareBaseTime){
                    if(another.datetime < compareBaseTime){
                        return long2Int(another.datetime - datetime);
                    } else {
                        return 1;
                    }
                } else {
                    if(another.datetime < compareBaseTime){
                        return -1;
                    } else {
                        return long2Int(datetime - another.datetime);
                    }
                }
            }
        }
    }

    /**
     * Reduces a difference to its sign, so a large long gap cannot wrap around when it is narrowed
     * to an int.
     */
    private int long2Int(long x){
        if(x > 0){
            return 1;
        } else if(x < 0){
            return -1;
        } else {
            return 0;
        }
    }
}
