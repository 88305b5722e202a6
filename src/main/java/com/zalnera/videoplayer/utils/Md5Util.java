/*
 * Computes MD5 digests of strings, encoded as UTF-8, or of byte arrays, and returns them as 32
 * lowercase hex characters; failures are logged and give null.
 */
package com.zalnera.videoplayer.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * Turns a signed byte into its unsigned value 0..255 and pads it to two hex digits: -1 gives
	 * 127 + 128 = 255, which is "ff", and 5 gives "05".
	 */
	private static String byteToHex(byte b) {
		int i = (b & 0x7f) + (b < 0 ? 128 : 0);

		return (i<16? "0":"") + Integer.toHexString(i).toLowerCase();
	}

	public static String md5(final String text) {
		// Null or empty text returns null, not the digest of an empty input.
		if(TextUtils.isEmpty(text))
			return null;

		try {
			final byte[] bytes = text.getBytes("UTF-8");
			return md5Bytes(bytes);
		} catch (UnsupportedEncodingException e) {
			LogUtil.logException(e+"", e);
			return null;
		}
	}

	public static String md5Bytes(final byte[] bytes) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			StringBuffer sb = new StringBuffer();
			m.update(bytes);
			byte[] digest = m.digest();
			for(int i = 0; i < digest.length; ++i) {
				sb.append(byteToHex(digest[i]));
			}
			return sb.toString();
		} catch(NoSuchAlgorithmException e) {
			LogUtil.logException(e+"", e);
			return null;
		}
	}
}
