package com.mivaro.mobile.ebuy.snsdk.util;

/**
 * Base64 of the standard alphabet, without line breaks.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline; DEFAULT would insert line
        // breaks.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException when the text is no Base64
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
