/*
 * Gives the MD5 and SHA-256 coders one shared comparison through MessageDigest.isEqual, whose run
 * time depends on the array length and not on where the bytes first differ.
 */
package com.mivaro.framework.security.digest.impl;

import com.mivaro.framework.security.digest.DigestCoder;

import java.security.MessageDigest;

public abstract class AbstractDigestCoder implements DigestCoder {

	public boolean equalsDigest(byte[] bytes, byte[] digest) {
		return MessageDigest.isEqual(bytes, digest);
	}
}
