/*
 * Holds a per-instance key for obscuring log values, and the form of that key sent with them. When
 * enabled, updateConfig creates a random UUID key once and tries to RSA-encrypt it with the Base64
 * public key from the config, storing the config version as keyId. On any failure it falls back to
 * keyId "-1" and the plain key. encryptValue adds the key bytes to each value byte and
 * Base64-encodes the result, while isEnabled, getKeyId and getEncryptedKey let callers label that
 * output.
 */
package com.mivaro.sastatistics.tools.crypto;

import android.text.TextUtils;

import com.mivaro.sastatistics.tools.Logger;
import com.mivaro.sastatistics.tools.upload.AppSetting;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * 除key之外的数据加密器
 */
public final class ValueEncryptor {

    private boolean enabled;
    private String keyId;
    private String key;
    private String encryptedKey;

    /**
     * 更新发送加密配置
     *
     * @param encryptConfig 加密配置
     */
    public synchronized void updateConfig(final AppSetting.EncryptConfig encryptConfig) {
        enabled = encryptConfig.enabled;
        // When disabled, key, keyId and encryptedKey keep whatever values they already had.
        if (!encryptConfig.enabled) {
            return;
        }
        // The key is made only once and kept across later updates, which re-encrypt the same key
        // with the new public key.
        if (key == null) {
            key = UUID.randomUUID().toString();
        }
        boolean rsaOk = false;
        // RSA is tried only with a non-empty public key and a version that is neither empty nor
        // "-1", the value that marks an unencrypted key.
        if (!TextUtils.isEmpty(encryptConfig.pub) && !TextUtils.isEmpty(encryptConfig.version) && !TextUtils.equals("-1", encryptConfig.version)) {
            try {
                final String base64PublicKey = encryptConfig.pub;
                final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base642.decode(base64PublicKey));
                final PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                final byte[] nativeKeyData = key.getBytes("UTF-8");

                final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                final byte[] data = cipher.doFinal(nativeKeyData);
                final String finalValue = Base642.encode(data);
                if (!TextUtils.isEmpty(finalValue)) {
                    encryptedKey = finalValue;
                    keyId = encryptConfig.version;
                    rsaOk = true;
                }
            } catch (Throwable t) {
                Logger.errorWithThrowable("Encrypt", "nativeKey RSA encrypt error ", t);
            }
        }
        // This fallback makes encryptedKey the plain key and labels it with keyId "-1".
        if (!rsaOk) {
            keyId = "-1";
            encryptedKey = key;
        }
    }

    /**
     * 加密日志数据
     *
     * @param valueIn 待加密数据
     * @return 加密后的数据Base64编码
     */
    public String encryptValue(final String valueIn) {
        String note = valueIn;
        try {
            final String sKey = key;
            // Returns null when no key exists yet, because updateConfig was never called with
            // encryption enabled, or when the value is empty.
            if (!TextUtils.isEmpty(sKey) && !TextUtils.isEmpty(note)) {
                final byte[] keyData = sKey.trim().getBytes("UTF-8");
                final byte[] nativeData = note.trim().getBytes("UTF-8");
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Each value byte is added to the key byte at i modulo the key length and wrapped
                // to 0–255; e.g. key byte 0x39 plus value byte 0xE0 gives 0x119 & 0xFF = 0x19.
                // Both strings are trimmed first.
                for (int i = 0; i < nativeData.length; i++) {
                    final byte keyByte = keyData[i % keyData.length];
                    final int setByte = (keyByte + nativeData[i]) & 0xFF;
                    bos.write(setByte);
                }
                note = new String(Base642.encode(bos.toByteArray()));
            } else {
                note = null;
            }
        } catch (Throwable throwable) {
            Logger.errorWithThrowable("Encrypt", "value encrypt error ", throwable);
        }

        return note;
    }

    /**
     * 是否需要加密日志数据
     *
     * @return State
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取密钥 版本号
     *
     * @return keyId
     */
    public String getKeyId() {
        return keyId;
    }

    /**
     * 获取加密密钥
     *
     * @return 加密后的密钥
     */
    public String getEncryptedKey() {
        return encryptedKey;
    }
}
