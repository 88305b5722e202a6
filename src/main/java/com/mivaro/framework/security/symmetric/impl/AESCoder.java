/*
 * Supplies the AES name to the shared SymCoder flow and wraps the raw key bytes directly in a
 * SecretKeySpec.
 */
package com.mivaro.framework.security.symmetric.impl;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class AESCoder extends SymCoder {

	public static final String ALGORITHM = "AES";

	@Override
	protected Key toKey(byte[] keyBytes) {
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}

	@Override
	protected String getAlgorithmal() {
		return ALGORITHM;
	}
}
