package com.zalnera.dac.logclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the log client's URL builder (not in the tree): server + source path, then the
 * extra params and the params as an encoded query, then the session. The server is the setting
 * serverUrl (this machine by default).
 */
public class DataLogUrlBuilder {
	public static String serverUrl = "http://127.0.0.1:8097/";

	private final DataLogSource source;

	public DataLogUrlBuilder(DataLogSource source) {
		this.source = source;
	}

	public String getSendUrl(Map.Entry[] extraParams, Map.Entry[] params, String session) {
		StringBuilder sb = new StringBuilder(serverUrl).append(source.path).append('?');
		append(sb, extraParams);
		append(sb, params);
		if (session != null)
			sb.append("session=").append(encode(session)).append('&');
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	private static void append(StringBuilder sb, Map.Entry[] entries) {
		for (Map.Entry e : entries)
			sb.append(encode(String.valueOf(e.getKey()))).append('=').append(encode(String.valueOf(e.getValue()))).append('&');
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
