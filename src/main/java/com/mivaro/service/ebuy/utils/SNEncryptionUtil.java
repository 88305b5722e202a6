package com.mivaro.service.ebuy.utils;

import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and encryption of the values that the shop's servers expect encoded.
 */
public class SNEncryptionUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMD5Str(String str) {
        try {
            // A null str throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff stops negative bytes from sign-extending, and %02x pads to two
                // digits, so 0x0a gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Gives "" when the platform has no MD5, so callers get no exception.
            return "";
        }
    }

    /**
     * The UTF-8 bytes encrypted with the RSA public key (Base64 X.509), as Base64.
     */
    public static String encryptRSA(String strData, String strPublicKey) throws GeneralSecurityException {
        byte[] encryptBytes = new RSACoder().encryptByPublicKey(strData.getBytes(StandardCharsets.UTF_8), strPublicKey);
        // Base64, so the ciphertext bytes can travel as text.
        return Base64Coder.encryptBase64String(encryptBytes);
    }
}
