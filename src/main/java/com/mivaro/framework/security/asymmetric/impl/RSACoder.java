/*
 * Provides RSA key generation, encryption, decryption and signing behind AsymmetricCoder, with
 * keys passed between calls as Base64 text. initKey builds a 2048-bit pair into a map, and
 * getPublicKey and getPrivateKey turn its entries into Base64 strings of the keys' standard
 * encodings, X.509 for the public key and PKCS#8 for the private one. Each other method decodes
 * such a string, rebuilds the key through KeyFactory with the matching spec, and runs either an
 * RSA/ECB/PKCS1Padding cipher or an MD5withRSA signature over the data. Apart from constants no
 * state is kept, and every call makes its own KeyFactory, Cipher and Signature.
 */
package com.mivaro.framework.security.asymmetric.impl;

import com.mivaro.framework.security.asymmetric.AsymmetricCoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA安全编码组件
 */


public class RSACoder implements AsymmetricCoder {
    /**
     * Names the algorithm for KeyFactory and KeyPairGenerator, so the key bytes rebuilt in each
     * method must hold RSA keys or generatePrivate and generatePublic throw
     * InvalidKeySpecException.
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * With PKCS#1 v1.5 padding one doFinal call takes at most the modulus length minus 11 bytes,
     * which is 245 bytes for the 2048-bit keys initKey makes. Longer input throws
     * IllegalBlockSizeException, and the methods below do not split data into blocks.
     */
    public static final String KEY_ALGORITHM_2 = "RSA/ECB/PKCS1Padding";

    //使用MD5方式进行签名
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";


    /**
     * 用私钥对信息生成数字签名
     *
     * @param data       待签名数据
     * @param privateKey 私钥
     * @return
     * @throws InvalidKeySpecException
     * @throws SignatureException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public String sign(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        //Base64解码私钥
        byte[] keyBytes = Base64Coder.decryptBase64(privateKey);
        //构建PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        //KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        //取私钥匙对象
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        //用私钥对信息生成数字签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // initSign has to come before update, and because the Signature object is local, no
        // signing state carries over to the next call.
        signature.initSign(priKey);
        signature.update(data);
        // The raw signature is as long as the modulus, 256 bytes for a 2048-bit key, and it is
        // returned as Base64 text in the form verify takes back.
        return Base64Coder.encryptBase64String(signature.sign());
    }

    /**
     * 校验数字签名
     *
     * @param data      待校验数据
     * @param publicKey 公钥
     * @param sign      数字签名
     * @return 校验成功返回true 失败返回false
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public boolean verify(byte[] data, String publicKey, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        //Base64解码公钥
        byte[] keyBytes = Base64Coder.decryptBase64(publicKey);
        //构建X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        //KEY_ALGORITHM 指定的解密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        //取公钥匙对象
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        // This must be the same algorithm sign used, or a genuine signature will not verify.
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(pubKey);
        // The data must be byte-for-byte what was signed, and any change makes verify return
        // false.
        signature.update(data);
        //验证签名是否正常
        return signature.verify(Base64Coder.decryptBase64(sign));
    }

    /**
     * 生成密钥
     *
     * @return
     * @throws NoSuchAlgorithmException
     */
    public Map<String, Object> initKey(String algorithm) throws NoSuchAlgorithmException {
        //初始化密钥
        //密钥生成器
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        //初始化密钥长度
        keyPairGen.initialize(2048);
        //生成密钥对
        KeyPair keyPair = keyPairGen.generateKeyPair();
        //公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        //私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        //封装密钥
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        // The key objects are stored as they are under the class's two map-key constants, and the
        // getters below read the same constants, so a map built elsewhere needs these entries.
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }

    /**
     * Reads the private key from an initKey map and returns its PKCS#8 encoding as Base64, the
     * form the private-key methods here decode. A map without the entry gives a null key and a
     * NullPointerException on getEncoded.
     */
    public String getPrivateKey(Map<String, Object> keyMap) {
        //获取私钥
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return Base64Coder.encryptBase64String(key.getEncoded());
    }

    /**
     * 取得公钥
     *
     * @param keyMap 初始化密钥Map（可以用initKey方法生成密钥Map）
     * @return
     */
    public String getPublicKey(Map<String, Object> keyMap) {
        //获取公钥
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        // Works the same as getPrivateKey, but the public key's encoding is X.509, which is why
        // the public-key methods parse it with X509EncodedKeySpec.
        return Base64Coder.encryptBase64String(key.getEncoded());
    }

    /**
     * 用私钥加密
     *
     * @param data
     * @param key
     * @return
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    public byte[] encryptByPrivateKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //Base64解码私钥
        byte[] keyBytes = Base64Coder.decryptBase64(key);
        //构建PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        //KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        //取私钥匙对象
        Key priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        //对数据加密
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(KEY_ALGORITHM_2);
        // A private key in ENCRYPT_MODE produces output that decryptByPublicKey reads back with
        // the matching public key.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, priKey);

        // The output is one modulus-length block, 256 bytes with a 2048-bit key, for any input
        // size up to the 245-byte limit.
        return cipher.doFinal(data);
    }

    /**
     * 用公钥加密
     *
     * @param data
     * @param key
     * @return
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     */
    public byte[] encryptByPublicKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //Base64解码公钥
        byte[] keyBytes = Base64Coder.decryptBase64(key);
        //构造X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        //KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        // 取公钥匙对象
        Key pubKey = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(KEY_ALGORITHM_2);
        // Public-key encryption padding is random, so encrypting the same data twice yields
        // different ciphertexts, and decryptByPrivateKey with the paired private key reverses
        // either one.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, pubKey);

        return cipher.doFinal(data);
    }

    /**
     * 用私钥解密
     *
     * @param data
     * @param key
     * @return
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     */
    public byte[] decryptByPrivateKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //Base64解码私钥
        byte[] keyBytes = Base64Coder.decryptBase64(key);
        //构建PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        //KEY_ALGORITHM指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        //生成私钥
        Key priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        //对数据解密
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(KEY_ALGORITHM_2);
        // Decrypt mode expects exactly one modulus-length block, such as the 256 bytes from
        // encryptByPublicKey. A wrong key or altered bytes make the padding check fail with
        // BadPaddingException.
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, priKey);

        return cipher.doFinal(data);
    }

    /**
     * 用公钥解密
     *
     * @param data
     * @param key
     * @return
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     */
    public byte[] decryptByPublicKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Base64解码公钥
        byte[] keyBytes = Base64Coder.decryptBase64(key);
        // 构造X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        // 生成公钥
        Key pubKey = keyFactory.generatePublic(x509KeySpec);
        // 对数据解密
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(KEY_ALGORITHM_2);
        // This undoes encryptByPrivateKey, so anyone holding the public key string can open data
        // encrypted that way.
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, pubKey);

        // As in decryptByPrivateKey, a key that does not match makes doFinal throw
        // BadPaddingException instead of returning bytes.
        return cipher.doFinal(data);
    }

    /**
     * 私钥值.
     */
    private static final String PRIVATE_KEY = "RSAPrivateKey";


    /**
     * 公钥值.
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";

}
