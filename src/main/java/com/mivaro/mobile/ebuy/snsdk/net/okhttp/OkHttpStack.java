/*
 * Sends Volley requests through an OkHttp client when it is enabled and built, and through the
 * inherited stack otherwise. It also serves as the client's cookie jar, so OkHttp stores and reads
 * cookies through getCookieManager(). The client is built only in setHurlConnector, so
 * setEnabled(true) has no effect until a connector has been set. Each OkHttp call converts the
 * Volley request, runs it (through the connector when present) and wraps status, headers and the
 * unread body stream in a Volley HttpResponse.
 */
package com.mivaro.mobile.ebuy.snsdk.net.okhttp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.mivaro.mobile.ebuy.snsdk.net.HurlConnector;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;


public class OkHttpStack extends SuningHurlStack implements CookieJar {
    /**
     * Stays null until setHurlConnector runs, which keeps executeRequest on the inherited path.
     */
    private OkHttpClient client = null;
    /**
     * Off by default, and only routes calls to OkHttp when a client also exists.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setHurlConnector(HurlConnector hurlConnector) {
        super.setHurlConnector(hurlConnector);
        // The client is rebuilt on each connector change, starting from the connector's builder
        // when it has one. The cookie jar, redirect and timeout settings from buildClient then
        // override whatever that builder held.
        client = buildClient(mHurlConnector == null ? null : mHurlConnector.getClientBuilder());
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        if (mRequestListener != null) {
            // The listener fires before the path is chosen, so it sees every request whichever
            // stack sends it.
            mRequestListener.onPerformRequest(request, additionalHeaders);
        }
        if (enabled && client != null) {
            return performOkHttpRequest(request, additionalHeaders);
        }
        return super.executeRequest(request, additionalHeaders);
    }

    private HttpResponse performOkHttpRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Tweak the timeouts.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient.Builder builder = null;
        // Only the connect timeout is compared. For example, BaseRequest's 20000 ms against the
        // client's 30000 ms gives a derived client with 20 s connect and read timeouts, while the
        // write timeout stays at 20 s.
        if (timeoutMs != client.connectTimeoutMillis()) {
            builder = client.newBuilder();
            builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        }

        okhttp3.Request okRequest = buildRequest(request, additionalHeaders);

        Response okResponse;
        if (builder == null) {
            // When a connector is set, it creates the call from the client, so it can wrap or
            // change how the request runs.
            okResponse = (mHurlConnector == null) ? client.newCall(okRequest).execute() :
                    mHurlConnector.newCall(client, okRequest).execute();
        } else {
            OkHttpClient okClient = builder.build();
            okResponse = (mHurlConnector == null) ? okClient.newCall(okRequest).execute() :
                    mHurlConnector.newCall(okClient, okRequest).execute();
        }

        List<Header> headers = new ArrayList<>();
        for (String name : okResponse.headers().names()) {
            // Only the first value of each header name is kept, so a repeated header such as
            // Set-Cookie reaches Volley once.
            headers.add(new Header(name, okResponse.headers(name).get(0)));
        }

        // The body is not buffered here; the response wraps the live stream, which the caller must
        // read or close. Its length is -1 when unknown.
        ResponseBody responseBody = okResponse.body();
        return new HttpResponse(okResponse.code(), headers, (int) responseBody.contentLength(),
                responseBody.byteStream());
    }


    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // Nothing is stored for a null URL or an empty list, and null cookies inside the list are
        // skipped.
        if (httpUrl == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            URI uri = new URI(httpUrl.toString());
            List<String> strCookies = new ArrayList<>();
            for (Cookie cookie : list) {
                if (cookie == null) {
                    continue;
                }
                // Cookie.toString gives the Set-Cookie form, so the manager reads each entry as if
                // it came from a response header.
                strCookies.add(cookie.toString());
            }
            // A URI or IO failure is only logged, and these cookies are then not stored.
            getCookieManager().put(uri, Collections.singletonMap("Set-Cookie", strCookies));
        } catch (URISyntaxException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        if (httpUrl == null) {
            return new ArrayList<>();
        }

        try {
            URI uri = new URI(httpUrl.toString());
            // The manager's get takes request headers, so a placeholder Cookie header is passed
            // in. The stored cookies for this URI come back under the "Cookie" key.
            Map<String, List<String>> headers = getCookieManager().get(uri, Collections.singletonMap("Cookie", Collections.singletonList("")));
            List<String> values = headers.get("Cookie");
            if (values == null || values.isEmpty()) {
                return new ArrayList<>();
            }
            String cookie = values.get(0);
            if (TextUtils.isEmpty(cookie)) {
                return new ArrayList<>();
            }
            List<Cookie> results = new ArrayList<>();
            // Each space-separated piece is parsed against the request URL. Pieces that
            // Cookie.parse rejects come back null and are dropped.
            String[] strCookies = cookie.split(" ");
            for (String strCookie : strCookies) {
                Cookie cookie1 = Cookie.parse(httpUrl, strCookie);
                if (cookie1 != null) {
                    results.add(cookie1);
                }
            }
            return results;
        } catch (URISyntaxException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        }
        // Every failure path returns a new empty list and never null.
        return new ArrayList<>();
    }

    public OkHttpClient getClient() {
        // The fallback client is not stored, so each call builds a new one until setHurlConnector
        // has run.
        return client == null ? buildClient(null) : client;
    }

    private OkHttpClient buildClient(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        builder.cookieJar(this);

        // Redirects are not followed, so a 3xx status and its Location header reach the Volley
        // layer unchanged.
        builder.followRedirects(false);
        builder.followSslRedirects(false);

        // These are defaults. performOkHttpRequest replaces connect and read with the request's
        // own timeout whenever they differ.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);

        return builder.build();
    }

    @SuppressWarnings("deprecation")
    private okhttp3.Request buildRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        URL url = new URL(request.getUrl());

        if (mUrlFilter != null) {
            url = mUrlFilter.performFiltering(url);
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);

        Map<String, String> headers = new HashMap<>();
        headers.putAll(request.getHeaders());
        // Additional headers are added second, so they win on an identical key. The HashMap
        // compares keys case-sensitively.
        headers.putAll(additionalHeaders);

        Set<String> requestHeaders = headers.keySet();
        for (String headerName : requestHeaders) {
            String value = headers.get(headerName);
            // header() replaces any earlier value for the same name on this builder.
            builder.header(headerName, value);
        }

        // Only POST carries a body; every other method is sent as GET.
        boolean isPost = request.getMethod() == Request.Method.POST;

        builder.method(isPost ? "POST" : "GET",
                isPost ? RequestBody.create(MediaType.parse(request.getBodyContentType()), request.getBody()) : null);

        return builder.build();
    }
}
