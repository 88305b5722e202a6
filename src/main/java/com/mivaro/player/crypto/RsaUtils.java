/*
 * Wraps java.security RSA operations for keys given as Base64 text. sign decodes a PKCS#8 private
 * key and returns a Base64 signature. encrypt decodes an X.509 public key and encrypts data of any
 * length in chunks. Both methods throw on bad input instead of returning null.
 */
package com.mivaro.player.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static String sign(byte[] data, String priKey) throws Exception {
        // 解码 PKCS8 格式的私钥
        PrivateKey privateK = null;
        byte[] decodedKey = Base64.decode(priKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(decodedKey);
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        privateK = keyf.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance("");//选择签名算法
        signature.initSign(privateK);
        signature.update(data);
        // Base64.DEFAULT wraps lines and ends with a newline, so the returned string contains line
        // breaks.
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);

    }

    public static byte[] encrypt(byte[] plainText, String publicKey) throws Exception {
        // 117 is the PKCS#1 v1.5 padding limit for a 128-byte modulus (128 − 11); a longer block
        // would make doFinal throw.
        int MAX_ENCRYPT_BLOCK = 117;
        PublicKey puKey = null;
        byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        puKey = keyf.generatePublic(x509KeySpec);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, puKey);
        int textLength = plainText.length;
        int offset = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段加密
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each doFinal encrypts one chunk and resets the cipher. For example, 250 bytes run as
        // 117, 117 and 16, and the three ciphertext blocks are appended in order. An empty input
        // returns an empty array.
        while (textLength - offset > 0) {
            if (textLength - offset > MAX_ENCRYPT_BLOCK) {
                cache = c.doFinal(plainText, offset, MAX_ENCRYPT_BLOCK);
            } else {
                cache = c.doFinal(plainText, offset, textLength - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] enBytes = out.toByteArray();
        out.close();
        return enBytes;
    }
}
