/*
 * Converts byte arrays to and from text using the standard 64-character alphabet with '=' padding.
 * encode walks the input three bytes at a time, turning each 24-bit group into four table
 * characters, then pads a trailing one- or two-byte remainder. decode strips spaces, tabs and CRLF
 * pairs, requires a multiple of four characters, rebuilds three bytes per group and drops one
 * trailing byte per '=' seen; indexOfBase64Char maps each character back to its 6-bit value.
 */
package com.mivaro.sastatistics.tools.crypto;

/**
 * 自定义的Base64编码与解码类
 */
public final class Base642 {

    /**
     * Base64字节编码
     *
     * @param bytes 字节数组
     * @return Base64编码后的字符串
     */
    public static String encode(final byte[] bytes) {
        // A character's position in this table is its 6-bit value; indexOfBase64Char uses the same
        // table, so encode and decode agree.
        final String chartable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        final char cpad = '=';
        final StringBuffer sb = new StringBuffer();
        int i = 0;
        // The loop stops after the last full 3-byte group, leaving i at the start of any 1- or
        // 2-byte remainder; an empty array yields "".
        for (i = 0; i < bytes.length - bytes.length % 3; i += 3) {
            // Masking after each shift keeps only the wanted bits, so the sign extension of
            // negative bytes never reaches the table index.
            sb.append(chartable.charAt((byte) (bytes[i] >> 2 & 0x3f)));
            sb.append(chartable.charAt((byte) (((bytes[i] & 0x03) << 4) + (bytes[i + 1] >> 4 & 0x0f))));
            sb.append(chartable.charAt((byte) (((bytes[i + 1] & 0x0f) << 2) + (bytes[i + 2] >> 6 & 0x03))));
            sb.append(chartable.charAt((byte) (bytes[i + 2] & 0x3f)));
        }
        final int p = bytes.length % 3;
        if (p != 0) {
            // Two leftover bytes give 16 bits: three characters, the last filled out with two zero
            // bits, plus one '='; e.g. 0x4D 0x61 gives indices 19, 22, 4 and so "TWE=".
            if (p == 2) {
                sb.append(chartable.charAt((byte) (bytes[i] >> 2 & 0x3f)));
                sb.append(chartable.charAt((byte) (((bytes[i] & 0x03) << 4) + (bytes[i + 1] >> 4 & 0x0f))));
                sb.append(chartable.charAt((byte) ((bytes[i + 1] & 0x0f) << 2)));
                sb.append(cpad);
            } else if (p == 1) {
                // One leftover byte gives two characters, the second holding its low two bits
                // followed by four zero bits, plus "==".
                sb.append(chartable.charAt((byte) (bytes[i] >> 2 & 0x3f)));
                sb.append(chartable.charAt((byte) ((bytes[i] & 0x03) << 4)));
                sb.append(cpad);
                sb.append(cpad);
            }
        }
        return sb.toString();
    }

    /**
     * Base64字节解码
     *
     * @param base64String Base64编码后的字符串
     * @return 原字节数组
     * @throws Exception 解码异常
     */
    public static byte[] decode(final String base64String) throws Exception {
        final StringBuffer sb = new StringBuffer(base64String);
        int i = 0;
        char c = ' ';
        // 去除空格、制表符以及\r\n换行
        while (i < sb.length()) {
            final char current = sb.charAt(i);
            // A '\n' right after '\r' removes both characters; stepping back two and then forward
            // one leaves i on the character after the pair. A lone '\r' or '\n' stays and later
            // fails as a bad character.
            if (c == '\r' && current == '\n') {
                sb.deleteCharAt(i);
                sb.deleteCharAt(i - 1);
                i -= 2;
            } else if (current == '\t') {
                sb.deleteCharAt(i);
                --i;
            } else if (current == ' ') {
                sb.deleteCharAt(i);
                --i;
            }
            ++i;
            c = current;
        }
        // After stripping, the text must split into whole four-character groups, so "TWE" throws
        // here.
        if (sb.length() % 4 != 0) {
            throw new Exception("Base64 decoding invalid length");
        }
        // Sized for three bytes per group before the padding is known; the padding is trimmed at
        // the end.
        final byte[] toReturn = new byte[sb.length() / 4 * 3];
        int pad = 0;
        int index = 0;
        int groupStart = 0;
        while (groupStart < sb.length()) {
            int w = 0;
            int charIndex = 0;
            while (charIndex < 4) {
                byte b;
                // '=' contributes zero bits and counts toward pad wherever it appears in a group.
                if (sb.charAt(groupStart + charIndex) == '=') {
                    ++pad;
                    b = 0;
                } else {
                    b = indexOfBase64Char(sb.charAt(groupStart + charIndex));
                }
                if (b == -1) {
                    throw new Exception("Base64 decoding bad character");
                }
                // Four 6-bit values build a 24-bit word; "TWE=" gives 19·64³+22·64²+4·64+0 =
                // 0x4D6100, split below into 0x4D, 0x61, 0x00.
                w = w * 64 + b;
                ++charIndex;
            }
            toReturn[index++] = (byte) (w >> 16 & 0xFF);
            toReturn[index++] = (byte) (w >> 8 & 0xFF);
            toReturn[index++] = (byte) (w & 0xFF);
            groupStart += 4;
        }
        // Each '=' drops one trailing byte, so "TWE=" returns 0x4D 0x61.
        final byte[] ret = new byte[toReturn.length - pad];
        System.arraycopy(toReturn, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * 解码 索引
     *
     * @param c 迭代解码字节
     * @return 索引
     */
    private static byte indexOfBase64Char(final char c) {
        final String chartable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        // Linear search of the alphabet; -1 for any other character, which decode turns into an
        // exception.
        for (byte i = 0; i < 64; ++i) {
            if (chartable.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
