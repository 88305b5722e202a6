/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding, using one token as both key and IV and
 * carrying the ciphertext as Base64. encryptAES and decryptAES are inverses for the same token,
 * main runs one round trip, and any failure returns null instead of throwing.
 */
package com.mivaro.smarthome.utils;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The comments on the keys table number its entries 1 to 10, so entry 4 is keys[3].
 */
public class AesEncryptUitl {

    /**
     * 加密解密算法 执行步骤如下： 1.对密钥进行处理 2.对数据进行处理
     */

    public static String keys [] = { "PLACEHOLDERKEY01", // 1
                                    "PLACEHOLDERKEY02", //2
                                    "PLACEHOLDERKEY03",//3
                                    "PLACEHOLDERKEY04",//4
                                    "PLACEHOLDERKEY05",//5
                                    "PLACEHOLDERKEY06",//6
                                    "PLACEHOLDERKEY07",//7
                                    "PLACEHOLDERKEY08",//8
                                    "PLACEHOLDERKEY09",//9
                                    "PLACEHOLDERKEY10"//10
                                    };



    // 解密，密钥同时用作 IV
    public static String decryptAES(String encryptedData, String token) {
        try {
            // The token's ASCII bytes form the key, which must be 16, 24 or 32 bytes, and also the
            // IV, which must be exactly 16, so only 16-character tokens work.
            byte[] raw = token.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(token.getBytes()));
            // A wrong token or altered data usually fails the padding check and lands in the null
            // return.
            byte[] byteResult = cipher.doFinal(Base64.decodeBase64(encryptedData.getBytes("ASCII")));
            return new String(byteResult);
        } catch (Exception ex) {

        }
        return null;
    }


    // 加密，密钥同时用作 IV
    public static String encryptAES(String content, String token) {
            try {
                byte[] raw = token.getBytes("ASCII");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(token.getBytes("ASCII")));
                // Output is rounded up to whole 16-byte blocks: main's 17-character sample pads to
                // 32 bytes and prints as 44 Base64 characters.
                byte[] byteRresult = cipher.doFinal(content.getBytes());
                return Base64.encodeBase64String(byteRresult);
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return null;
    }

    public static void main(String[] args) {

        String content = "13800000000;3;808";
        String generatedKey = encryptAES(content,"PLACEHOLDERKEY04");
        System.out.println("");
        System.out.println(generatedKey);
        String result = decryptAES(generatedKey, "PLACEHOLDERKEY04");
        System.out.println("");
        System.out.println(result);
    }



}
