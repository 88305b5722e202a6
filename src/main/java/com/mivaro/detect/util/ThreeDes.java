package com.mivaro.detect.util;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（ECB，无填充：明文长度须为 8 的倍数），密钥取会话密钥的前 24 字节，结果为 Base64
 */
public class ThreeDes {
	public static String encrypt(BigInteger sessionKey, String data, int mode) throws Exception {
		// Truncates the key bytes to 24, or pads them with zero bytes. toByteArray may add a
		// leading sign byte.
		byte[] key = Arrays.copyOf(sessionKey.toByteArray(), 24);
		// With no padding, the UTF-8 byte length of data, not its character count, must be a
		// multiple of 8, or doFinal throws.
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		// Only mode 1 encrypts; any other value selects decryption.
		cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
		return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}
