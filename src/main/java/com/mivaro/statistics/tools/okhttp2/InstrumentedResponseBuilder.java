/*
 * Wraps an okhttp2 Response.Builder so that the body handed to body() is replaced by a
 * CountingResponseBody, and passes every other call to the wrapped builder. Each method returns
 * whatever the wrapped builder returns, so calls chained onto that result reach the wrapped
 * builder directly. Only body() called on this wrapper itself wraps the body.
 */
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
	private Response.Builder delegate;

	public InstrumentedResponseBuilder(Response.Builder builder) {
		delegate = builder;
	}

	@Override
	public final Response.Builder request(Request request) {
		return delegate.request(request);
	}

	@Override
	public final Response.Builder protocol(Protocol protocol) {
		return delegate.protocol(protocol);
	}

	@Override
	public final Response.Builder code(int code) {
		return delegate.code(code);
	}

	@Override
	public final Response.Builder message(String message) {
		return delegate.message(message);
	}

	@Override
	public final Response.Builder handshake(Handshake hs) {
		return delegate.handshake(hs);
	}

	@Override
	public final Response.Builder header(String name, String value) {
		return delegate.header(name, value);
	}

	@Override
	public final Response.Builder addHeader(String name, String value) {
		return delegate.addHeader(name, value);
	}

	@Override
	public final Response.Builder removeHeader(String name) {
		return delegate.removeHeader(name);
	}

	@Override
	public final Response.Builder headers(Headers headers) {
		return delegate.headers(headers);
	}

	/**
	 * In okhttp2, source() can throw IOException. The exception is then dropped and the original,
	 * uncounted body is set instead, so an unreadable source does not stop the response from being
	 * built. A null body throws NullPointerException at source().
	 */
	@Override
	public final Response.Builder body(ResponseBody responseBody) {
		try {
			CountingResponseBody countingBody = new CountingResponseBody(responseBody, responseBody.source());
			return delegate.body(countingBody);
		} catch (IOException e) {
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
