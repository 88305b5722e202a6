package com.mivaro.detect.util;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Diffie-Hellman 密钥交换（RFC 3526 1536 位 MODP 组）
 */
public class DHEncrypt {
	private static final BigInteger P = new BigInteger(
			"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
					+ "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
					+ "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
					+ "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA237327FFFFFFFFFFFFFFFF", 16);

	private final SecureRandom random = new SecureRandom();

	/** 本方私钥 */
	public BigInteger randomInteger() {
		// A random value with at most P.bitLength() - 1 bits, so it is always below P.
		return new BigInteger(P.bitLength() - 1, random);
	}

	/** 本方公开值 base^secret mod P */
	public BigInteger exchangeB(BigInteger secret, String base) {
		// base must be a decimal string; new BigInteger(String) throws NumberFormatException
		// otherwise.
		return new BigInteger(base).modPow(secret, P);
	}

	/** 会话密钥 pow^secret mod P（pow 为服务器公开值，base 须与交换时相同） */
	public BigInteger encryptKey(BigInteger pow, BigInteger secret, int base) {
		// Both sides reach the same key: (base^b)^a = (base^a)^b mod P.
		return pow.modPow(secret, P);
	}
}
