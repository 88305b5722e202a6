package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * okhttp2的统计builder
 */
public final class InstrumentedResponseBuilder extends Response.Builder {
	/**
	 * Every setter returns what the delegate returns, so calls chained after the first continue on
	 * the delegate; only body() invoked on this wrapper gets a counting body.
	 */
	private Response.Builder delegate;

	public InstrumentedResponseBuilder(Response.Builder paramBuilder) {
		delegate = paramBuilder;
	}

	@Override
	public final Response.Builder request(Request paramRequest) {
		return delegate.request(paramRequest);
	}

	@Override
	public final Response.Builder protocol(Protocol paramProtocol) {
		return delegate.protocol(paramProtocol);
	}

	@Override
	public final Response.Builder code(int paramInt) {
		return delegate.code(paramInt);
	}

	@Override
	public final Response.Builder message(String paramString) {
		return delegate.message(paramString);
	}

	@Override
	public final Response.Builder handshake(Handshake hs) {
		return delegate.handshake(hs);
	}

	@Override
	public final Response.Builder header(String paramString1, String paramString2) {
		return delegate.header(paramString1, paramString2);
	}

	@Override
	public final Response.Builder addHeader(String paramString1, String paramString2) {
		return delegate.addHeader(paramString1, paramString2);
	}

	@Override
	public final Response.Builder removeHeader(String paramString) {
		return delegate.removeHeader(paramString);
	}

	@Override
	public final Response.Builder headers(Headers paramHeaders) {
		return delegate.headers(paramHeaders);
	}

	@Override
	public final Response.Builder body(ResponseBody responseBody) {
		try {
			// source() in okhttp2 can throw IOException; then the body is set unwrapped and its
			// bytes are not counted. A null body throws NullPointerException here.
			CountingResponseBody localCountingResponseBody = new CountingResponseBody(responseBody, responseBody.source());
			return delegate.body(localCountingResponseBody);
		} catch (IOException localIOException) {
		}
		return delegate.body(responseBody);
	}

	@Override
	public final Response.Builder networkResponse(Response networkResponse) {
		return delegate.networkResponse(networkResponse);
	}

	@Override
	public final Response.Builder cacheResponse(Response cacheResponse) {
		return delegate.cacheResponse(cacheResponse);
	}

	@Override
	public final Response.Builder priorResponse(Response priorResponse) {
		return delegate.priorResponse(priorResponse);
	}

	@Override
	public final Response build() {
		return delegate.build();
	}
}
