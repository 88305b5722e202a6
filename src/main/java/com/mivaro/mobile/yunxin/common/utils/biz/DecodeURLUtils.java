/*
 * Turns a URL's query string into a map of lowercased parameter names to their raw, undecoded
 * values, and reads the td parameter from that map. truncateUrlPage cuts out the query,
 * decodeURLRequest splits it into pairs, and getTd looks up "td".
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 解析url
 *
 */
public class DecodeURLUtils {
	/**
	 * 解析url的td参数
	 * 
	 * @param url
	 * @return
	 */
	public static String getTd(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Map<String, String> map = decodeURLRequest(url);
		return map.get("td");
	}

	/**
	 * 解析 url
	 * 
	 * @param url
	 * @return map的key是参数名 value是参数值
	 */
	public static Map<String, String> decodeURLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		String s = truncateUrlPage(url);
		if (s == null) {
			return map;
		}
		String item[] = s.split("[&]");
		for (String str : item) {
			String result[] = str.split("[=]");
			if (result.length > 1) {
				// For "a=b=c" only "b" is kept; a repeated name keeps its last value.
				map.put(result[0].toLowerCase(), result[1]);
			} else if (!TextUtils.isEmpty(result[0])) {
				// 参数没有值时记为空字符串
				map.put(result[0].toLowerCase(), "");
			}
		}
		return map;
	}

	private static String truncateUrlPage(String url) {
		url = url.trim();
		String strAllParam = null;
		String[] arrSplit = null;
		arrSplit = url.split("[?]");
		if (url.length() > 1) {
			// For "x?a=1?b=2" only "a=1" is returned; text after a second '?' is dropped.
			if (arrSplit.length > 1 && arrSplit[1] != null) {
				strAllParam = arrSplit[1];
			}

		}
		return strAllParam;
	}
}
