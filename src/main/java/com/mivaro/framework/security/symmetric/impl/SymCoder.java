/*
 * Holds the shared encrypt, decrypt and key-generation flow for symmetric ciphers. Subclasses
 * supply only the algorithm name and how raw key bytes become a Key. Keys travel as Base64
 * strings: initKey returns one, and encrypt and decrypt decode it before passing the bytes to
 * toKey. The cipher is requested by its bare algorithm name, so the provider's default mode and
 * padding apply.
 */
package com.mivaro.framework.security.symmetric.impl;

import com.mivaro.framework.security.digest.impl.Base64Coder;
import com.mivaro.framework.security.symmetric.SymmetricCoder;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public abstract  class SymCoder implements SymmetricCoder {
	
	@Override
	public String initKey(String seed) throws NoSuchAlgorithmException{
		SecureRandom secureRandom=null;
		if (seed != null) {
			// A non-null seed is Base64-decoded and handed to the SecureRandom constructor; a null
			// seed uses default seeding.
			secureRandom = new SecureRandom(Base64Coder.decryptBase64(seed));
		} else {
			secureRandom = new SecureRandom();
		}
		KeyGenerator keyGenerator = KeyGenerator.getInstance(getAlgorithmal());
		keyGenerator.init(secureRandom);
		return Base64Coder.encryptBase64String(keyGenerator.generateKey().getEncoded());
	}
	
	@Override
	public byte[] encrypt(byte[] data, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The key string must be Base64 of bytes valid for the subclass. A wrong length fails in
		// toKey or in cipher.init, not here.
		Key k = toKey(Base64Coder.decryptBase64(key));
		Cipher cipher = Cipher.getInstance(getAlgorithmal());
		cipher.init(Cipher.ENCRYPT_MODE, k);
		return cipher.doFinal(data);
	}

	@Override
	public byte[] decrypt(byte[] data, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key k = toKey(Base64Coder.decryptBase64(key));
		Cipher cipher = Cipher.getInstance(getAlgorithmal());
		cipher.init(Cipher.DECRYPT_MODE, k);
		return cipher.doFinal(data);
	}
	
	protected abstract String getAlgorithmal();
	protected abstract Key toKey(byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException;
}
