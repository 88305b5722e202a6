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
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

/**
 * DSA安全编码组件: keys and signatures, Base64 coded as in RSACoder. DSA has no cipher, so the
 * encrypt and decrypt calls fail with NoSuchAlgorithmException.
 */
public class DSACoder implements AsymmetricCoder {
    public static final String KEY_ALGORITHM = "DSA";

    public static final String SIGNATURE_ALGORITHM = "SHA1withDSA";

    private static final String PUBLIC_KEY = "DSAPublicKey";
    private static final String PRIVATE_KEY = "DSAPrivateKey";

    @Override
    public Map<String, Object> initKey(String algorithm) throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // 1024-bit DSA keys. Signing is SHA-1 based to match.
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // Holds only the two entries under PUBLIC_KEY and PRIVATE_KEY. The getters need a map
        // built here, or they throw NullPointerException.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY, keyPair.getPublic());
        keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
        return keyMap;
    }

    @Override
    public String getPublicKey(Map<String, Object> keyMap) {
        // The public key comes out X.509 encoded, which verify decodes back. The private key comes
        // out PKCS#8 encoded, which sign decodes back.
        return Base64Coder.encryptBase64String(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
    }

    @Override
    public String getPrivateKey(Map<String, Object> keyMap) {
        return Base64Coder.encryptBase64String(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
    }

    @Override
    public String sign(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // Throws InvalidKeySpecException when the Base64 text does not decode to a PKCS#8 DSA key.
        PrivateKey priKey = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Coder.decryptBase64(privateKey)));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(priKey);
        signature.update(data);
        return Base64Coder.encryptBase64String(signature.sign());
    }

    @Override
    public boolean verify(byte[] data, String publicKey, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        PublicKey pubKey = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64Coder.decryptBase64(publicKey)));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(pubKey);
        signature.update(data);
        // Returns false when the signature does not match data. Malformed signature bytes may
        // throw SignatureException instead.
        return signature.verify(Base64Coder.decryptBase64(sign));
    }

    @Override
    public byte[] encryptByPrivateKey(byte[] data, String privateKey) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // The exception is thrown here, not in noCipher, so callers get a checked exception these
        // methods already declare.
        throw noCipher();
    }

    @Override
    public byte[] encryptByPublicKey(byte[] data, String publicKey) throws NoSuchAlgorithmException, NoSuchPaddingException {
        throw noCipher();
    }

    @Override
    public byte[] decryptByPrivateKey(byte[] data, String privateKey) throws NoSuchAlgorithmException, NoSuchPaddingException {
        throw noCipher();
    }

    @Override
    public byte[] decryptByPublicKey(byte[] data, String publicKey) throws NoSuchAlgorithmException, NoSuchPaddingException {
        throw noCipher();
    }

    /**
     * Builds the exception without throwing it.
     */
    private static NoSuchAlgorithmException noCipher() {
        return new NoSuchAlgorithmException(KEY_ALGORITHM + " has no cipher");
    }
}
