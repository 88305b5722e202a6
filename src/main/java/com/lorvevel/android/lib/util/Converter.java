package com.lorvevel.android.lib.util;

/**
 * Byte helpers for RACE packets, which are little-endian.
 */
public class Converter {

    /** The two bytes of a short, low byte first. */
    public static byte[] ShortToBytes(short value) {
        // 0x1234 gives {0x34, 0x12}.
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /** Same as ShortToBytes: low byte first. */
    public static byte[] shortToBytes(short value) {
        return ShortToBytes(value);
    }

    /** The short made of a high and a low byte. */
    public static short BytesToShort(byte high, byte low) {
        // Takes the high byte first, the reverse of ShortToBytes' order, so BytesToShort(b[1],
        // b[0]) undoes it. (0x12, 0x34) gives 0x1234.
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            // Null gives an empty string rather than an exception. Each byte becomes two
            // upper-case hex digits.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
