/*
 * Intercepts HTTP, OkHttp and WebView call sites through static replacements that collect
 * per-request data in HttpInformationEntry objects and can send traffic through a proxy or
 * MaaUrlConnector. Each request first asks StatisticsUtils.needHttpDataForUrl whether to collect.
 * If not, the call is forwarded, still with the proxy or route-planner choice. If so, an entry is
 * created, trace headers and the URL are recorded, and the connection, response entity or response
 * handler is wrapped. Finished entries reach SyncHttpList, which filters them by settings and a
 * regex white list, appends them to static lists, and sends a handler message to StatisticsService
 * once a size threshold is passed. OkHttp clients are hooked by wrapping the global
 * Internal.instance and adding SNInterceptor and SNDns, while WebView loads notify MaaWebViewUtils
 * and register one JSWebViewClient per view.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.WebView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.SNCall;
import com.squareup.okhttp.SNInternal;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.MaaUrlConnector;
import com.mivaro.maa.http.HttpOptimizer;
import com.mivaro.maa.utils.MaaWebViewUtils;
import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.AjaxData;
import com.mivaro.statistics.beans.BaseDataBean;
import com.mivaro.statistics.beans.CodePerfData;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsErrorInfo;
import com.mivaro.statistics.beans.WebViewErrorData;
import com.mivaro.statistics.beans.WebViewTimingData;
import com.mivaro.statistics.tools.httpclient.SNHttpEntityWrapper;
import com.mivaro.statistics.tools.okhttp3.CallWrapper;
import com.mivaro.statistics.tools.okhttp3.InternalWrapper;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.SNDns;
import okhttp3.SNInterceptor;
import okhttp3.internal.Internal;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * All members are static, so the lists and weak maps here are process-wide buffers shared by every
 * thread that makes a request.
 */
public class SNInstrumentation {

    //缓存对象
    public static List<HttpInformationEntry> mHttpInfoList = new ArrayList<>();
    /**
     * Entries that SyncHttpList picks out as errors (an exception, or an empty or 400+ status) are
     * added here by addToErrorList; once it holds more than 50, handler message 16 is sent.
     * mHttpInfoList, above, takes queued entries whose URL lacks a resource suffix.
     */
    public static List<HttpInformationEntry> mEHttpInfoList = new ArrayList<>();
    public static List<WebViewTimingData> mWebViewInfoList = new ArrayList<>();
    /**
     * Holds the JSON form of WebViewErrorData added by SyncWebViewErrorList; above 10 entries,
     * handler message 4 is sent.
     */
    public static List<JSONObject> mWebViewErrorInfoList = new ArrayList<>();
    public static List<JsErrorInfo> mJsErrorList = new ArrayList<>();
    public static List<AjaxData> mAjaxErrorData = new ArrayList<>();
    public final static List<BaseDataBean> mSocketList = new ArrayList<>();
    public final static List<CodePerfData> mCodePerfList = new ArrayList<>();
    /**
     * Queued entries whose request URL ends in a resource suffix such as jpg, js or css; its size
     * counts together with mHttpInfoList toward the limit of 100.
     */
    public static List<HttpInformationEntry> mRHttpInfoList = new ArrayList<>();

    //自定义WebviewClient对象
    public static WeakHashMap<WebView, JSWebViewClient> mWebViewClientList = new WeakHashMap<>();


    /**
     * Wires a WebView for collection. A null view is returned as is, an empty id is replaced by
     * one derived from the view object, and new JSWebViewClient and JSWebChromeClient instances
     * stand in for null clients. The same view is returned in every case.
     */
    public static WebView setWebViewListener(WebView webView, String webviewid, JSWebViewClient webViewClient, JSWebChromeClient webChromeClient) {
        if (webView == null) {
            return webView;
        }

        //如果webviewid为空，用对象转化映射ID
        if (TextUtils.isEmpty(webviewid)) {
            webviewid = StatisticsUtils.getWebViewId(webView);
        }

        if (webViewClient == null) {
            webViewClient = new JSWebViewClient();
        }
        if (webChromeClient == null) {
            webChromeClient = new JSWebChromeClient();
        }

        // init runs with the view and id before the client is attached; the chrome client is then
        // handed the view client's bridge, so both clients use one bridge object.
        webViewClient.init(webView, webviewid);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webChromeClient.setBridge(webViewClient.getBridge());

        // The map is keyed weakly by WebView and is read by quitWebView; writes lock on the map
        // itself.
        synchronized (mWebViewClientList) {
            mWebViewClientList.put(webView, webViewClient);
        }

        return webView;
    }

