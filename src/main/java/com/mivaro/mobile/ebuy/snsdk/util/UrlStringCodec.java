package com.mivaro.mobile.ebuy.snsdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public final class UrlStringCodec {

    /**
     * Matches digits and dots, or hex digits and colons with optional brackets.
     */
    private static final Pattern IP = Pattern.compile("^[0-9.]+$|^\\[?[0-9a-fA-F:]+]?$");

    private UrlStringCodec() {
    }

    /**
     * The UTF-8 URL-decoded text; text that does not decode is returned as it is.
     */
    public static String decode(String text) {
        try {
            // '+' decodes to a space. A malformed % escape throws IllegalArgumentException, which
            // is caught below.
            return URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The cookie domain that covers a host and its siblings: "www.example.com" and "example.com"
     * give ".example.com"; an IP address or a one-label host is returned as it is.
     */
    public static String toCookieDomain(String host) {
        if (host == null || IP.matcher(host).matches()) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length < 2) {
            return host;
        }
        // Only the last two labels are kept: "a.b.example.com" gives ".example.com".
        return "." + labels[labels.length - 2] + "." + labels[labels.length - 1];
    }
}
