package com.mivaro.statistics.beans;

/** A foreground session: its start and end time, sent as "start|end". */
public final class TimeEntry {
    private final String startTime;
    private final String endTime;

    public TimeEntry(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Neither time is checked or reordered; a null one prints as "null".
        return startTime + "|" + endTime;
    }
}
