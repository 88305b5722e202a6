/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest; null or empty input
 * is returned unchanged.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * Gets the md5 string.
	 * 
	 * @param str
	 *            the str
	 * @return the md5 string
	 */
	public static String md5(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		} else {
			try {
				StringBuilder hex = new StringBuilder();
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				// The bytes come from the default charset, which is UTF-8 on Android.
				messageDigest.update(str.getBytes());
				byte[] bytes = messageDigest.digest();
				for (byte b : bytes) {
					// 255 & b turns the signed byte into 0..255. A single hex digit gets a leading
					// 0, so 0x0a becomes "0a" and every byte adds exactly two characters.
					String strFormat = Integer.toHexString(255 & b);
					if (strFormat.length() < 2) {
						hex.append('0');
					}
					hex.append(strFormat);
				}
				str = hex.toString();
			} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
				// MD5不可用时返回原字符串
			}
		}
		return str;
	}
}
