/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions use the key string's ASCII bytes as the AES key and the same
 * bytes as the IV. A value therefore decrypts only with the exact key string that encrypted it,
 * and that string must be 16 characters so the IV fills one 16-byte block.
 */
package com.mivaro.mobile.login.commonlib.utils;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptUitl {
    /**
     * Ten key strings of 16 ASCII characters each, the length the AES key and the IV both need
     * here.
     */
    public static String[] keys = {
            "PLACEHOLDERKEY00",
            "PLACEHOLDERKEY01",
            "PLACEHOLDERKEY02",
            "PLACEHOLDERKEY03",
            "PLACEHOLDERKEY04",
            "PLACEHOLDERKEY05",
            "PLACEHOLDERKEY06",
            "PLACEHOLDERKEY07",
            "PLACEHOLDERKEY08",
            "PLACEHOLDERKEY09",
    };

    /**
     * Reverses encryptAES: Base64-decodes the input, decrypts and removes the padding, then builds
     * the string with the platform default charset. Any failure, such as a wrong key, bad Base64,
     * broken padding or a null argument, is swallowed and gives null.
     */
    public static String decryptAES(String original,String key){
        try{
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher1 = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must match the one used to encrypt; it comes from the key itself, so no IV
            // travels with the ciphertext.
            cipher1.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(key.getBytes()));
            byte[] ans = cipher1.doFinal(Base64.decodeBase64(original.getBytes("ASCII")));
            String reslutString = new String(ans);
            return reslutString;
        }catch(Exception e){
            return null;
        }

    }

    /**
     * Encrypts the text's default-charset bytes and returns them as Base64; on any exception it
     * prints the stack trace and returns null rather than throwing, so callers must check for
     * null.
     */
    public static String encryptAES(String orignStr, String key){
         try{
             byte[] raw = key.getBytes("ASCII");
             SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
             Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
             cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(key.getBytes("ASCII")));
             byte[] encrypted = cipher.doFinal(orignStr.getBytes());
             String encryVal = Base64.encodeBase64String(encrypted);
             return encryVal;
         }catch (Exception e){
             e.printStackTrace();
         }
          return null;
     }

    /**
     * Round trip: encrypts a sample string with one listed key, decrypts it with the same key and
     * prints both, so the second printed value should equal the input.
     */
    public static void main(String[] args) {
        String str = encryptAES("13900000000;3;808", "PLACEHOLDERKEY03");
        System.out.println("");
        System.out.println(str);
        String decrypted = decryptAES(str, "PLACEHOLDERKEY03");
        System.out.println("");
        System.out.println(decrypted);
    }
}
