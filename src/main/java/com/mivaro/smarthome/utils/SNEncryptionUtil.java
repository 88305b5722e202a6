/*
 * Converts strings to and from RSA form through RSACoder. Encryption takes the UTF-8 bytes and
 * returns Base64 text, and decryption reverses that with the private key. Signing passes the
 * string's bytes to RSACoder.sign. Keys are passed as strings in whatever form RSACoder expects.
 */
package com.mivaro.smarthome.utils;

import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SNEncryptionUtil {


    /**
     * 字符串数据通过RSA公钥算法加密，然后转换成Base64编码
     *
     * @return base64 编码字符串
     */
    public static String encryptRSA(String strData, String strPublicKey) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] byteData = strData.getBytes("UTF-8");
        String strDataTmp = new String(byteData, "UTF-8");
        byteData = strDataTmp.getBytes("UTF-8");
        RSACoder encryptor = new RSACoder();
        byte[] encryptBytes = encryptor.encryptByPublicKey(byteData, strPublicKey);
        return Base64Coder.encryptBase64String(encryptBytes);
    }

    /**
     * RSA解密base64编码数据
     */
    public static String decryptRSA(String strData, String strPrivateKey) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Expects Base64 text such as encryptRSA returns; the decrypted bytes are read as UTF-8,
        // matching the encoding used there.
        byte[] byteData = Base64Coder.decryptBase64(strData);

        RSACoder decryptor = new RSACoder();
        byte[] decryptBytes = decryptor.decryptByPrivateKey(byteData, strPrivateKey);
        return new String(decryptBytes, "UTF-8");
    }

    /**
     * 对字符串数据进行RSA签名
     *
     * @return 签名字符串
     */
    public static String signRSA(String strData, String strKey) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        RSACoder signer = new RSACoder();
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android, so
        // the bytes signed there match the encoding used by encryptRSA.
        return signer.sign(strData.getBytes(), strKey);
    }


}
