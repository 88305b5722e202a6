package com.mivaro.framework.security.asymmetric;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 非对称加解密接口
 *
 */
public interface AsymmetricCoder {
    /**
     * 生成密钥
     */
    Map<String, Object> initKey(String algorithm) throws NoSuchAlgorithmException;

    /**
     * 取得公钥
     */
    String getPublicKey(Map<String, Object> keyMap);

    /**
     * 取得私钥
     */
    String getPrivateKey(Map<String, Object> keyMap);

    /**
     * 私钥加密
     */
    byte[] encryptByPrivateKey(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * 公钥加密
     */
    byte[] encryptByPublicKey(byte[] data, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * 私钥解密
     */
    byte[] decryptByPrivateKey(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * 公钥解密
     */
    byte[] decryptByPublicKey(byte[] data, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * 签名
     */
    String sign(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException;

    /**
     * 验证签名
     */
    boolean verify(byte[] data, String publicKey, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException;
}
