/*
 * Bridges the Volley request pipeline to OkHttp when enabled, falling back to the parent stack
 * otherwise. A Volley request is turned into an OkHttp request, run through a shared client or the
 * connector's call factory, and its response is rewrapped as an Apache-style response with the
 * body left as an unread stream. The same object also serves as the client's cookie jar, so
 * cookies flow through the parent's cookie manager. The client exists only after setHurlConnector
 * has run.
 */
package com.mivaro.mobile.ebuy.snsdk.net.okhttp;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.l;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHttpsTrustManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlConnector;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.net.message.SuningHttpResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;

public class SuningOkHttpStack  extends SuningHurlStack implements CookieJar{

	/**
	 * Defaults to false, so OkHttp is not used until setEnabled(true) is called.
	 */
	private boolean enable;
	/**
	 * Built in setHurlConnector; while null, every request takes the parent path.
	 */
	private OkHttpClient mOkHttpClient = null;

	public void setEnabled(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void setHurlConnector(SuningHurlConnector connector) {
		super.setHurlConnector(connector);
		Builder builder = null;
		// With no connector the client is built from a fresh builder; otherwise the connector's
		// builder is the base, though buildClient then overrides its cookie jar, redirect and
		// timeout settings.
		if(mHurlConnector == null){
			builder = null;
		}else {
			builder = mHurlConnector.createOk3Builder();
		}
		mOkHttpClient = buildClient(builder);
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) {
		// The listener runs before the choice of stack, so it sees requests on both paths.
		if(mRequestListener!=null){
			mRequestListener.onPrePerformRequest(request, additionalHeaders);
		}
		return this.enable && mOkHttpClient != null ? performOkRequest(request, additionalHeaders) : super.performRequest(request, additionalHeaders);
	}

	private HttpResponse performOkRequest(Request<?> request,Map<String, String> additionalHeaders){
		int timeoutMs = request.getTimeoutMs();
		Builder _b=null;
		// A request timeout that differs from the shared client's gives a one-off client, leaving
		// the shared one unchanged; e.g. 10000 ms against the default 30000 sets connect and read
		// to 10 s, while the write timeout stays 20 s.
		if (timeoutMs != mOkHttpClient.connectTimeoutMillis()){
			_b = mOkHttpClient.newBuilder();
			_b.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
			_b.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
		}
		okhttp3.Request _request = buildRequest(request, additionalHeaders);
		OkHttpClient _client = _b == null ? mOkHttpClient : _b.build();
		Response okResponse = null;
		try {
			if(mHurlConnector == null){
				okResponse = _client.newCall(_request).execute();
			}else {
				okResponse = mHurlConnector.createOkCall(_client,_request).execute();
			}
		} catch (IOException e) {
			// IOException leaves as an unchecked throw, since performRequest declares none.
			throw rethrow(e);
		}


		Protocol protocol = okResponse.protocol();
		// The protocol name goes in as is and the version is always 1.1, whatever OkHttp
		// negotiated.
		StatusLine statusLine = new BasicStatusLine(new ProtocolVersion(protocol.toString(),1, 1), okResponse.code(),okResponse.message());
		SuningHttpResponse response = new SuningHttpResponse(statusLine);
		response.setEntity(okResponseToEntity(okResponse));

		// Only the first value of each header name is copied, so a repeated header keeps just one
		// value.
		for (String name:okResponse.headers().names()){
			Header _header = new BasicHeader(name, okResponse.headers(name).get(0));
			response.addHeader(_header);
		}
		for (String name:okResponse.request().headers().names()){
			response.putRequestHeader(name, okResponse.request().headers(name).get(0));
		}
		return response;
	}

	/**
	 * Initializes an {@link HttpEntity} from the given {@link Response}.
	 */
	private static HttpEntity okResponseToEntity(Response response) {
		ResponseBody body = response.body();
		BasicHttpEntity _e = new BasicHttpEntity();
		// The stream is not read here; the caller must consume and close it. OkHttp reports -1 as
		// the length when unknown.
		_e.setContent(body.byteStream());
		_e.setContentLength(body.contentLength());
		MediaType contentType = body.contentType();
		if (contentType == null) {
			_e.setContentEncoding("");
			_e.setContentType("");
		} else {
			Charset charset = contentType.charset();
			_e.setContentEncoding(charset == null ? "" : charset.toString());
			_e.setContentType(contentType.toString());
		}
		return _e;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies) {
		// Null or empty input is ignored, so nothing reaches the cookie manager.
		if (url == null || cookies == null || cookies.isEmpty()) {
			return;
		}
		try {
			URI uri = new URI(url.toString());
			List<String> cookieStr = new ArrayList<String>();
			for (okhttp3.Cookie cookie:cookies){
				if(cookie == null){
					continue;
				}
				cookieStr.add(cookie.toString());
			}
			// Cookies are stored as a Set-Cookie header map, the form the cookie manager accepts;
			// on failure they are logged and dropped.
			getCookieManager().put(uri, Collections.singletonMap("Set-Cookie", cookieStr));
		} catch (URISyntaxException e) {
			SuningLog.e(this, e);
		} catch (IOException e) {
			SuningLog.e(this, e);
		}
	}

	@Override
	public List<okhttp3.Cookie> loadForRequest(HttpUrl url) {
		if (url == null) {
			return new ArrayList<okhttp3.Cookie>();
		}
		try {
			URI uri = new URI(url.toString());
			// The single empty Cookie entry is only a placeholder request header map; only the
			// returned Cookie value is used.
			Map<String, List<String>> cookieHeaders = getCookieManager().get(uri, Collections.singletonMap("Cookie", Collections.singletonList("")));
			List<String> cookieStr = cookieHeaders.get("Cookie");
			if(cookieStr == null || cookieStr.isEmpty()){
				return new ArrayList<okhttp3.Cookie>();
			}
			String cookie = cookieStr.get(0);
			if (TextUtils.isEmpty(cookie)) {
				return new ArrayList<okhttp3.Cookie>();
			}
			List<okhttp3.Cookie> cookies = new ArrayList<okhttp3.Cookie>();
			// Splitting on spaces gives pieces such as "a=1;" and "b=2" from "a=1; b=2";
			// Cookie.parse reads each against the request URL, and pieces it cannot parse are
			// skipped.
			String[] cookieArray = cookie.split(" ");
			okhttp3.Cookie _c;
			for (int i = 0; i < cookieArray.length; i++) {
				_c=okhttp3.Cookie.parse(url, cookieArray[i]);
				if(_c!=null){
					cookies.add(_c);
				}
			}
			return cookies;
		} catch (URISyntaxException e) {
			SuningLog.e(this, e);
		} catch (IOException e) {
			SuningLog.e(this, e);
		}
		// Reached only after a logged failure, so cookie errors never fail the request.
		return new ArrayList<okhttp3.Cookie>();
	}

	public OkHttpClient getOKHttpClient(){
		// Before setHurlConnector a new default client is built on each call and not kept.
		return mOkHttpClient == null ? buildClient(null) : mOkHttpClient;
	}

	private OkHttpClient buildClient(Builder b) {
		Builder	builder = b == null ? new Builder() : b;
		// Redirects are off, so 3xx responses are passed back to the caller as is.
		builder.cookieJar(this).followRedirects(false).followSslRedirects(false)
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS);
		// Only when l.b is true does the client get the logging hostname check, which still
		// returns the default verifier's answer, and the socket factory from
		// SuningHttpsTrustManager.
		if (l.b) {
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String s, SSLSession sslSession) {
					SuningLog.w("SuningOkHttpStack.OkHttpClient", "HostnameVerifier : " + s);
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
				}
			});
			builder.sslSocketFactory(SuningHttpsTrustManager.getDefaultSSLSocketFactory());
		}
		return builder.build();
	}

	private okhttp3.Request buildRequest(Request<?> request,Map<String, String> additionalHeaders){
		URL _url = null;
		try {
			_url = new URL(request.getUrl());
			_url = mUrlFilter == null ? _url : mUrlFilter.performFiltering(_url);
			okhttp3.Request.Builder _b = new okhttp3.Request.Builder().url(_url);
			Map<String,String>  map = new HashMap<String, String>();
			map.putAll(request.getHeaders());
			// Added after the request's own headers, so additional headers win on a shared name.
			map.putAll(additionalHeaders);
			for(String name:map.keySet()){
				_b.header(name, map.get(name));
			}
			// method 1 is POST, everything else is sent as GET
			boolean post = request.getMethod() == Request.Method.POST;
			_b.method(post?"POST":"GET", post ? RequestBody.create(MediaType.parse(request.getBodyContentType()), request.getBody()):null);
			return _b.build();
		} catch (Throwable e) {
			// Any failure, such as a malformed URL, is rethrown unchecked.
			throw rethrow(e);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
