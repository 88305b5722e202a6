/*
 * Playback kinds for log records (on demand, live, short video), each pairing a name string with a
 * code from 0 to 3.
 */
package com.zalnera.ppylogsdk.mode;

/**
 * LogPlayType
 */
public enum LogPlayType {
    // LogPlayType
    UNKNOW_TYPE("UNKNOW_TYPE", 0),
    VOD("VOD", 1),
    LIVE("LIVE", 2),
    //短视频类型
    SHORT_VOD("SHORT_VOD", 3);

    private String name = "";
    private int index = 0;

    private LogPlayType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String toString() {
        return name;
    }

    public int toInt() {
        return index;
    }

    /**
     * get(x.toInt()) returns x for every constant; unmatched codes such as 4 or -1 fall back to
     * UNKNOW_TYPE.
     */
    public static LogPlayType get(int index) {
        if (index == 1) {
            return VOD;
        } else if (index == 2) {
            return LIVE;
        } else if (index == 3) {
            return SHORT_VOD;
        }
        return UNKNOW_TYPE;
    }
}
