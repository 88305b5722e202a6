/*
 * Computes MD5 digests of UTF-8 text or raw bytes, optionally as hex through HexUtil; md5Hex feeds
 * md5, which feeds digest, and each thread reuses its own MessageDigest.
 */
package fm.qingting.common.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.text.Charsets;

public class Md5Util {

    public static String md5Hex(String plainText, boolean lowerCase) {
        return HexUtil.encode(md5(plainText), lowerCase);
    }

    public static byte[] md5(String plainText) {
        return Md5Util.digest(plainText.getBytes(Charsets.UTF_8));
    }

    /**
     * MessageDigest holds mutable state, so each thread gets its own instance, created on its
     * first get().
     */
    private static ThreadLocal<MessageDigest> digests = new ThreadLocal<MessageDigest>() {
        protected MessageDigest createDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected MessageDigest initialValue() {
            return createDigest();
        }
    };

    public static byte[] digest(byte[] data) {
        MessageDigest messageDigest = digests.get();
        // Clears anything a previous, interrupted use on this thread left behind.
        messageDigest.reset();
        messageDigest.update(data);
        return messageDigest.digest();
    }
}
