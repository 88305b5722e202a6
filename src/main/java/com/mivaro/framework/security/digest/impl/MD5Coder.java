/*
 * Implements the digest interface with MD5 through Commons Codec DigestUtils. Byte array, String
 * and stream inputs give either 16 raw bytes or a 32-character lowercase hex string. Streams are
 * read to their end.
 */
package com.mivaro.framework.security.digest.impl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Coder extends AbstractDigestCoder {

	public byte[] digest(byte[] data) {
		return DigestUtils.md5(data);
	}

	// stream read failures are rethrown unchecked, as the interface declares none
	public byte[] digest(InputStream data) {
		try {
			return DigestUtils.md5(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] digest(String data) {
		// The String is hashed as its UTF-8 bytes, so it gives the same digest as those bytes
		// passed to digest(byte[]).
		return DigestUtils.md5(data);
	}

	public String digestHex(byte[] data) {
		return DigestUtils.md5Hex(data);
	}

	public String digestHex(InputStream data) {
		try {
			return DigestUtils.md5Hex(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String digestHex(String data) {
		return DigestUtils.md5Hex(data);
	}
}
