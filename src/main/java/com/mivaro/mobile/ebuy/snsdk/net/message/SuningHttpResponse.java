/*
 * Extends the basic HTTP response with a map of request headers, so the headers sent can be
 * carried alongside the response they produced.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;

public class SuningHttpResponse extends BasicHttpResponse {
	private Map<String, String> requestHeaders;
	public SuningHttpResponse(StatusLine statusline) {
		super(statusline);
		// Names are compared ignoring case, so "content-type" finds "Content-Type".
		requestHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}
	public void putRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}
	public Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

}
