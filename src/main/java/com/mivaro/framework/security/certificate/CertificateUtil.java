/*
 * Loads keys and certificates from files and uses them to encrypt, decrypt, sign, verify
 * signatures and check certificate dates. Every public method takes file paths and passwords, and
 * each call reads the files again through the private loaders, so nothing is kept between calls.
 * getKeyStore reads a JKS store that supplies the private key and stored certificates, while
 * getCertificate(certPath) parses a standalone X.509 file that supplies the public key. Cipher and
 * signature algorithm names come from the loaded key or certificate. The verifyCertificate
 * overloads turn any failure into false, whereas the other methods pass exceptions to the caller.
 */
package com.mivaro.framework.security.certificate;

import com.mivaro.framework.security.digest.impl.Base64Coder;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 数字证书加密解密工具类
 */
public class CertificateUtil {

	// 数字证书类型
	public static final String KEY_STORE = "JKS";
	/**
	 * Certificate type handed to CertificateFactory when a standalone certificate file is parsed.
	 */
	public static final String X509 = "X.509";

	// 获取私钥匙
	private static PrivateKey getPrivateKey(String keyStorePath, String alias,
			String password, String keyPasswd) throws IOException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		// The store password opens the store and keyPasswd unlocks the entry under alias; an
		// unknown alias gives null from getKey, and a null keyPasswd fails at toCharArray.
		return (PrivateKey) getKeyStore(keyStorePath, password).getKey(alias,
				keyPasswd.toCharArray());
	}

	// 获取公钥
	private static PublicKey getPublicKey(String certPath) throws IOException,
			CertificateException {
		return getCertificate(certPath).getPublicKey();
	}

	// 通过公钥证书获取证书
	private static Certificate getCertificate(String certPath)
			throws IOException, CertificateException {
		// The standard X.509 factory accepts DER or Base64 text between BEGIN and END markers, and
		// reads the first certificate in the file.
		CertificateFactory certFactory = CertificateFactory.getInstance(X509);
		FileInputStream in = new FileInputStream(certPath);
		Certificate certificate = certFactory.generateCertificate(in);
		in.close();
		return certificate;
	}

	// 通过私钥证书获取证书
	private static Certificate getCertificate(String keyStorePath,
			String alias, String password) throws IOException,
			KeyStoreException, NoSuchAlgorithmException, CertificateException {
		// KeyStore.getCertificate returns null when alias has no entry, so callers that go on to
		// use the result fail with a NullPointerException.
		return getKeyStore(keyStorePath, password).getCertificate(alias);
	}

	// 获取密钥库
	private static KeyStore getKeyStore(String keyStorePath, String password)
			throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException {
		// A wrong store password surfaces as an IOException from load, and a null password fails
		// at toCharArray.
		FileInputStream is = new FileInputStream(keyStorePath);
		KeyStore ks = KeyStore.getInstance(KEY_STORE);
		ks.load(is, password.toCharArray());
		is.close();
		return ks;
	}

	// 私钥加密
	public static byte[] encryptByPrivateKey(byte[] data, String keyStorePath,
			String alias, String password, String keyPasswd)
			throws IOException, InvalidKeyException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException,
			CertificateException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		PrivateKey privateKey = getPrivateKey(keyStorePath, alias, password,
				keyPasswd);
		// The transformation is only the key's algorithm name, for example RSA, so the provider's
		// default mode and padding apply. The whole input goes through a single doFinal call with
		// no splitting.
		Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	// 私钥解密
	public static byte[] decryptByPrivateKey(byte[] data, String keyStorePath,
			String alias, String password, String keyPasswd)
			throws IOException, InvalidKeyException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException,
			CertificateException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Reverses encryptByPublicKey: the store entry's private key opens data that was encrypted
		// with the matching certificate's public key.
		PrivateKey privateKey = getPrivateKey(keyStorePath, alias, password,
				keyPasswd);
		Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	// 公钥加密
	public static byte[] encryptByPublicKey(byte[] data, String certPath)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			CertificateException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// The public key comes from the standalone certificate file rather than the key store, so
		// that file must pair with the store entry used on the other side.
		PublicKey publicKey = getPublicKey(certPath);

		Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	// 公钥解密
	public static byte[] decryptByPublicKey(byte[] data, String certPath)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			CertificateException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Reverses encryptByPrivateKey, using the same key-algorithm transformation and provider
		// defaults.
		PublicKey publicKey = getPublicKey(certPath);
		Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	// 验证Certificate
	public static boolean verifyCertificate(String certPath) {
		// Checks against the current time.
		return verifyCertificate(new Date(), certPath);
	}

	// 验证Certificate
	public static boolean verifyCertificate(Date date, String certPath) {
		boolean status = false;
		try {
			// Any failure ends in false, whether the path is unreadable, the content is not a
			// certificate or the certificate has expired, so callers cannot tell these cases
			// apart.
			Certificate certificate = getCertificate(certPath);
			status = verifyCertificate(date, certificate);
		} catch (Exception e) {
			status = false;
		}
		return status;
	}

	// 验证Certificate
	private static boolean verifyCertificate(Date date, Certificate certificate) {
		boolean status = false;
		try {
			// 验证证书是否过期或无效
			((X509Certificate) certificate).checkValidity(date);
			status = true;
		} catch (Exception e) {
			status = false;
		}
		return status;
	}

	// 签名
	public static String sign(byte[] sign, String keyStorePath, String alias,
			String password, String keyPasswd) throws IOException,
			InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
			SignatureException, UnrecoverableKeyException, CertificateException {
		// 获取证书
		X509Certificate certificate = (X509Certificate) getCertificate(
				keyStorePath, alias, password);
		// 获取私钥
		PrivateKey privateKey = (PrivateKey) getKeyStore(keyStorePath, password)
				.getKey(alias, keyPasswd.toCharArray());
		// Uses the algorithm named in the certificate's own signature, for example SHA256withRSA.
		// verify picks the name from its certificate file, so the two agree only when both
		// certificates carry the same name.
		Signature signature = Signature.getInstance(certificate
				.getSigAlgName());
		signature.initSign(privateKey);
		signature.update(sign);
		// Base64 text, which verify decodes back to the raw signature bytes.
		return Base64Coder.encryptBase64String(signature.sign());
	}

	// 验证签名
	public static boolean verify(byte[] sign, String signStr, String certPath)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			SignatureException, CertificateException {
		// data must be the same bytes that were passed to sign, and signStr must be sign's Base64
		// output.
		X509Certificate certificate = (X509Certificate) getCertificate(certPath);
		PublicKey publicKey = certificate.getPublicKey();
		Signature signature = Signature.getInstance(certificate
				.getSigAlgName());
		signature.initVerify(publicKey);
		signature.update(sign);
		// Signature bytes that are badly encoded can throw SignatureException instead of returning
		// false.
		return signature.verify(Base64Coder.decryptBase64(signStr));
	}

	// 验证Certificate
	public static boolean verifyCertificate(Date date, String keyStorePath,
			String alias, String password) {
		boolean status = false;
		try {
			// An unknown alias gives a null certificate whose date check throws, so it ends in
			// false, as does a wrong password.
			Certificate certificate = getCertificate(keyStorePath, alias,
					password);
			status = verifyCertificate(date, certificate);
		} catch (Exception e) {
			status = false;
		}
		return status;
	}

	// 验证Certificate
	public static boolean verifyCertificate(String keyStorePath, String alias,
			String password) {
		// Checks against the current time.
		return verifyCertificate(new Date(), keyStorePath, alias, password);
	}

}
