/*
 * Maps an algorithm name, compared case-insensitively, to one of two shared coders: "md5" gives
 * the MD5 coder and "sha" gives the SHA-256 coder. A null, empty or other name returns null, so
 * callers must check the result.
 */
package com.mivaro.framework.security.digest;

import com.mivaro.framework.security.digest.impl.MD5Coder;
import com.mivaro.framework.security.digest.impl.SHACoder;

public class DigestCoderFactory {

	private static final String MD5 = "MD5";
	
	private static final String SHA = "SHA";
	
	private static MD5Coder md5 = new MD5Coder();
	
	private static SHACoder sha = new SHACoder();
	
	public static DigestCoder getDigestCoder(String algorithm) {
		if(algorithm == null || algorithm.length() == 0) {
			return null;
		}else if(algorithm.toUpperCase().equals(MD5)) {
			return md5;
		}else if(algorithm.toUpperCase().equals(SHA)) {
			return sha;
		}else {
			return null;
		}
	}
}
