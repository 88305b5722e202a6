package fm.qingting.common.digest;

public class HexUtil {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    /** Two hex digits a byte, in the requested letter case. */
    public static String encode(byte[] bytes, boolean lowerCase) {
        char[] digits = lowerCase ? LOWER : UPPER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask clears the sign bits the shift carries in, e.g. byte -85 (0xAB) gives "ab".
            // An empty array gives "".
            out[2 * i] = digits[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = digits[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
