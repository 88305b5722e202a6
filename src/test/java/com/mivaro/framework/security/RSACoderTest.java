package com.mivaro.framework.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.framework.security.asymmetric.AsymmetricCoder;
import com.mivaro.framework.security.asymmetric.AsymmetricCoderFactory;
import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class RSACoderTest {

    @Test
    public void publicKeyEncryptionRoundTripsThroughBase64Keys() throws Exception {
        RSACoder coder = new RSACoder();
        // One key pair; both halves are handed out as strings for the calls below.
        Map<String, Object> keys = coder.initKey("RSA");
        String pub = coder.getPublicKey(keys);
        String pri = coder.getPrivateKey(keys);
        byte[] data = "device:AA-BB".getBytes(StandardCharsets.UTF_8);

        byte[] sealed = coder.encryptByPublicKey(data, pub);
        // The sealed bytes go through Base64 text and back, and must decrypt unchanged.
        String wire = Base64Coder.encryptBase64String(sealed);
        assertArrayEquals(data, coder.decryptByPrivateKey(Base64Coder.decryptBase64(wire), pri));

        String sign = coder.sign(data, pri);
        assertTrue(coder.verify(data, pub, sign));
        // Changing one character must make the signature fail.
        assertFalse(coder.verify("device:AA-BC".getBytes(StandardCharsets.UTF_8), pub, sign));
    }

    @Test
    public void factoryHandsOutTheCoderByAlgorithmAndDsaOnlySigns() throws Exception {
        AsymmetricCoder dsa = AsymmetricCoderFactory.getAsymmetricCoder("DSA");
        Map<String, Object> keys = dsa.initKey("DSA");
        byte[] data = "device:AA-BB".getBytes(StandardCharsets.UTF_8);
        assertTrue(dsa.verify(data, dsa.getPublicKey(keys), dsa.sign(data, dsa.getPrivateKey(keys))));
        // DSA only signs: encryption must throw NoSuchAlgorithmException. The AssertionError is
        // not caught and fails the test if nothing throws.
        try {
            dsa.encryptByPublicKey(data, dsa.getPublicKey(keys));
            throw new AssertionError("DSA can't encrypt");
        } catch (NoSuchAlgorithmException expected) {
        }
        assertTrue(AsymmetricCoderFactory.getAsymmetricCoder("RSA") instanceof RSACoder);
        // The lookup is case-sensitive: "rsa" gives null.
        assertNull(AsymmetricCoderFactory.getAsymmetricCoder("rsa"));
    }

    @Test
    public void base64TextIsUtf8() {
        // "中" is the three UTF-8 bytes E4 B8 AD, which Base64 writes as "5Lit".
        assertEquals("5Lit", Base64Coder.encryptBase64String("中"));
        assertEquals("中", Base64Coder.newStringUtf8(Base64Coder.decryptBase64("5Lit")));
    }
}
