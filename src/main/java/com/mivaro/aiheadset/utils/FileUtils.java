package com.mivaro.aiheadset.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * File and digest helpers (the members the build's callers use so far).
 */
public class FileUtils {

    /**
     * The SHA-1 of the text as 40 lower-case hex characters, or null where it can't be made.
     */
    public static String getHash(String text) {
        return hex("SHA-1", text);
    }

    /**
     * The MD5 of the text as 32 lower-case hex characters (the request signature), or null.
     */
    public static String digest(String text) {
        return hex("MD5", text);
    }

    private static String hex(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
