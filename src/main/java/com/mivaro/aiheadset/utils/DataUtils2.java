/*
 * Small helpers that detect numeral characters and print byte arrays as a length-prefixed run of
 * uppercase hex.
 */
package com.mivaro.aiheadset.utils;

public class DataUtils2 {
    /**
     * 判断是否是数字。
     */
    public static boolean isNumeralChar(char ch) {
        // ASCII digits match first; otherwise the char must equal one of the listed Chinese
        // numeral and unit characters, so full-width digits give false.
        if (ch >= '0' && ch <= '9') {
            return true;
        } else {
            char[] num_c = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十', '百', '千',
                    '万', '亿'};
            for (char temp : num_c) {
                if (ch == temp) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * A null array stays null here, while the two-argument form returns "" for it.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        return toHexString(data, data.length);
    }
    /**
     * Prints min(length, data.length) bytes; a negative length breaks on the first pass and yields
     * "[0bytes] 0x".
     */
    public static String toHexString(byte[] data, int length) {
        if (data == null || data.length == 0) {
            return "";
        }

        if (length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("0x");
        int Nseq =0;
        for (int i = 0; i < data.length; i++) {
            if (i >= length){
                break;
            }
            // Nseq ends as the count of bytes actually printed, which becomes the prefix.
            Nseq = i + 1;
            // 读取字节数组内容时要和 0xFF 进行与运算，否则会出现乱码。
            int num = data[i] & 0xFF;

            String hex = "";
            // Each byte becomes exactly two uppercase digits, with zero and values below 16
            // padded: bytes {0x00, 0x0A, 0xFF} with length 2 give "[2bytes] 0x000A".
            if(num == 0) {
                hex = "00";
                builder.append(hex);
            } else if(num < 16) {
                hex = Integer.toHexString(num);
                builder.append("0");
                builder.append(hex.toUpperCase());
            } else {
                // 子节 --> 11111111 --> int 255 --> 0x000000FF --> hex "FF"
                hex = Integer.toHexString(num);
                builder.append(hex.toUpperCase());
            }

        }

        builder.insert(0,"["+Nseq +"bytes] ");

        return builder.toString();
    }

}
