/*
 * Encrypts and decrypts with AES/CBC/PKCS5Padding, turning the ciphertext into Base64 text, and
 * also offers an RSA public-key encryptor and a byte-to-letters encoder. The instance methods use
 * the key and IV held in the lazily created singleton. The static Encrypt and the three-argument
 * decrypt take the key and IV from the caller. Both decrypt methods catch every exception and
 * return null, while the encrypt methods let cipher errors propagate to the caller.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.Base64;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES方式的加密解密
 */

public class AESOperator {
    /**
     * Key bytes come from this string's encoding, which is ASCII in decrypt and the default
     * charset in encrypt. AES accepts 16, 24 or 32 bytes, so the encoded length sets the key size.
     */
    private String sKey = "AES_KEY_16_CHARS";

    /** 偏移量 */
    private String ivParameter = "AES_IV_16_CHARS_";

    private static AESOperator instance = null;

    private AESOperator() {
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }

        return instance;
    }

    /**
     *
     * @param sSrc
     *            被加密串
     * @param Key
     *            密钥
     * @param iv
     *            偏移量
     */
    public static String Encrypt(String sSrc, String Key, String iv)
            throws Exception {
        if (Key == null) {
            return null;
        }
        // 判断Key是否为16位
        if (Key.length() != 16) {
            return null;
        }
        byte[] raw = Key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
        // The iv is not checked here: a null iv throws, and a length other than 16 bytes fails in
        // init, and both errors propagate to the caller.
        IvParameterSpec p = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, p);
        // Plaintext is UTF-8 encoded. PKCS5 always adds padding, so the ciphertext rounds up to
        // the next 16-byte block: 5 bytes become 16, and 16 bytes become 32.
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));

        return Base64.encode(encrypted);

    }

    /**
     *
     * @param content
     *            明文
     * @return 密文
     */
    public String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] raw = sKey.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(
                ivParameter.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

        byte[] bs = cipher.doFinal(content.getBytes("utf-8"));

        return Base64.encode(bs);// 此处使用BASE64做转码
    }

    /**
     *
     * @param content
     *            密文
     * @return 明文，失败时返回null
     */
    public String decrypt(String content) throws Exception {
        try {
            // ASCII here and the default charset in encrypt give the same bytes only for keys made
            // of ASCII characters.
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(
                    ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            // Any error from Base64 decoding, bad padding or a wrong key is caught below and
            // mapped to null, so callers cannot tell a bad key from bad input.
            byte[] bs = Base64.decode(content);
            bs = cipher.doFinal(bs);

            return new String(bs, "utf-8");
        } catch (Exception e) {
            return null;

        }
    }

    /**
     *
     * @param content
     *            密文
     * @return 明文，失败时返回null
     */
    public String decrypt(String content, String key, String iv) throws Exception {
        // Works the same as decrypt(String) but with the key and IV supplied by the caller. A null
        // key or iv throws inside the try and therefore also returns null.
        try {
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(
                    iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] bs = Base64.decode(content);
            bs = cipher.doFinal(bs);

            return new String(bs, "utf-8");
        } catch (Exception e) {
            return null;

        }
    }

    /**
     * 每个字节的高4位和低4位分别转成'a'-'p'的字符
     */
    public static String encodeBytes(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Each byte becomes two letters, high nibble first, so the output is twice the input
            // length; for example, 0x3F gives 'd' (3) then 'p' (15). The & 0xf masks the sign
            // extension of negative bytes, so 0xF0 gives 'p' and then 'a'.
            sb.append((char) (((b[i] >> 4) & 0xf) + ((int) 'a')));
            sb.append((char) ((b[i] & 0xf) + ((int) 'a')));
        }
        return sb.toString();
    }

    /**
     * 公钥加密
     *
     * @return 密文
     */
    public static String encryByPubKey(String sourceString,Context context) throws Exception {
        // base64编码的公钥模数
        String pubKey = YunxinChatConfig.getInstance(context).getGetChatTimelySessionAuthUrl();
        // The public exponent is a fixed Base64 string, and the modulus comes from the config
        // getter above.
        String exponentString = "AQAB";

        byte[]  decoded = Base64.decode(exponentString);
        byte[]  modulusBytes = Base64.decode(pubKey);
        // Signum 1 reads both byte arrays as unsigned big-endian magnitudes, so a leading high bit
        // cannot make the modulus or exponent negative.
        BigInteger e = new BigInteger(1,decoded);
        BigInteger modulus = new BigInteger(1,modulusBytes);

        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, e);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // PKCS#1 v1.5 padding limits input to the modulus length in bytes minus 11, and longer
        // input throws. The bytes here use the platform default charset.
        byte[] finalByte = cipher.doFinal(sourceString.getBytes());
        return Base64.encode(finalByte);


    }
}
