/*
 * Thin wrappers over Commons Codec Base64 and UTF-8 conversion. The encrypt methods encode to
 * Base64 with no line breaks, and the decrypt methods decode. String inputs become UTF-8 bytes
 * before encoding, and encoded bytes become UTF-8 strings, so "hi" encodes to "aGk=".
 */
package com.mivaro.framework.security.digest.impl;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class Base64Coder {

	public static byte[] encryptBase64(byte[] data) {
		return Base64.encodeBase64(data);
	}

	public static byte[] encryptBase64(String data) {
		return Base64.encodeBase64(getBytesUtf8(data));
	}

	public static String encryptBase64String(byte[] data) {
		return newStringUtf8(Base64.encodeBase64(data));
	}

	public static String encryptBase64String(String data) {
		return newStringUtf8(Base64.encodeBase64(getBytesUtf8(data)));
	}

	public static byte[] decryptBase64(byte[] data) {
		return Base64.decodeBase64(data);
	}

	public static byte[] decryptBase64(String data) {
		return Base64.decodeBase64(data);
	}

	public static byte[] getBytesUtf8(String string) {
		return StringUtils.getBytesUtf8(string);
	}

	public static String newStringUtf8(byte[] bytes) {
		return StringUtils.newStringUtf8(bytes);
	}
}
