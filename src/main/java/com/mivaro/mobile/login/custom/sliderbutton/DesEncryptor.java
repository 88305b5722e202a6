/*
 * Triple-DES-encrypts a string under a caller-supplied key and returns the ciphertext as uppercase
 * hex: encryptHex turns both strings into bytes, encrypt runs the cipher, and toHex formats the
 * result.
 */
package com.mivaro.mobile.login.custom.sliderbutton;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class DesEncryptor {
    /**
     * 3DES加密
     */
    private static byte[] encrypt(byte[] encryptKey, byte[] encryptText, int flag) throws Exception {
        // 生成密钥
        SecretKey deskey = new SecretKeySpec(encryptKey, "DESede");
        // 加密
        Cipher cipher = Cipher.getInstance("DESede");
        // Flag 1 selects ECB without padding, so the text's byte length must be a multiple of 8 or
        // doFinal throws.
        if (flag == 1) {
            cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        }
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        return cipher.doFinal(encryptText);
    }


    private static String toHex(byte[] encryptText) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < encryptText.length; i++) {
            // Masking with 0xFF avoids sign extension; for example, byte -1 gives "ff", which
            // becomes "FF".
            String s = Integer.toHexString(encryptText[i] & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            buf.append(s.toUpperCase());
        }
        return buf.toString();
    }

    public static String encryptHex(String key, String str, int flag) throws Exception {
        byte[] encryptResult = encrypt(key.getBytes(), str.getBytes(), flag);
        String sEncryptResult = toHex(encryptResult);
        return sEncryptResult;
    }
}
