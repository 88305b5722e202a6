/*
 * Playback quality levels for log records, each holding a display label and a code from 0 to 4;
 * toString returns the label, so LIUCHANG prints its Chinese label rather than "LIUCHANG".
 */
package com.zalnera.ppylogsdk.mode;

/**
 * LogPlayMode
 */
public enum LogPlayMode {
    // LogPlayMode
    UNKNOW_TYPE("UNKNOW_TYPE", 0),
    LIUCHANG("流畅", 1),
    GAOQING("高清", 2),
    CHAOQING("超清", 3),
    LANGUANG("蓝光", 4);

    private String name = "";
    private int index = 0;

    private LogPlayMode(String name, int index) {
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
     * Inverse of toInt for codes 1 to 4; any other code, including 0, yields UNKNOW_TYPE.
     */
    public static LogPlayMode get(int index) {
        if (index == 1) {
            return LIUCHANG;
        } else if (index == 2) {
            return GAOQING;
        } else if (index == 3) {
            return CHAOQING;
        } else if (index == 4) {
            return LANGUANG;
        }

        return UNKNOW_TYPE;
    }
}
