package com.mivaro.player.utils;

/**
 * Builds an audio item's content line: a label followed by a value (e.g. the program's update
 * time).
 */
public class TextFormatUtils {

    /**
     * A null label or value counts as empty, and no separator is added, so the label must end with
     * its own.
     */
    public static String format(String label, String value) {
        return (label == null ? "" : label) + (value == null ? "" : value);
    }
}
