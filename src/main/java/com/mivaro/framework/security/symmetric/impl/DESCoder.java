/*
 * Supplies the DES name to the shared SymCoder flow, but builds the key through a DES
 * SecretKeyFactory instead of wrapping the bytes directly.
 */
package com.mivaro.framework.security.symmetric.impl;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESCoder extends SymCoder {

	public static final String ALGORITHM = "DES";

	@Override
	protected Key toKey(byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// DESKeySpec reads only the first 8 bytes and throws InvalidKeyException when fewer than 8
		// are given.
		DESKeySpec keySpec = new DESKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		return keyFactory.generateSecret(keySpec);
	}

	@Override
	protected String getAlgorithmal() {
		return ALGORITHM;
	}

}
