package com.mivaro.aiheadset.utils;

import com.mivaro.aiheadset.tostring.ToStringUtils;

import java.util.List;

public class StringUtils2 {

    /**
     * A null list gives "[]".
     */
    public static String listToString(List<?> list) {
        return "[" + listToStringWithSeparator(list, ", ") + "]";
    }

    public static String listToStringWithSeparator(List<?> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Each element is appended as String.valueOf does it, so a null element shows as
            // "null".
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /** The object's fields, as ToStringUtils writes them. */
    public static String objectToString(Object object) {
        return ToStringUtils.describe(object);
    }

    public static String describeObject(Object object) {
        return ToStringUtils.describe(object);
    }

    public static String removeWhitespace(String text) {
        // "\\s" matches only ASCII whitespace, so a full-width space (U+3000) is kept.
        return text == null ? null : text.replaceAll("\\s", "");
    }
}
