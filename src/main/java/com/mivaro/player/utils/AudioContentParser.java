package com.mivaro.player.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads back what {@link TextFormatUtils} put into an audio item's content line.
 */
public class AudioContentParser {

    /**
     * Only the shape is checked, so digits that form no real time still match. The first match in
     * the content wins.
     */
    private static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    /**
     * The publish time (yyyy-MM-dd HH:mm:ss) in the content, or null if it holds none.
     */
    public static String getTimePublic(String content) {
        if (content == null) {
            return null;
        }
        Matcher matcher = TIME.matcher(content);
        return matcher.find() ? matcher.group() : null;
    }
}
