/*
 * Maps an algorithm name to one of two coder instances created once when the class loads. The
 * match is exact and case-sensitive, so only "AES" or "DES" returns a coder; any other name,
 * including null, returns null.
 */
package com.mivaro.framework.security.symmetric;

import com.mivaro.framework.security.symmetric.impl.AESCoder;
import com.mivaro.framework.security.symmetric.impl.DESCoder;

public class SymmetricCoderFactory {

	private static final String AES = "AES";
	private static final String DES = "DES";

	private static SymmetricCoder aesCoder = new AESCoder();
	private static SymmetricCoder desCoder = new DESCoder();

	/**
	 * 获取对称加解密工具
	 * 
	 * @param algorithmal
	 *            加解密算法
	 */
	public static SymmetricCoder getSymmetricCoder(String algorithmal) {
		if (algorithmal == null)
			return null;

		if (algorithmal.equals(AES)) {
			return aesCoder;
		} else if (algorithmal.equals(DES)) {
			return desCoder;
		}
		return null;
	}
}
