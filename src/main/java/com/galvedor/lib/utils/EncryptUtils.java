/*
 * Static helpers for hybrid encryption: they generate a 128-bit AES key, encrypt and decrypt
 * content with it, and encrypt bytes under an RSA public key chosen by the environment setting.
 * There are also Base64 and MD5-hex helpers. The key and cipher methods catch any Throwable, log
 * it and return null, and encodeMD5 returns an empty string on failure, so callers must check the
 * result.
 */
package com.galvedor.lib.utils;

import android.util.Base64;

import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.constants.YxConstants;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class EncryptUtils {

	private static final String TAG = "EncryptUtils";

	/**
	 * AES 生成密钥
	 *
	 * @return AES 密钥
	 */
	public static SecretKey generateAESKey() {
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
			// The key size is 128 bits, so getEncoded gives 16 raw bytes.
			keyGenerator.init(128);
			return keyGenerator.generateKey();
		} catch (Throwable e) {
			YxLogUtils.e(TAG, "[generateAESKey] 生成AES密钥发生错误：" + e);
			return null;
		}
	}

	/**
	 * AES 加密
	 *
	 * @param content 加密内容
	 * @param key AES密钥
	 * @return byte[] 密文
	 */
    public static byte[] encryptByAES(String content, SecretKey key) {
        try {
            // A null key throws here, which is caught and gives null.
            byte[] keyByte = key.getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyByte, "AES");
            // The bare "AES" transformation uses the provider's default mode and padding.
            // decryptByAES uses the same string, so the two must change together.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // The content is encoded as UTF-8, so the decrypted bytes decode back with UTF-8.
            byte[] byteEncode = content.getBytes(StandardCharsets.UTF_8);
            return cipher.doFinal(byteEncode);
        } catch (Throwable e){
            YxLogUtils.e(TAG, "[encryptByAES] AES加密发生错误：" + e);
            return null;
        }
    }

	/**
	 * AES 解密
	 * @param content 密文内容
	 * @param key AES密钥
	 * @return byte[] 明文
	 */
	public static byte[] decryptByAES(byte[] content, SecretKey key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(content);
        } catch (Throwable e){
            YxLogUtils.e(TAG,"[decryptByAES] AES解密发生错误："+ e);
            return null;
        }
    }

	/**
	 * RSA 加密报文密钥
	 * @param content 需要加密的内容
	 * @return byte[] 加密后的密文
	 */
	public static byte[] encryptByRSA(byte[] content) {
        try {
            YxLogUtils.d(TAG,"[encryptContent] RSA公钥:"+ encodeBase64(getRASPublicKey()));
            // The constant must hold X.509 SubjectPublicKeyInfo DER bytes.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getRASPublicKey());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            // PKCS#1 padding limits the input to the key length in bytes minus 11. For example, a
            // 2048-bit key takes at most 245 bytes, and a 16-byte AES key fits.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(content);
        } catch (Throwable e) {
            YxLogUtils.e(TAG,"[decryptByAES] RSA加密发生错误："+ e);
            return null;
        }
	}

	/**
	 * Base64 编码
	 *
	 * @param content 需要编码的内容
	 * @return 编码后的内容
	 */
    public static String encodeBase64(byte[] content) {
        // NO_WRAP yields a single line with no line breaks.
        return Base64.encodeToString(content, Base64.NO_WRAP);
    }

	/**
	 * Base64 编码
	 *
	 * @param content 需要编码的内容
	 * @return 编码后的内容
	 */
	public static String encodeBase64(String content) {
        // getBytes() here uses the platform default charset, not UTF-8.
        return encodeBase64(content.getBytes());
	}

	/**
	 * 获取 RSA 公钥
	 *
	 * @return RSA公钥byte数组
	 */
	private static byte[] getRASPublicKey()
	{
		// Only an exact "prd" selects this key. Any other value, null included, falls through to
		// the other constant.
		if ("prd".equals(GalveDorManager.getEnvConfig())) {
			return YxConstants.Encrypt.RSA_PUBLIC_KEY_PRD;
		}

		return YxConstants.Encrypt.RAS_PUBLIC_KEY_PRE_XGPRE;
	}

	/**
	 * Md5 加密
	 *
	 * @param content 需要加密的内容
	 * @return String 密文内容
	 */
	public static String encodeMD5(String content) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digestBytes = messageDigest.digest(content.getBytes(StandardCharsets.UTF_8));
			StringBuilder hexString = new StringBuilder(digestBytes.length * 2);
			for (byte b: digestBytes) {
				// Java bytes are signed, so masking maps them to 0..255. For example, -1 becomes
				// 255, which is "ff".
				int v = b & 0xff;
				// Values below 16 get a leading zero (10 becomes "0a"), so the digest is always 32
				// hex characters.
				if (v < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(v));
			}

			return hexString.toString();
		} catch (Exception e){
			YxLogUtils.e(TAG,"[encodeMD5] 报文内容加密发生错误："+ e);
			return "";
		}
	}
}
