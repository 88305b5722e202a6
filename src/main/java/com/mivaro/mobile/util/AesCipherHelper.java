/*
 * Builds AES encrypt and decrypt ciphers from a text key and offers encryption through one shared
 * instance. The static instance is constructed when the class loads, using the static key field as
 * it stands at that moment. getInstance stores its argument in that field and returns the shared
 * instance. encrypt passes the whole buffer through the prepared cipher in one doFinal call.
 */
package com.mivaro.mobile.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密解密
 */
public class AesCipherHelper {
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private static String cipherKey = null;
    private static AesCipherHelper instance = new AesCipherHelper(cipherKey);

    /**
     * The key text is GBK-encoded and fitted into exactly 16 bytes, the AES-128 key size. A 5-byte
     * key fills bytes 0 to 4 and leaves the rest zero, while a 20-byte key keeps only its first 16
     * bytes. Setup exceptions are swallowed, which leaves the cipher fields null.
     */
    private AesCipherHelper(String cipherKey) {
        if (TextUtils.isEmpty(cipherKey)) {
            cipherKey = "AES_KEY_PLACEHOLDER";
        }
        byte[] keyBytes = null;
        try {
            keyBytes = cipherKey.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }
        byte[] buf = new byte[16];
        if (keyBytes == null) {
            return;
        }

        int i = 0;
        while (i < keyBytes.length && i < buf.length) {
            buf[i] = keyBytes[i];
            i++;
        }

        SecretKeySpec key = new SecretKeySpec(buf, "AES");
        try {
            this.encryptCipher = Cipher.getInstance("AES");
            // Modes 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, and the bare "AES"
            // transformation takes the provider's default mode and padding.
            this.encryptCipher.init(1, key);
            this.decryptCipher = Cipher.getInstance("AES");
            this.decryptCipher.init(2, key);
        } catch (NoSuchAlgorithmException e2) {
        } catch (NoSuchPaddingException e3) {
        } catch (InvalidKeyException e4) {
        }
    }


    public static AesCipherHelper getInstance(String cipherKey) {
        AesCipherHelper.cipherKey = cipherKey;
        return instance;
    }

    public byte[] encrypt(byte[] buffer) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return this.encryptCipher.doFinal(buffer);
    }


}
