/*
 * Sends HTTP requests with two client stacks: the Apache HttpClient for httpGet and httpPost, and
 * HttpURLConnection through openConnection for sendAdRequest. httpGet does the most work. It
 * builds the final URL, may answer from LocalCache, and may stream the body to a file. It then
 * reads and gunzips the body, derives an expiry time from response headers with getCacheExpire,
 * sorts failures into BaseLocalModel fields, and reports progress through a RequestCallback.
 * sendAdRequest seeds the WebView CookieManager from saved preferences before connecting, and
 * saves a returned cookie for the next call. Between calls, the only state kept is in LocalCache,
 * the cookie stores and preferences.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zalnera.download.prefs.PreferenceHelper;
import com.zalnera.videoplayer.Vast.CookieUtils;
import com.zalnera.videoplayer.model.BaseLocalModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtil {
    // Absolute expiry time in ms derived from the caching headers, 0 if it cannot be determined
    private static long getCacheExpire(HttpResponse response) {
        // Each of these stays null when its header is absent or fails to parse under both date
        // patterns, which quietly drops that input from the calculation below.
        Date expireDate = null;
        Date dateDate = null;
        Date lastModifiedDate = null;
        long maxAge = 0;
        long now = 0;
        Header[] headers = response.getAllHeaders();
        for (Header header : headers) {
            // Header names are matched with case-sensitive equals. Only the text after the first
            // max-age= goes to ParseUtil.parseInt, and a parsed 60 becomes 60000 ms.
            if ("Cache-Control".equals(header.getName())) {
                String value = header.getValue();
                if (value != null) {
                    int pos = value.indexOf("max-age=");
                    if (pos >= 0) {
                        maxAge = ParseUtil.parseInt(value
                                .substring(pos + 8)) * 1000;
                    }
                }
            }
            if ("Last-Modified".equals(header.getName())) {
                String value = header.getValue();
                try {
                    // A value containing GMT is read with the RFC 1123 pattern, and anything else
                    // with the asctime-style pattern. Parse failures are swallowed, which leaves
                    // lastModifiedDate null.
                    SimpleDateFormat format = value.contains("GMT") ? new SimpleDateFormat(
                            "EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                            : new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy",
                                    Locale.US);
                    Date d = format.parse(value);
                    lastModifiedDate = d;
                } catch (Exception e) {
                }
            }
            if ("Expires".equals(header.getName())) {
                String value = header.getValue();
                try {
                    SimpleDateFormat format = value.contains("GMT") ? new SimpleDateFormat(
                            "EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                            : new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy",
                                    Locale.US);
                    Date d = format.parse(value);
                    expireDate = d;
                } catch (Exception e) {
                }
            }
            if ("Date".equals(header.getName())) {
                String value = header.getValue();
                try {
                    SimpleDateFormat format = value.contains("GMT") ? new SimpleDateFormat(
                            "EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                            : new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy",
                                    Locale.US);
                    Date d = format.parse(value);
                    dateDate = d;
                } catch (Exception e) {
                }
            }
        }

        // Expires minus Date gives a freshness lifetime, but any positive max-age replaces it, so
        // max-age wins when both are present.
        long keepTime = 0;
        if (expireDate != null && dateDate != null) {
            keepTime = expireDate.getTime() - dateDate.getTime();
        }
        if (maxAge > 0) {
            keepTime = maxAge;
        }

        // The result stays 0 unless Last-Modified and Date both parsed and the lifetime is
        // positive. Example: a max-age of 300 gives keepTime 300000. With Last-Modified two
        // minutes before Date, keepTime drops by 120000 to 180000, and the method returns the
        // current time plus 180000 ms.
        if (lastModifiedDate != null && dateDate != null && keepTime > 0) {
            now = new Date().getTime();
            keepTime += lastModifiedDate.getTime() - dateDate.getTime();
            now += keepTime;
        }
        return now;
    }

    /**
     * Runs a GET and returns a BaseLocalModel, except for an empty url or an already existing
     * download file, where it returns null after the matching callback. isReturnHeader turns on
     * LocalCache lookup and storage keyed by the final URL. A non-empty filepath streams the body
     * to that file instead. Callbacks run on the calling thread: onStart first, then onError
     * followed by onComplete on the failure paths.
     */
    public static BaseLocalModel httpGet(Context context, String url, String params, int timeoutInMS, boolean useExtraParams,
                                         Map<String, String> extraParams, boolean useCookie, String filepath,
                                         RequestCallback callback, int retries, boolean isReturnHeader, boolean isIgnore204) {
        if (callback != null) {
            callback.onStart();
        }
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onInvalidUrl(url);
            }
            return null;
        }

        BaseLocalModel baseLocalModel = new BaseLocalModel();
        // Query text is appended after a question mark. A url ending in /a with params x=1 ends in
        // /a?x=1, and a url already ending in ? just gets x=1 added.
        if (!TextUtils.isEmpty(params)) {
            if (!url.endsWith("?")) {
                url += "?";
            }
            url += params;
        }

        // Forcing the flag off keeps file downloads out of LocalCache, both in the lookup below
        // and in the store at the end.
        if (!TextUtils.isEmpty(filepath)) {
            isReturnHeader = false;
        }

        if (isReturnHeader) {
            // A hit returns the cached expiry and data at once. No network call is made, and
            // onComplete never follows onStart.
            Pair<Long, String> cacheData = LocalCache.getInstance().getCache(url);
            if (cacheData != null) {
                baseLocalModel.setExpire(cacheData.first);
                baseLocalModel.setData(cacheData.second);
                return baseLocalModel;
            }

        }

        // An existing file counts as already downloaded, so nothing is fetched or overwritten.
        if (!TextUtils.isEmpty(filepath) && new File(filepath).exists()) {
            if (callback != null) {
                callback.onFileExists(filepath);
            }
            return null;
        }

        LogUtil.debug(url);
        // Both branches yield a DefaultHttpClient, because createSslClient falls back to one on
        // error. This is what lets the retry-handler cast below succeed.
        HttpClient httpClient = url.startsWith("https://") ? createSslClient()
                : new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // A zero or negative timeout becomes 30 s, applied both to connecting and to each socket
        // read.
        if (timeoutInMS <= 0) timeoutInMS = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutInMS);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutInMS);

        String responseBody = null;
        HttpResponse response = null;
        int httpCode = 0;
        long expire = 0;
        try {
            // UnicomUrlUtil.createUnicomGet builds the request when useExtraParams is set.
            // extraParams are then set as headers, replacing any header of the same name.
            HttpGet request = useExtraParams ? UnicomUrlUtil
                    .createUnicomGet(url, null) : new HttpGet(url);
            if (extraParams != null && !extraParams.isEmpty()) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    if (entry != null) {
                        request.setHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Cookies are attached before execute so they go out with this request, and the
            // response's cookies are saved right after it.
            if (useCookie) {
                httpParams.setParameter("http.protocol.cookie-policy",
                        CookiePolicy.BROWSER_COMPATIBILITY);
                CookieUtils.attachCookieToRequest(context, url, request);
            }
            // With retries above 0, the request is retried up to that many times on I/O failure.
            // This includes requests already sent, because the handler is built with
            // requestSentRetryEnabled true.
            if (retries > 0) {
                ((DefaultHttpClient) httpClient)
                        .setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
                                retries, true));
            }
            response = httpClient.execute(request);
            StatusLine status = response.getStatusLine();
            httpCode = status.getStatusCode();
            if (useCookie)
                CookieUtils.saveCookiesFromResponse(context, url, response);
            // Any status below 200 or above 300 ends the call here. The model carries the status
            // and headers, data stays unset, onError gets a null exception, and nothing is written
            // to LocalCache.
            if (httpCode < 200 || httpCode > 300) {
                baseLocalModel.setErrorCode(httpCode);
                baseLocalModel.setMessage("");
                baseLocalModel.setHeaders(response.getAllHeaders());
                LogUtil.logError(url + " failed: "
                        + String.valueOf(response.getStatusLine()));
                if (callback != null) callback.onError(httpCode, null);
                if (callback != null) callback.onComplete(httpCode, "");
                return baseLocalModel;
            }
            // Expiry depends only on headers, so it is computed before the body is consumed.
            expire = getCacheExpire(response);
            if (!TextUtils.isEmpty(filepath)) {
                saveResponseToFile(filepath, response);
                if (callback != null) callback.onFileSaved(filepath);
            }
            // With isIgnore204 the entity is not read at all, and the data is an empty string.
            responseBody = isIgnore204 ? "" : readResponseBody(response);
            LogUtil.debug("response:" + responseBody);
        } catch (Exception e) {
            // expType defaults to 2 and is then refined by exception type. The checks go from
            // specific to general: ConnectTimeoutException, SocketTimeoutException and
            // ClientProtocolException are all IOException subclasses, and testing IOException
            // first would hide them. A size-check failure thrown by saveResponseToFile is a plain
            // Exception, so it keeps 2.
            baseLocalModel.setExpType(2);
            baseLocalModel.setMessage(e.getMessage());
            if (callback != null) callback.onError(httpCode, e);
            if (e instanceof ConnectTimeoutException) {
                baseLocalModel.setExpType(0);
            } else if (e instanceof SocketTimeoutException) {
                baseLocalModel.setExpType(4);
            } else if (e instanceof ClientProtocolException) {
                baseLocalModel.setExpType(3);
            } else if (e instanceof IOException) {
                baseLocalModel.setExpType(1);
            }
            LogUtil.logException(url, e);
        }

        // Reached after a success or a caught exception. After an exception, data stays null,
        // httpCode holds whatever status was read before the failure, and headers are set only if
        // a response arrived. With isReturnHeader the model goes into LocalCache in either case.
        baseLocalModel.setExpire(expire);
        baseLocalModel.setData(responseBody);
        baseLocalModel.setErrorCode(httpCode);
        if (response != null)
            baseLocalModel.setHeaders(response.getAllHeaders());
        if (isReturnHeader) {
            LocalCache.getInstance().putCache(url, baseLocalModel);
        }
        if (callback != null) callback.onComplete(httpCode, "");
        return baseLocalModel;
    }

    /**
     * Every hook is an empty default, so a subclass overrides only what it needs. httpGet always
     * passes an empty string as the response argument of onComplete; the body is in the returned
     * model.
     */
    public abstract static class RequestCallback {
        public void onStart() {
        }

        public void onError(int code, Exception e) {
        }

        public void onComplete(int code, String response) {
        }

        public void onInvalidUrl(String url) {
        }

        public void onFileExists(String filepath) {
        }

        public void onFileSaved(String filepath) {
        }
    }

    /**
     * A layered SSL socket factory whose sockets come from its own TLS context rather than the
     * superclass's. That context is initialised with a single WrappedTrustManager built around
     * this factory.
     */
    static final class TrustedSocketFactory extends SSLSocketFactory {
        /**
         * This initializer runs after super(truststore) returns and before the constructor body,
         * so sslContext exists when init is called. Its NoSuchAlgorithmException propagates
         * through the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustedSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            WrappedTrustManager tm = new WrappedTrustManager(this);

            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        /**
         * Used when TLS is layered over an already connected socket, such as one tunnelled through
         * a proxy.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Builds an HTTP/1.1 client with a thread-safe connection manager and UTF-8 as the content
     * charset. It registers plain http on port 80, and https on 443 with the library's default SSL
     * socket factory. Any failure falls back to a plain DefaultHttpClient with default settings.
     */
    public static HttpClient createSslClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            LogUtil.logError("e.getMessage:" + e.getMessage());
            return new DefaultHttpClient();
        }
    }

    /**
     * Streams the entity to filepath in 512-byte chunks while counting bytes. If the count differs
     * from Content-Length or is zero, the partial file is deleted and the exception is rethrown to
     * httpGet.
     */
    private static void saveResponseToFile(String filepath,
                                           HttpResponse response) throws Exception {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            is = response.getEntity().getContent();
            fos = new FileOutputStream(filepath);
            // A missing or unparsable Content-Length leaves 0, which turns the length check off. A
            // declared 1000 against 800 bytes received throws.
            long expectedLen = 0;
            try {
                Header lengthHeader = response.getFirstHeader(HTTP.CONTENT_LEN);
                if (lengthHeader != null) {
                    expectedLen = Long.parseLong(lengthHeader.getValue());
                }
            } catch (NumberFormatException nfe) {
                LogUtil.logError("ad debug: invalid content length "
                        + response.getFirstHeader(HTTP.CONTENT_LEN).getValue());
            }
            long readLen = 0;
            byte[] buf = new byte[512];
            int ch = 0;
            while ((ch = is.read(buf)) != -1) {
                readLen += ch;
                fos.write(buf, 0, ch);
            }
            if ((expectedLen != 0) && (expectedLen != readLen)) {
                throw new Exception();
            }
            if (readLen == 0) {
                throw new Exception();
            }
        } catch (Exception e) {
            if (fos != null) fos.close();
            new File(filepath).delete();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
                fos.flush();
            }
        }
    }

    /**
     * Returns an empty string for a null response or entity. If Content-Encoding contains gzip in
     * any letter case, the stream is wrapped in GZIPInputStream before reading. Bytes are decoded
     * with the platform default charset, not any charset the response declares.
     */
    private static String readResponseBody(HttpResponse response)
            throws Exception {
        if (response == null) return "";
        HttpEntity entity = response.getEntity();
        if (entity == null) return "";
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = entity.getContent();
            os = new ByteArrayOutputStream();
            int ch = 0;
            Header contentEncoding = response
                    .getFirstHeader("Content-Encoding");
            if (contentEncoding != null
                    && contentEncoding.getValue().toLowerCase().indexOf("gzip") >= 0) {
                is = new GZIPInputStream(is);
            }
            byte b[] = new byte[512];
            while ((ch = is.read(b)) != -1) {
                os.write(b, 0, ch);
            }
            return new String(os.toByteArray());
        } finally {
            // Close failures are ignored, so they cannot replace the body already returned or an
            // exception already thrown.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sends a GET using two cookie stores: the WebView CookieManager is seeded from saved
     * preferences, and with useCookie, CookieUtils also attaches its own cookies. Only the status
     * code is recorded; the body is never read. Any failure is logged, and the returned model
     * keeps its default error code.
     */
    public static BaseLocalModel sendAdRequest(Context context, String url,
                                               boolean useCookie) {
        if (context == null) return null;
        BaseLocalModel localModel = new BaseLocalModel();
        HttpURLConnection con = null;
        try {
            // AreaCookies holds a saved cookie string. Each parsed name=value pair is set for this
            // url with a fixed domain and path /.
            String areaCooike = PreferenceHelper.getDefaultPreferences(context)
                    .getString("AreaCookies", null);

            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            if (!TextUtils.isEmpty(areaCooike)) {
                Map<String, String> map = CookieUtils
                        .parseCookieMap(areaCooike);
                Set<String> sets = map.keySet();
                for (String key : sets) {
                    String value = map.get(key);
                    cookieManager.setCookie(url, key + "=" + value
                            + ";domain=pptv.com;path=/");
                }
            }

            // rqcontrolv20 holds a whole Set-Cookie value saved from an earlier response, which is
            // replayed unchanged here.
            String rqcontrolv20 = PreferenceHelper.getDefaultPreferences(
                    context).getString("rqcontrolv20", null);
            if (!TextUtils.isEmpty(rqcontrolv20)) {
                cookieManager.setCookie(url, rqcontrolv20);
            }

            // Flushes the cookies just set from memory to the CookieManager's persistent store.
            cookieSyncManager.sync();

            URL url2 = new URL(url);
            // Called without the unicom path, headers or proxy, with a 30 s connect and read
            // timeout. openConnection returns null if TLS setup fails; the NullPointerException on
            // the next line is then caught below.
            con = openConnection(url2, false, null, 30 * 1000);
            con.setRequestProperty("User-Agent", NetworkUtils.userAgent);

            // Cookies must be attached before getHeaderFields, because that call sends the request
            // and request properties can no longer be set afterwards.
            if (useCookie && context != null) {
                CookieUtils.attachCookieToConnection(context, url, con);
                if (useCookie && context != null) {
                    Map<String, List<String>> headers = con.getHeaderFields();
                    if (headers != null && !headers.isEmpty()) {
                        for (Map.Entry<String, List<String>> entry : headers
                                .entrySet()) {
                            // Every Set-Cookie value is stored through CookieUtils, and one
                            // containing rqcontrolv20 is also saved to preferences for the read
                            // above on the next call. The loop stops at the first header key
                            // matching Set-Cookie in any case.
                            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                                List<String> values = entry.getValue();
                                if (values != null) {
                                    for (String value : values) {
                                        CookieUtils.setCookie(context, url,
                                                value);
                                        if (value != null
                                                && value.contains("rqcontrolv20")) {
                                            PreferenceHelper
                                                    .getDefaultEditor(context)
                                                    .putString("rqcontrolv20",
                                                            value).commit();
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Reuses the response already fetched when the cookie branch sent the request;
            // otherwise this call sends it now.
            int errCode = con.getResponseCode();
            localModel.setErrorCode(errCode);
        } catch (Exception e) {
            LogUtil.logError("send ad err:" + e);
        } finally {
            try {
                if (con != null) con.disconnect();
            } catch (Exception e) {
            }
        }
        return localModel;
    }

    /**
     * Convenience overloads: they pass a null cookie and then hasResponse true on to the full
     * version.
     */
    public static String httpPost(String url, Bundle params, int timeoutInMS) {
        return httpPost(url, params, timeoutInMS,
                null);
    }

    public static String httpPost(String url, Bundle params, int timeoutInMS, String cookie) {
        return httpPost(url,params,timeoutInMS,cookie,true);
    }


    /**
     * Sends the Bundle as a UTF-8 form body and returns the response text, or null for an empty
     * url or on any exception. A non-200 status is only logged, so an error page's body is still
     * returned. timeoutInMS is used as given, and for the Apache client 0 means no timeout.
     */
    public static String httpPost(String url, Bundle params, int timeoutInMS, String cookie, boolean hasResponse) {
        if (TextUtils.isEmpty(url)) return null;
        LogUtil.debug(url + " " + params);
        HttpClient httpClient = url.startsWith("https://") ? createSslClient()
                : new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutInMS);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutInMS);

        String responseData = null;
        try {
            HttpPost request = new HttpPost(url);
            if (params != null && !params.isEmpty()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // Bundle.getString yields null for a key whose value is not a String, and that
                // null goes into the pair.
                for (String key : params.keySet()) {
                    pairs.add(new BasicNameValuePair(key, params.getString(key)));
                }
                request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            }

            if (!TextUtils.isEmpty(cookie)) {
                request.setHeader("Cookie", cookie);
            }

            HttpResponse response = httpClient.execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() != 200) {
                LogUtil.logError("HttpPost Method failed: "
                        + response.getStatusLine());
            }
            // EntityUtils.toString decodes with the entity's declared charset, falling back to
            // ISO-8859-1 when none is given.
            responseData = EntityUtils.toString(response.getEntity());
            LogUtil.debug("responseData = " + responseData);
        } catch (Exception e) {
            LogUtil.logException(url, e);

        }
        return responseData;
    }

    /**
     * Entries with a null key or value are skipped rather than set.
     */
    private static void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry != null && entry.getKey() != null
                        && entry.getValue() != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Same as the five-argument form with no proxy.
     */
    public static HttpURLConnection openConnection(URL url, boolean useUnicom, Map<String, String> headers,
                                                   int timeout) throws IOException, ProtocolException {
        return openConnection(url, useUnicom, headers, timeout, null);
    }

    /**
     * For https URLs, builds a fresh TLS context from the default key and trust managers and a new
     * SecureRandom. useUnicom only applies to plain http without a proxy. A timeout of 0 leaves
     * the connection's own timeouts untouched. If the TLS context cannot be created or
     * initialised, the error is logged and null is returned, so callers must check the result.
     */
    public static HttpURLConnection openConnection(URL url, boolean useUnicom, Map<String, String> headers,
                                                   int timeout,Proxy proxy) throws IOException, ProtocolException {
        HttpURLConnection urlConnection = null;
        try {
            if (url.getProtocol().toLowerCase().equals("https")) {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());

                // The cast holds because the platform's handler for an https URL yields an
                // HttpsURLConnection.
                HttpsURLConnection httpsConnection = proxy != null?(HttpsURLConnection) url.openConnection(proxy):(HttpsURLConnection) url.openConnection();
                httpsConnection.setSSLSocketFactory(sc.getSocketFactory());
                urlConnection = httpsConnection;
            } else {
                if (proxy != null){
                    urlConnection = (HttpURLConnection) url.openConnection(proxy);
                }else{
                    urlConnection = useUnicom ? (HttpURLConnection) UnicomUrlUtil
                            .openConnection(url.toString(), null) : (HttpURLConnection) url.openConnection();
                }
            }
            if (headers != null) applyHeaders(urlConnection, headers);
            if (timeout != 0) {
                urlConnection.setConnectTimeout(timeout);
                urlConnection.setReadTimeout(timeout);
            }
        } catch (NoSuchAlgorithmException e1) {
            LogUtil.logError(e1.getMessage());
        } catch (KeyManagementException e) {
            LogUtil.logError(e.getMessage());
        }
        return urlConnection;
    }
}
