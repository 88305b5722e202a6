/*
 * Converts a colon-separated duration into whole seconds, with the last field as seconds, the one
 * before as minutes and the one before that as hours; null or empty input gives 0.
 */
package com.zalnera.editersdk;

public class DurationParser {
    public static String TAG = "---PPYSDK---";
    public static long parseToSeconds(String durationStr) {
        if (durationStr != null && !durationStr.isEmpty()) {
            String[] parts = durationStr.split(":");
            if (parts.length >= 4 || parts.length <= 0) {
                return 0;
            }
            if (parts.length == 3) {
                // For example "1:02:03" gives 3600 + 120 + 3 = 3723; a non-numeric field makes
                // Long.parseLong throw NumberFormatException.
                return Long.parseLong(parts[0]) * 60 * 60 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
            } else if (parts.length == 2) {
                return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
            } else if (parts.length == 1) {
                return Long.parseLong(parts[0]);
            }
        }
        return 0;
    }
}
