/*
 * Implements the digest interface with SHA-256 through DigestUtils; the factory hands it out under
 * the name "SHA". Every input form gives 32 raw bytes or a 64-character lowercase hex string.
 */
package com.mivaro.framework.security.digest.impl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class SHACoder extends AbstractDigestCoder {

	public byte[] digest(byte[] data) {
		return DigestUtils.sha256(data);
	}

	// stream read failures are rethrown unchecked, as the interface declares none
	public byte[] digest(InputStream data) {
		try {
			return DigestUtils.sha256(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The String is hashed as its UTF-8 bytes, matching digest(byte[]) on those bytes.
	 */
	public byte[] digest(String data) {
		return DigestUtils.sha256(data);
	}

	public String digestHex(byte[] data) {
		return DigestUtils.sha256Hex(data);
	}

	public String digestHex(InputStream data) {
		try {
			return DigestUtils.sha256Hex(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String digestHex(String data) {
		return DigestUtils.sha256Hex(data);
	}
}