    /**
     * Opens a URL connection with optional routing. For https, MaaUrlConnector is used when
     * shouldUseMaaHttps agrees; for http, an HTTP proxy at MAAGlobal's host and port is used when
     * shouldUseMaaHttp agrees; otherwise the default connection is opened. When the URL is
     * collected, the same choice is made, the result is wrapped with a new entry, and the two
     * should* checks also record the maaFast flag on that entry.
     */
    @ReplaceCallSite
    public static URLConnection openConnection(URL url) throws IOException {
        String protocol = url.getProtocol();
        if (!StatisticsUtils.needHttpDataForUrl(url.toString())) {
            // With no entry passed, the routing checks only decide and record nothing.
            if (protocol.equals("https") && shouldUseMaaHttps(url, null)) {
                return MaaUrlConnector.Https.openConnection(url);
            } else if (protocol.equals("http") && shouldUseMaaHttp(url, null)) {
                return url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MAAGlobal.getProxyHost(), MAAGlobal.proxyPort)));
            } else {
                return url.openConnection();
            }
        } else {
            // Page info is set when the entry is created, before any connection is opened.
            HttpInformationEntry entry = new HttpInformationEntry();
            entry.setPageInfo();
            if (protocol.equals("https") && shouldUseMaaHttps(url, entry)) {
                return wrapHttpConnection(MaaUrlConnector.Https.openConnection(url), entry);
            } else if (protocol.equals("http") && shouldUseMaaHttp(url, entry)) {
                // http through the MAA proxy still goes via wrapConnection, so the proxied
                // connection is wrapped like a direct one.
                return wrapConnection(url, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MAAGlobal.getProxyHost(), MAAGlobal.proxyPort)), entry);
            } else {
                return wrapConnection(url, null, entry);
            }
        }
    }

    /**
     * The caller's proxy is used as given, with no MAA routing; the collected entry here gets no
     * page info, unlike the one-argument overload.
     */
    @ReplaceCallSite
    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        if (!StatisticsUtils.needHttpDataForUrl(url.toString())) {
            return url.openConnection(proxy);
        } else {
            return wrapConnection(url, proxy, new HttpInformationEntry());
        }

    }

    /**
     * Opens the connection, through the proxy when one is given, and wraps it so the entry records
     * the request. HttpsURLConnection is tested first because it is a subclass of
     * HttpURLConnection. Any other kind, such as a file: URL connection, comes back unwrapped and
     * the entry is dropped.
     */
    private static URLConnection wrapConnection(URL url, Proxy proxy, HttpInformationEntry entry) throws IOException {
        URLConnection urlConnection;
        if (proxy == null) {
            urlConnection = url.openConnection();
        } else {
            urlConnection = url.openConnection(proxy);
        }
        if (urlConnection instanceof HttpsURLConnection) {
            return new SNHttpsURLConnection((HttpsURLConnection) urlConnection, entry);
        } else if (urlConnection instanceof HttpURLConnection) {
            return new SNHttpURLConnection((HttpURLConnection) urlConnection, entry);
        } else {
            return urlConnection;
        }
    }

    /**
     * Only views registered by setWebViewListener are handled. When collection is on and the page
     * has finished loading, the page's own quitWebView JavaScript function is run if it exists;
     * then the view is removed from the map.
     */
    public static void quitWebView(WebView view) {
        JSWebViewClient jsWebViewClient = mWebViewClientList.get(view);
        if (jsWebViewClient != null) {
            if (StatisticsUtils.needCollectWebview() && jsWebViewClient.isPageLoadFinished()) {
                view.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
            }
            synchronized (mWebViewClientList) {
                mWebViewClientList.remove(view);
            }
        }
    }

    /**
     * Each load wrapper notifies before delegating, so MaaWebViewUtils sees the URL before the
     * WebView starts loading it.
     */
    public static void loadUrl(WebView webView, String url) {
        notifyWebViewLoad(webView, url);
        webView.loadUrl(url);
    }

    public static void loadUrl(WebView webView, String url, Map<String, String> headers) {
        notifyWebViewLoad(webView, url);
        webView.loadUrl(url, headers);
    }

    public static void postUrl(WebView webView, String url, byte[] data) {
        notifyWebViewLoad(webView, url);
        webView.postUrl(url, data);
    }

    /**
     * The base URL is what gets reported here, not the data string.
     */
    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        notifyWebViewLoad(webView, baseUrl);
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Notification needs both the WebView switch and the HTTP switch on; if either is off, the
     * load goes ahead with no notification.
     */
    private static void notifyWebViewLoad(WebView view, String url) {
        if (!MAAGlobal.webViewEnabled) {
            return;
        }
        if (!MAAGlobal.httpEnabled) {
            return;
        }
        MaaWebViewUtils.onLoadUrl(view, url);
    }


    //------------------------------------hold API--------------------------------------------------

    @ReplaceCallSite
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest httpUriRequest) throws IOException {

        // For URLs not collected, the route planner is still installed with no entry, so proxy
        // routing can apply without any data being recorded.
        if (!StatisticsUtils.needHttpDataForUrl(httpUriRequest.getURI().toString())) {
            installRoutePlanner(httpClient, null, httpUriRequest);
            return httpClient.execute(httpUriRequest);
        }

        // The tracker is cleared before the entry is taken and again on both the success and the
        // failure path, bracketing the execute call so tracker state from it does not carry into
        // the next request.
        RequestTracker.clear();

        // The same entry is shared by the trace headers, the route planner and the response
        // processing below.
        HttpInformationEntry info = RequestTracker.getInstance().getEntry();

        //添加埋点头
        addTraceHeaders(httpUriRequest, info);

        try {
            installRoutePlanner(httpClient, info, httpUriRequest);
            HttpResponse response = httpClient.execute(httpUriRequest);
            RequestTracker.clear();
            // processResponse fills in status, headers and timing, and swaps the response entity
            // for a wrapper; the same response object is returned with its entity replaced.
            processResponse(response, info);

            return response;

        } catch (IOException e) {
            RequestTracker.clear();
            // getException stamps the end time and exception details, queues the entry, and
            // returns the same exception, so the caller sees the original failure.
            throw getException(e, info);
        }

    }


    @ReplaceCallSite
    public static HttpResponse execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) throws IOException {

        if (!StatisticsUtils.needHttpDataForUrl(httpHost.toURI())) {
            installRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest, httpContext);
        }

        RequestTracker.clear();

        HttpInformationEntry info = RequestTracker.getInstance().getEntry();

        // addHostTraceHeaders joins the host with the request line's path to form the recorded
        // URL.
        addHostTraceHeaders(httpHost, httpRequest, info);

        try {
            installRoutePlanner(httpClient, info, httpRequest);
            HttpResponse response = httpClient.execute(httpHost, httpRequest, httpContext);
            RequestTracker.clear();
            processResponse(response, info);
            return response;

        } catch (IOException e) {
            RequestTracker.clear();
            throw getException(e, info);
        }


    }


    @SuppressWarnings("deprecation")
    @ReplaceCallSite
    public static <T> T execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {

        if (!StatisticsUtils.needHttpDataForUrl(httpHost.toURI())) {
            installRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest, responseHandler, httpContext);

        }

        RequestTracker.clear();
        HttpInformationEntry info = RequestTracker.getInstance().getEntry();

        addHostTraceHeaders(httpHost, httpRequest, info);

        try {
            installRoutePlanner(httpClient, info, httpRequest);
            // With a ResponseHandler, the response never comes back here, so SNResponseHandler
            // wraps the caller's handler to record the response inside the client's execute call;
            // processResponse is not called directly on this path.
            ResponseHandler<? extends T> myresponseHandler = new SNResponseHandler<T>(info, responseHandler);
            T ret = httpClient.execute(httpHost, httpRequest, myresponseHandler, httpContext);
            RequestTracker.clear();

            return ret;
        } catch (ClientProtocolException e) {
            RequestTracker.clear();
            throw getException(e, info);

        } catch (IOException e) {
            RequestTracker.clear();
            throw getException(e, info);
        }
    }


    /**
     * Same flow as the overload above, without an HttpContext.
     */
    @ReplaceCallSite
    public static <T> T execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {

        if (!StatisticsUtils.needHttpDataForUrl(httpHost.toURI())) {
            installRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest, responseHandler);
        }

        RequestTracker.clear();
        HttpInformationEntry info = RequestTracker.getInstance().getEntry();

        addHostTraceHeaders(httpHost, httpRequest, info);

        try {
            installRoutePlanner(httpClient, info, httpRequest);
            ResponseHandler<? extends T> myresponseHandler = new SNResponseHandler<T>(info, responseHandler);
            T ret = httpClient.execute(httpHost, httpRequest, myresponseHandler);
            RequestTracker.clear();

            return ret;
        } catch (ClientProtocolException e) {
            RequestTracker.clear();
            throw getException(e, info);

        } catch (IOException e) {
            RequestTracker.clear();
            throw getException(e, info);
        }
    }


    /**
     * Host-based form without a handler; the response is returned after processResponse wraps its
     * entity.
     */
    @ReplaceCallSite
    public static HttpResponse execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest) throws IOException {

        if (!StatisticsUtils.needHttpDataForUrl(httpHost.toURI())) {
            installRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest);
        }

        RequestTracker.clear();

        HttpInformationEntry info = RequestTracker.getInstance().getEntry();

        addHostTraceHeaders(httpHost, httpRequest, info);

        try {
            installRoutePlanner(httpClient, info, httpRequest);

            HttpResponse response = httpClient.execute(httpHost, httpRequest);
            RequestTracker.clear();
            processResponse(response, info);

            return response;

        } catch (IOException e) {
            RequestTracker.clear();
            throw getException(e, info);
        }

    }


    /**
     * URI-based form with an HttpContext; same steps as the two-argument execute.
     */
    @ReplaceCallSite
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException {

        if (!StatisticsUtils.needHttpDataForUrl(httpUriRequest.getURI().toString())) {
            installRoutePlanner(httpClient, null, httpUriRequest);
            return httpClient.execute(httpUriRequest, httpContext);
        }

        RequestTracker.clear();
        HttpInformationEntry info = RequestTracker.getInstance().getEntry();
        addTraceHeaders(httpUriRequest, info);
        try {
            installRoutePlanner(httpClient, info, httpUriRequest);
            HttpResponse response = httpClient.execute(httpUriRequest, httpContext);
            RequestTracker.clear();
            processResponse(response, info);

            return response;
        } catch (ClientProtocolException e) {
            RequestTracker.clear();
            throw getException(e, info);

        } catch (IOException e) {
            RequestTracker.clear();
            throw getException(e, info);
        }
    }


    /**
     * URI-based ResponseHandler form; recording happens inside SNResponseHandler, as in the
     * host-based handler overloads.
     */
    @SuppressWarnings("deprecation")
    @ReplaceCallSite
    public static <T> T execute(HttpClient httpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {

        if (!StatisticsUtils.needHttpDataForUrl(httpUriRequest.getURI().toString())) {
            installRoutePlanner(httpClient, null, httpUriRequest);
            return httpClient.execute(httpUriRequest, responseHandler, httpContext);
        }

        RequestTracker.clear();
        HttpInformationEntry info = RequestTracker.getInstance().getEntry();
        addTraceHeaders(httpUriRequest, info);
        try {
            installRoutePlanner(httpClient, info, httpUriRequest);
            ResponseHandler<? extends T> myresponseHandler = new SNResponseHandler<T>(info, responseHandler);
            T response = httpClient.execute(httpUriRequest, myresponseHandler, httpContext);
            RequestTracker.clear();
            return response;
        } catch (ClientProtocolException e) {
            RequestTracker.clear();
            throw getException(e, info);

        } catch (IOException e) {
            RequestTracker.clear();
            throw getException(e, info);
        }
    }


    @ReplaceCallSite
    public static <T> T execute(HttpClient httpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {

        if (!StatisticsUtils.needHttpDataForUrl(httpUriRequest.getURI().toString())) {
            installRoutePlanner(httpClient, null, httpUriRequest);
            return httpClient.execute(httpUriRequest, responseHandler);
        }

        RequestTracker.clear();
        HttpInformationEntry info = RequestTracker.getInstance().getEntry();
        addTraceHeaders(httpUriRequest, info);
        try {
            installRoutePlanner(httpClient, info, httpUriRequest);
            ResponseHandler<? extends T> myresponseHandler = new SNResponseHandler<T>(info, responseHandler);
            T response = httpClient.execute(httpUriRequest, myresponseHandler);
            RequestTracker.clear();
            return response;
        } catch (ClientProtocolException e) {
            RequestTracker.clear();
            throw getException(e, info);

        } catch (IOException e) {
            RequestTracker.clear();
            throw getException(e, info);
        }
    }

    /**
     * Replaces the route planner only when HTTP routing is on, the client is a DefaultHttpClient,
     * the HTTP status is not CLOSE, and the current planner is a ProxySelectorRoutePlanner. Once
     * swapped, the planner is a MaaRoutePlanner, so the check fails on later calls and the swap
     * happens at most once per client.
     */
    private static void installRoutePlanner(HttpClient httpClient, HttpInformationEntry info, HttpRequest httpRequest) {
        if (!MAAGlobal.httpEnabled) {
            return;
        }
        if (httpClient instanceof DefaultHttpClient) {
            if (MAAGlobal.httpStatus != MAAGlobal.maa_status.CLOSE) {
                DefaultHttpClient client = (DefaultHttpClient) httpClient;
                if (client.getRoutePlanner() instanceof ProxySelectorRoutePlanner) {
                    // The new planner is built from the client's own scheme registry and receives
                    // this call's entry and request.
                    client.setRoutePlanner(new MaaRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), info, httpRequest));
                }
            }
        }
    }

    private static void addTraceHeaders(HttpUriRequest httpRequest, HttpInformationEntry info) {
        httpRequest.setHeader(info.getHiro_trace_id_key(), info.getHiro_trace_id());
        httpRequest.setHeader(info.getHiro_trace_type_key(), info.getHiro_trace_type());
        // PageInfo
        info.setPageInfo();
        // RequestHead
        if (httpRequest.getAllHeaders().length > 0) {
            info.setRequestHead(Arrays.asList(httpRequest.getAllHeaders()).toString());
        }

        // requestHostUrl
        URI httpURI = httpRequest.getURI();
        String fullUrl = httpURI.getScheme() + "://" + httpURI.getAuthority() + httpURI.getPath();

        info.setRequestHostUrl(fullUrl);
    }

    public static void getRequestInfo(URL url, HttpInformationEntry info) {
        String host = url.getAuthority();
        String path = url.getPath();
        String schema = url.getProtocol();

        String fullUrl = schema + "://" + host + path;
        info.setRequestHostUrl(fullUrl);
    }

    private static void addHostTraceHeaders(HttpHost httpHost, HttpRequest httpRequest, HttpInformationEntry info) {
        httpRequest.setHeader(info.getHiro_trace_id_key(), info.getHiro_trace_id());
        httpRequest.setHeader(info.getHiro_trace_type_key(), info.getHiro_trace_type());
        // PageInfo
        info.setPageInfo();
        // RequestHead
        Header[] headers = httpRequest.getAllHeaders();
        if (headers != null && headers.length > 0) {
            info.setRequestHead(Arrays.asList(headers).toString());
        }

        if (httpHost != null && httpRequest != null) {
            // requestHostUrl

            String uriHttpHost = httpHost.toURI();
            String uriDetail = httpRequest.getRequestLine().getUri();

            try {
                URL url = new URL(uriHttpHost);
                URI httpURI = new URI(uriDetail);
                String fullUrl = url.getProtocol() + "://"
                        + url.getAuthority() + httpURI.getPath();

                info.setRequestHostUrl(fullUrl);
            } catch (MalformedURLException e) {
                info.setRequestHostUrl(uriHttpHost);
            } catch (URISyntaxException e) {
                info.setRequestHostUrl(uriHttpHost);
            }
        }
    }

    /**
     * Records the end of a request from its response and queues the entry. The end time and the
     * first-package end time are both taken here, one clock read apart, so they are nearly equal
     * on this path. A null response only gets the end time before the queue check.
     */
    protected static HttpResponse processResponse(HttpResponse response, HttpInformationEntry info) {

        info.setEndTime(StatisticsUtils.getSystemTime());
        if (response != null) {
            info.setStatusCode(Integer.toString(response.getStatusLine()
                    .getStatusCode()));
            info.setFirstPkgEnd(StatisticsUtils.getSystemTime());
            // response error事件 500开头
            if (response.getStatusLine().getStatusCode() >= 500) {
                // For 5xx responses, the body is read in full as the exception info. Reading
                // consumes the entity's stream, so a new entity holding the same text, re-encoded
                // as UTF-8, is wrapped and set back so the caller can still read the body.
                HttpEntity entity = response.getEntity();
                if (entity != null) try {
                    String exBody = EntityUtils.toString(entity);
                    info.setExceptionInfo(exBody);
                    StringEntity newEntity = new StringEntity(exBody, "UTF-8");
                    SNHttpEntityWrapper mySNHttpEntityWrapper = new SNHttpEntityWrapper(newEntity, info);
                    response.setEntity(mySNHttpEntityWrapper);
                } catch (ParseException e) {
                    // If reading fails, the current entity is wrapped as it is.
                    SNHttpEntityWrapper mySNHttpEntityWrapper = new SNHttpEntityWrapper(response.getEntity(), info);
                    response.setEntity(mySNHttpEntityWrapper);
                } catch (IOException e) {
                    SNHttpEntityWrapper mySNHttpEntityWrapper = new SNHttpEntityWrapper(response.getEntity(), info);
                    response.setEntity(mySNHttpEntityWrapper);
                }
            } else {
                //从response中分离出传输的包大小和时间
                SNHttpEntityWrapper mySNHttpEntityWrapper = new SNHttpEntityWrapper(response.getEntity(), info);
                // Bodies below 500 are not read here; they are only wrapped.
                response.setEntity(mySNHttpEntityWrapper);
            }
            // Only header values are kept, not names, and each is followed by ";". Pipes are
            // turned into spaces and the final ";" is removed, so the values "text/html" and "a|b"
            // give "text/html;a b". With no headers, the result is the empty string.
            StringBuffer allHeader = new StringBuffer("");
            for (int i = 0; i < response.getAllHeaders().length; i++) {
                allHeader.append(response.getAllHeaders()[i].getValue());
                allHeader.append(";");
            }
            String headerInfo = allHeader.toString();
            if (headerInfo != null) {
                // reponse head中如果包括| 替换
                if (headerInfo.contains("|")) {
                    headerInfo = headerInfo.replace("|", " ");
                }
                // A non-empty string always ends with the ";" appended after its last value, so
                // lastIndexOf never returns -1 here.
                if (headerInfo.length() > 0) {
                    int endIndex = headerInfo.lastIndexOf(";");
                    headerInfo = headerInfo.substring(0, endIndex);
                }
            }
            StatisticsLog.logDebugMessage("response.getAllHeaders()=" + headerInfo);
            info.setResponseHead(headerInfo);
            // Only the first Content-Length header is stored, as its raw string value.
            if (response.getHeaders("Content-Length").length != 0) {
                info.setResponseLength(response.getHeaders("Content-Length")[0]
                        .getValue());

            }
        }
        // The entry is queued here only when needCheck returns false.
        boolean b = StatisticsUtils.needCheck(info);
        if (!b) {
            SyncHttpList(info);
        }
        return response;
    }

    /**
     * okhttp 中所有的UrlConnection 底层都是open
     */
    @ReplaceCallSite
    public static HttpURLConnection open(OkUrlFactory urlFactory, URL url) throws IOException {
        // A null factory, null client or null URL yields null instead of a connection.
        if (urlFactory == null) {
            return null;
        }
        if (urlFactory.client() == null) {
            return null;
        }
        if (url == null) {
            return null;
        }

        Proxy proxy = urlFactory.client().getProxy();
        ProxySelector proxySelector = urlFactory.client().getProxySelector();
        // A client with its own proxy or ProxySelector keeps its routing, and the connection is
        // only wrapped when collected. Otherwise the same three-way choice as openConnection(URL)
        // applies.
        if (proxy != null || proxySelector != null) {
            HttpURLConnection connection;
            if (!StatisticsUtils.needHttpDataForUrl(url.toString())) {
                connection = urlFactory.open(url);
            } else {
                HttpInformationEntry entry = new HttpInformationEntry();
                // The entry here gets the request URL but not page info.
                getRequestInfo(url, entry);
                connection = urlFactory.open(url);
                connection = wrapHttpConnection(connection, entry);
            }
            return connection;
        } else {
            String protocol = url.getProtocol();
            if (!StatisticsUtils.needHttpDataForUrl(url.toString())) {
                HttpURLConnection connection;

                if (protocol.equals("https") && shouldUseMaaHttps(url, null)) {
                    connection = MaaUrlConnector.Https.openConnection(url);
                } else if (protocol.equals("http") && shouldUseMaaHttp(url, null)) {
                    // installProxy acts on a clone of the factory, not on the caller's.
                    OkUrlFactory factory = urlFactory.clone();
                    installProxy(factory);
                    connection = factory.open(url);
                } else {
                    connection = urlFactory.open(url);
                }
                return connection;
            } else {
                HttpURLConnection connection;
                HttpInformationEntry entry = new HttpInformationEntry();
                getRequestInfo(url, entry);

                if (protocol.equals("https") && shouldUseMaaHttps(url, entry)) {
                    connection = wrapHttpConnection(MaaUrlConnector.Https.openConnection(url), entry);
                } else if (protocol.equals("http") && shouldUseMaaHttp(url, entry)) {
                    OkUrlFactory factory = urlFactory.clone();
                    installProxy(factory);
                    connection = wrapHttpConnection(factory.open(url), entry);
                } else {
                    connection = wrapHttpConnection(urlFactory.open(url), entry);
                }
                return connection;
            }

        }
    }

    /**
     * HttpsURLConnection is tested first since it extends HttpURLConnection; every other
     * connection gets the plain HTTP wrapper.
     */
    private static HttpURLConnection wrapHttpConnection(HttpURLConnection connection, HttpInformationEntry entry) {
        if (connection instanceof HttpsURLConnection) {
            return new SNHttpsURLConnection((HttpsURLConnection) connection, entry);
        } else {
            return new SNHttpURLConnection(connection, entry);
        }
    }

    /**
     * With an empty proxy host, nothing is set and the factory opens connections without a proxy;
     * callers ignore the returned Proxy.
     */
    private static Proxy installProxy(OkUrlFactory okUrlFactory) {
        String host = MAAGlobal.getProxyHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, MAAGlobal.proxyPort));
        okUrlFactory.client().setProxy(proxy);
        return proxy;
    }

    /**
     * Used on the execute failure paths: stamps the end time and exception details, queues the
     * entry unless needCheck says otherwise, and returns e unchanged for the caller to throw.
     */
    public static IOException getException(IOException e, HttpInformationEntry info) {
        info.setEndTime(StatisticsUtils.getSystemTime());
        StatisticsUtils.fillExceptionInfo(info, e);
        boolean b = StatisticsUtils.needCheck(info);
        if (!b) {
            SyncHttpList(info);
        }
        return e;
    }

    /**
     * 超过指定的缓存大小，将进行update
     */
    public static synchronized void SyncHttpList(HttpInformationEntry info) {
        // Strategy 0 turns off all queuing, including the error list below.
        if (StatisticsService.getInstance().getSettings().getCollectionStrategy() == 0) {
            return;
        }

        StatisticsLog.logDebugMessage("isHttpErrorSamp == " + StatisticsService.getInstance().getSettings().isHttpErrorSamp());
        StatisticsLog.logDebugMessage("isCollectionAllError == " + StatisticsService.getInstance().getSettings().isAllHttpErrorSamp());
        //错误数据判断
        String statusCode = info.getStatusCode();
        // Error sampling runs before the URL filters, so an entry with no URL, or one outside the
        // white list, can still reach the error list. An empty exception code means no exception;
        // then an empty status or a status of 400 or more counts as an error: "404" is added,
        // "200" is not.
        if (StatisticsService.getInstance().getSettings().isHttpErrorSamp()) {
            if ("".equals(info.getExceptionCode())) {//表示无异常
                if ("".equals(statusCode) || TextUtils.isEmpty(statusCode) || Integer.valueOf(statusCode).intValue() >= 400) {
                    addToErrorList(info);
                }
            } else {//表示有异常
                addToErrorList(info);
            }
        }

        //判断是否无requesturl
        if (TextUtils.isEmpty(info.getRequestHostUrl())) {
            return;
        }

        //判断内部是否排除
        if (!StatisticsUtils.needSampleUrl(info.getRequestHostUrl())) {
            return;
        }

        //step 1  通过白名单判断
        if (StatisticsService.getInstance().getSettings().getCollectionStrategy() != 1) {
            // Strategy 1 queues every URL that has passed so far; any other non-zero strategy also
            // needs a white-list match.
            if (!matchesUrlWhiteList(info.getRequestHostUrl())) {
                return;
            }
        }

        //step 2
        int resSize = mRHttpInfoList.size();
        // The sizes are read before adding, and each is bumped for the list that takes the entry,
        // so the check below counts this entry.
        int cSize = mHttpInfoList.size();

        // The suffix test is on the stored URL, which has no query, and is case-sensitive:
        // /img/logo.png is a resource, /img/logo.PNG is not, and any path ending in "js", such as
        // /api/getjs, counts as one.
        if (info.getRequestHostUrl().endsWith("jpg") || info.getRequestHostUrl().endsWith("gif") || info.getRequestHostUrl().endsWith("png") ||
                info.getRequestHostUrl().endsWith("bmp") || info.getRequestHostUrl().endsWith("swf") || info.getRequestHostUrl().endsWith("js") ||
                info.getRequestHostUrl().endsWith("css") || info.getRequestHostUrl().endsWith("webp")) {

            synchronized (mRHttpInfoList) {
                mRHttpInfoList.add(info);
                resSize++;
            }
        } else {
            synchronized (mHttpInfoList) {
                mHttpInfoList.add(info);
                cSize++;
            }
        }

        // Message 1 goes to the service handler when both lists together hold more than 100
        // entries, and again on each later add while they stay above that.
        if ((resSize + cSize) > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Each key of the white-list map is compiled as a regex and must match the whole cleaned URL
     * (matches, not find). The keys are copied into a set first, so the loop works on a snapshot.
     * A pattern that fails to compile is logged and skipped. A null or empty map gives false, so
     * with a strategy other than 1 and no white list, nothing is queued.
     */
    private static boolean matchesUrlWhiteList(String requestHostUrl) {
        String url = StatisticsUtils.cleanUrl(requestHostUrl);
        Map<String, Integer> excludedUrlMap = StatisticsService.getInstance().getSettings().getWhiteUrls();
        if (excludedUrlMap != null && !excludedUrlMap.isEmpty()) {
            HashSet<String> temp = new HashSet<String>(excludedUrlMap.keySet());
            for (String regEx : temp) {
                try {
                    if (Pattern.compile(regEx).matcher(url).matches()) {
                        return true;
                    }
                } catch (Exception ex) {
                    StatisticsLog.logErrorMessage("urlWiterList.Pattern url:" + url + " regEx:" + regEx + " excMessage:" + ex.getMessage());
                }
            }
        }
        return false;

    }


    /**
     * The size is read before the lock and bumped by one; above 50 entries, message 16 is sent on
     * each further add.
     */
    private static void addToErrorList(HttpInformationEntry info) {
        int hsize = mEHttpInfoList.size();
        synchronized (mEHttpInfoList) {
            mEHttpInfoList.add(info);
            hsize++;
            StatisticsLog.logDebugMessage("mEHttpexeInfoList = " + mEHttpInfoList.size());
        }
        if (hsize > 50) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(16);
        }
    }


    private static boolean shouldUseMaaHttps(URL url, HttpInformationEntry entry) {
        if (url == null || !MAAGlobal.httpsEnabled) {
            return false;
        }
        String host = url.getHost().toString();
        if (MAAGlobal.httpsStatus == MAAGlobal.maa_status.CLOSE) {
            return false;
        }

        if (!MAAGlobal.httpsWhiteList.contains(url.toString())) {
            if (MAAGlobal.httpsWhiteListOn && !MAAGlobal.httpsWhiteList.contains(host)) {
                return false;
            }
        }
        boolean isOpt = HttpOptimizer.shouldOptimizeHttps(url);
        if (entry != null) {
            if (isOpt) {
                entry.setMaaFast(MAAGlobal.maaFastOn);
            } else {
                entry.setMaaFast(MAAGlobal.maaFastOff);
            }
        }
        return isOpt;
    }

    /**
     * Same rules as shouldUseMaaHttps, using the HTTP switch, status, white list and
     * HttpOptimizer.shouldOptimizeHttp.
     */
    static boolean shouldUseMaaHttp(URL url, HttpInformationEntry entry) {
        if (url == null || !MAAGlobal.httpEnabled) {
            return false;
        }
        String host = url.getHost().toString();

        if (MAAGlobal.httpStatus == MAAGlobal.maa_status.CLOSE) {
            return false;
        }

        if (!MAAGlobal.httpWhiteList.contains(url.toString())) {
            if (MAAGlobal.httpWhiteListOn && !MAAGlobal.httpWhiteList.contains(host)) {
                return false;
            }
        }
        boolean isOpt = HttpOptimizer.shouldOptimizeHttp(url);
        if (entry != null) {
            if (isOpt) {
                entry.setMaaFast(MAAGlobal.maaFastOn);
            } else {
                entry.setMaaFast(MAAGlobal.maaFastOff);
            }
        }
        return isOpt;
    }


    /**
     * For collected URLs, the OkHttp 2 Internal.instance is wrapped by SNInternal, and the
     * instanceof test stops a second wrap; an SNCall is returned in place of the client's own
     * call. Other URLs get the normal call.
     */
    @ReplaceCallSite
    public static com.squareup.okhttp.Call newCall(OkHttpClient httpClient, com.squareup.okhttp.Request originRequest) {
        if (StatisticsUtils.needHttpDataForUrl(originRequest.urlString())) {
            if (!(com.squareup.okhttp.internal.Internal.instance instanceof SNInternal)) {
                com.squareup.okhttp.internal.Internal.instance = new SNInternal(com.squareup.okhttp.internal.Internal.instance);
            }
            return new SNCall(httpClient, originRequest, null);
        } else {
            return httpClient.newCall(originRequest);
        }
    }


    // okhttp 3
    public static okhttp3.OkHttpClient initOKHttpClient3() {
        // SNInterceptor 放前面
        okhttp3.OkHttpClient client3 = newBuilder3()
                .build();
        // The client carries the SNInterceptor, SNDns and MaaProxySelector that newBuilder3
        // installs.
        return client3;
    }


    // hook
    @Deprecated
    public static okhttp3.OkHttpClient buildOKHttpClient3(okhttp3.OkHttpClient.Builder builder3) {
        // When no data is needed, the builder is built untouched. Otherwise the OkHttp 3
        // Internal.instance is wrapped once and SNInterceptor is made the last application
        // interceptor.
        if (!StatisticsUtils.needHttpData()) {
            StatisticsLog.logDebugMessage("[sxm,okhttp3]"
                    + ", not need collect");
            return builder3.build();
        }

        if (!(Internal.instance instanceof InternalWrapper)) {
            Internal.instance = new InternalWrapper(Internal.instance);
        }

        //是否需要添加我们的拦截器，true：需要添加（没有拦截器时也需要添加）
        boolean needAddSNInterceptor = builder3.interceptors().isEmpty();
        // Loop outcomes: [A, SN] is left alone; [A, SN, B] loses SN and gets a new one at the end,
        // giving [A, B, SN']; [A] gets one added; an empty list skips the loop and gets one added.
        // builder3.interceptors() is the builder's own list, so the remove acts on it, and the
        // loop stops right after.
        List<Interceptor> interceptors = builder3.interceptors();
        for (int i = 0; i < interceptors.size(); i++) {
            Interceptor interceptor = interceptors.get(i);
            //移除我们的拦截器，放到最后
            if (interceptor instanceof SNInterceptor) {
                if (i == interceptors.size() - 1) {
                    break;
                }
                builder3.interceptors().remove(interceptor);
                needAddSNInterceptor = true;
                break;
            }
            //没有SNInterceptor,也需要添加
            if (i == interceptors.size() - 1) {
                needAddSNInterceptor = true;
            }
        }
        okhttp3.OkHttpClient client3;
        if (needAddSNInterceptor) {
            StatisticsLog.logDebugMessage("sxm, okhttp3 needAdd interceptor");
            // When added, the interceptor comes with a fresh SNDns that takes the place of any Dns
            // set on the builder.
            SNInterceptor interceptor = new SNInterceptor();
            client3 = builder3
                    .addInterceptor(interceptor)
                    .dns(new SNDns())
                    .build();
            // The interceptor gets the client only after build, since the client does not exist
            // until then.
            interceptor.setHttpClient(client3);
        } else {
            client3 = builder3.build();
        }
        return client3;
    }

    public static okhttp3.OkHttpClient.Builder newBuilder3() {
        return newBuilder3(null);
    }

    /**
     * A new builder starts with SNInterceptor as its first application interceptor, ahead of any
     * the caller adds later, an SNDns around the given Dns (null from the no-argument form), and
     * MaaProxySelector. Internal.instance is wrapped first, once.
     */
    public static okhttp3.OkHttpClient.Builder newBuilder3(Dns dns) {
        if (!(Internal.instance instanceof InternalWrapper)) {
            Internal.instance = new InternalWrapper(Internal.instance);
        }

        return new okhttp3.OkHttpClient.Builder()
                .addInterceptor(new SNInterceptor())
                .dns(new SNDns(dns))
                .proxySelector(new MaaProxySelector());

    }

    /**
     * Every SNInterceptor already on the client is pointed at this client before the call is made.
     * The raw Call is kept in callRequest under the request's hashCode, while the caller gets the
     * CallWrapper.
     */
    @ReplaceCallSite(methodName = "newCall")
    public static Call newCall3(okhttp3.OkHttpClient httpClient3, okhttp3.Request request3) {
        if (!StatisticsUtils.needHttpDataForUrl(request3.url().toString())) {
            return httpClient3.newCall(request3);
        }
        if (!(Internal.instance instanceof InternalWrapper)) {
            Internal.instance = new InternalWrapper(Internal.instance);
        }

        List<Interceptor> interceptors = httpClient3.interceptors();
        for (int i = 0; i < interceptors.size(); i++) {
            Interceptor interceptor = interceptors.get(i);
            if (interceptor instanceof SNInterceptor) {
                ((SNInterceptor) interceptor).setHttpClient(httpClient3);
            }
        }
        Call call = httpClient3.newCall(request3);
        CallWrapper callWrapper = new CallWrapper(call);
        synchronized (callRequest) {
            callRequest.put(request3.hashCode(), call);
        }
        return callWrapper;
    }

    /**
     * Unlike newCall3, builds a separate client from httpClient3.newBuilder() on each call, with
     * SNInterceptor moved or added last as in buildOKHttpClient3, so the caller's client keeps its
     * interceptors and Dns.
     */
    @Deprecated
    public static Call newCall3Fake(okhttp3.OkHttpClient httpClient3, okhttp3.Request request3) {
        if (!StatisticsUtils.needHttpDataForUrl(request3.url().toString())) {
            return httpClient3.newCall(request3);
        }
        if (!(Internal.instance instanceof InternalWrapper)) {
            Internal.instance = new InternalWrapper(Internal.instance);
        }
        okhttp3.OkHttpClient sHttpClient3;

        okhttp3.OkHttpClient.Builder builder3 = httpClient3.newBuilder();
        //是否需要添加我们的拦截器，true：需要添加（没有拦截器时也需要添加）
        boolean needAddSNInterceptor = httpClient3.interceptors().isEmpty();
        // The loop reads the original client's interceptors but removes from the builder's copy;
        // both lists start in the same order, so the index tests line up.
        List<Interceptor> interceptors = httpClient3.interceptors();
        for (int i = 0; i < interceptors.size(); i++) {
            Interceptor interceptor = interceptors.get(i);
            //移除我们的拦截器，放到最后
            if (interceptor instanceof SNInterceptor) {
                if (i == interceptors.size() - 1) {
                    break;
                }
                builder3.interceptors().remove(interceptor);
                needAddSNInterceptor = true;
                break;
            }

            //没有SNInterceptor,也需要添加
            if (i == interceptors.size() - 1) {
                needAddSNInterceptor = true;
            }
        }


        if (needAddSNInterceptor) {
            SNInterceptor interceptor = new SNInterceptor();
            sHttpClient3 = builder3
                    .addInterceptor(interceptor)
                    .dns(new SNDns())
                    .build();
            interceptor.setHttpClient(sHttpClient3);
        } else {
            sHttpClient3 = builder3.build();
        }

        Call call = sHttpClient3.newCall(request3);
        CallWrapper callWrapper = new CallWrapper(call);
        synchronized (callRequest) {
            callRequest.put(request3.hashCode(), call);
        }
        return callWrapper;
    }

    /**
     * Maps request hash codes to the raw Calls created by newCall3 and newCall3Fake, and writes
     * lock on the map. A second request with an equal hashCode replaces the first.
     */
    public final static WeakHashMap<Integer, Call> callRequest = new WeakHashMap<>();

    /**
     * 添加Webview错误信息
     */
    public static void SyncWebViewErrorList(WebViewErrorData errorInfo) {

        // Each error is stored as JSON under the list's lock; while the list holds more than 10,
        // every add sends message 4.
        synchronized (mWebViewErrorInfoList) {
            mWebViewErrorInfoList.add(errorInfo.toJson());
            if (mWebViewErrorInfoList.size() > 10) {
                StatisticsService.getInstance().getHandler().sendEmptyMessage(4);
            }
        }

    }


}
