/*
 * Hex-encodes MessageDigest output for strings: digestHex hashes the trimmed input and returns the
 * full lowercase hex, falling back to the input itself, while shortDigestHex hashes the untrimmed
 * text and keeps a 16-character slice, falling back to an empty string.
 */
package com.valbelix.storage;

import java.security.MessageDigest;

public class DigestUtils {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 对去除首尾空白后的输入计算摘要并转为小写十六进制；失败时返回原输入。
     */
    public static String digestHex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // Trimming first means inputs that differ only in leading or trailing whitespace give
            // the same digest; getBytes uses the platform default charset.
            digest.update(input.trim().getBytes());
            byte[] md = digest.digest();
            return toHex(md);
        } catch (Throwable e) {
            e.printStackTrace();
            return input;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Masking before the unsigned shift keeps the sign bit out: byte -85 (0xAB) gives
            // index 10 here and 11 on the next line, so "ab".
            sb.append(hexDigits[(aByte & 0xf0) >>> 4]);
            sb.append(hexDigits[aByte & 0xf]);
        }
        return sb.toString();
    }

    /**
     * 计算摘要的小写十六进制形式并取第 8 到 24 位；失败时返回空串。
     */
    public static String shortDigestHex(String txt) {
        String p = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(txt.getBytes());
            byte[] md = digest.digest();
            StringBuilder sb = new StringBuilder("");
            // Each byte widens to int with its sign, so -1 becomes 255 after adding 256, and
            // values under 16 get a leading zero to keep two characters per byte.
            for (int j : md) {
                int i = j;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            // Keeps characters 8 to 23, the hex of digest bytes 4 to 11; a digest shorter than 12
            // bytes makes substring throw, which leaves p empty.
            p = sb.toString().substring(8, 24);
        } catch (Throwable ignored) {
        }
        return p;
    }
}
