/*
 * Stream formats for log records, each pairing a display name with an integer code; toString
 * returns the name and toInt the code.
 */
package com.zalnera.ppylogsdk.mode;

/**
 * LogDtType
 */
public enum LogDtType {
    // LogDtType
    UNKNOW_TYPE("UNKNOW_TYPE", 0),
    RTMP("RTMP", 1),
    HLS("HLS", 2),
    FLV("FLV", 3),
    MP4("MP4", 4);

    private String name = "";
    private int index = 0;

    private LogDtType(String name, int index) {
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
     * Turns a code back into its constant, so get(x.toInt()) gives x; 0, negatives and codes above
     * 4, such as 7, give UNKNOW_TYPE.
     */
    public static LogDtType get(int index) {
        if (index == 1) {
            return RTMP;
        } else if (index == 2) {
            return HLS;
        } else if (index == 3) {
            return FLV;
        } else if (index == 4) {
            return MP4;
        }
        return UNKNOW_TYPE;
    }
}
