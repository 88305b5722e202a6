/*
 * Builds Strings from bytes by charset name, returning null for null input and turning
 * UnsupportedEncodingException into an IllegalStateException whose message starts with the charset
 * name.
 */
package lordevan.org.apache.commons.codec.binary;

import java.io.UnsupportedEncodingException;

public class StringUtils {
    private static IllegalStateException unsupportedEncoding(String charsetName, UnsupportedEncodingException e) {
        return new IllegalStateException(charsetName + ": " + e);
    }

    public static String newStringUtf8(byte[] bytes) {
        // Every Java platform must support UTF-8, so this path does not reach the
        // unsupported-encoding branch.
        return newString(bytes, "UTF-8");
    }

    public static String newString(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        } else {
            try {
                return new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                throw unsupportedEncoding(charsetName, e);
            }
        }
    }
}
