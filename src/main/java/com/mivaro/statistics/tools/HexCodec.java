/*
 * Decodes a string of hex digit pairs in two passes. First, each pair becomes one byte through
 * hexToBytes, and that byte becomes a one-character string. Then each consecutive pair of those
 * strings is folded into one output character by fixed arithmetic.
 */
package com.mivaro.statistics.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 16进制解码类.
 */
public final class HexCodec {

    /**
     * 将16进制字符串转为字节数组
     *
     * @param in
     * @return
     */
    private static byte[] hexToBytes(final String in) {
        final int tmpSize = 2;
        // Integer division drops a trailing odd digit. A pair that is not valid hex makes
        // Integer.valueOf throw NumberFormatException.
        byte[] tempbyte = new byte[in.length() / tmpSize];
        for (int ctr = 0; ctr < tempbyte.length; ctr++) {
            tempbyte[ctr] = Integer.valueOf(in.substring(tmpSize * ctr, tmpSize * ctr + tmpSize), 16).byteValue();
        }
        return tempbyte;
    }

    /**
     * 按两个字符一组解码，每两组合成一个字符.
     */
    public static String decodeHexPairs(final String value) throws Exception {
        if (value != null && value.length() != 0) {
            final int mixCount = 13;
            StringBuffer sb = new StringBuffer();
            int hexLenght = value.length();
            List<String> hexStrList = new ArrayList<String>();
            // The bound length - 1 stops before an unpaired last character, so odd-length input
            // loses its final digit.
            for (int index = 0; index < hexLenght - 1; index += 2) {
                String tempHexStr = value.substring(index, index + 2);
                hexStrList.add(new String(hexToBytes(tempHexStr)));
            }
            int listSize = hexStrList.size();
            // An odd number of decoded strings leaves the last one unused.
            int maxLoop = listSize / 2;
            for (int ldx = 0; ldx < maxLoop; ldx++) {
                int positionIndex = ldx * 2;
                char[] hexStr1 = hexStrList.get(positionIndex).toCharArray();
                char[] hexStr2 = hexStrList.get(positionIndex + 1).toCharArray();
                // Computes (c1 - 'a' + 10) + (c2 - 'A' + 5) * 13 and casts it to char. For
                // example, c1 = 'a' and c2 = 'A' give 10 + 5 * 13 = 75, which is 'K'.
                sb.append((char) ((char) ((hexStr1[0] - 'a') + 10) + (char) (hexStr2[0] - 'A' + 5) * mixCount));
            }
            return sb.toString();
        } else {
            // Null or empty input yields null rather than an empty string.
            return null;
        }
    }
}
