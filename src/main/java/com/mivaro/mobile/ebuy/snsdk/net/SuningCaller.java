package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.okhttp.OkHttpStack;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.net.typed.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The process-wide entry of the net framework: one request queue over one HTTP stack, whose cookie
 * store all requests share, and the hooks the app sets for every task.
 */
public class SuningCaller {

    /**
     * Header name under which every request carries the name of the page that sent it.
     */
    private static final String PAGE_HEADER_KEY = "sn_page_source";

    /**
     * Created lazily in getInstance(), under the class lock.
     */
    private static SuningCaller instance;

    private RequestQueue requestQueue;

    private SuningHurlStack httpStack;

    private OnTaskErrorListener onTaskErrorListener;

    private HttpUrlModifier httpUrlModifier;

    /**
     * Told of every failed task before the task itself handles the error.
     */
    public interface OnTaskErrorListener {
        <T> void onTaskError(SuningNetTask<T> task, SuningNetError error);
    }

    /**
     * Rewrites the full URL of every request before it is sent.
     */
    public interface HttpUrlModifier {
        String performModify(String url);
    }

    private SuningCaller() {
    }

    /**
     * Synchronized so two threads calling it first never create two instances.
     */
    public static synchronized SuningCaller getInstance() {
        if (instance == null) {
            instance = new SuningCaller();
        }
        return instance;
    }

    /**
     * Sets the User-Agent of all requests; the stack and queue are built on the first call only.
     */
    public synchronized void init(Context context, String userAgent) {
        // A null or empty User-Agent keeps the current one. A non-empty one replaces it on every
        // call, even after the queue exists.
        if (!TextUtils.isEmpty(userAgent)) {
            BaseRequest.USER_AGENT = userAgent;
        }
        // Later calls stop here, so the first context and stack stay for the life of the process.
        if (requestQueue != null) {
            return;
        }
        // getOkHttpClient() casts to this type, so the stack must stay an OkHttpStack.
        httpStack = new OkHttpStack();
        // The queue keeps the application context, not the caller's, so no page is held by it.
        requestQueue = RequestQueueFactory.newRequestQueue(context.getApplicationContext(), httpStack);
    }

    public void setDebug(boolean debug) {
        // Switches Volley's own logging for the whole process.
        VolleyLog.DEBUG = debug;
    }

    public void setOnTaskErrorListener(OnTaskErrorListener onTaskErrorListener) {
        this.onTaskErrorListener = onTaskErrorListener;
    }

    public OnTaskErrorListener getOnTaskErrorListener() {
        return onTaskErrorListener;
    }

    /**
     * Queues the request of a task. A follow-up request (original false, e.g. a redirect) gets the
     * task's timeout, as the task's own request got it in {@link SuningNetTask#execute()}.
     */
    public <T> void addToRequestQueue(Request<T> request, SuningNetTask<T> task, boolean original) {
        // With the task as tag, a task's requests can be cancelled through Volley's tag-based
        // cancel.
        request.setTag(task);
        if (!original) {
            // One attempt only: the task's timeout, 0 retries and a backoff of 1; e.g. 10000 ms
            // gives a single 10 s try.
            request.setRetryPolicy(new DefaultRetryPolicy(task.getTimeoutMs(), 0, 1f));
        }
        requestQueue.add(request);
    }

    public String getPageHeaderKey() {
        return PAGE_HEADER_KEY;
    }

    public HttpUrlModifier getHttpUrlModifier() {
        return httpUrlModifier;
    }

    public void setHttpUrlModifier(HttpUrlModifier httpUrlModifier) {
        this.httpUrlModifier = httpUrlModifier;
    }

    /**
     * An OkHttp client on the same cookie store as the request queue (for file uploads).
     */
    public OkHttpClient getOkHttpClient() {
        // Valid only after init().
        return ((OkHttpStack) httpStack).getClient();
    }

    public SuningHurlStack.UrlFilter getTaskUrlFilter() {
        // Null before init().
        return httpStack == null ? null : httpStack.getUrlFilter();
    }

    private CookieStore getCookieStore() {
        return httpStack == null ? null : httpStack.getCookieStore();
    }

    public List<HttpCookie> getCookies() {
        CookieStore store = getCookieStore();
        // Before init() this returns a new empty list, not null.
        return store == null ? new ArrayList<HttpCookie>() : store.getCookies();
    }

    public List<HttpCookie> getCookies(URI uri) {
        CookieStore store = getCookieStore();
        return store == null ? new ArrayList<HttpCookie>() : store.get(uri);
    }

    public HttpCookie getCookie(String name) {
        // Returns the first cookie with this name from any host; names are compared
        // case-sensitively.
        for (HttpCookie cookie : getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    public String getCookieValue(String name) {
        HttpCookie cookie = getCookie(name);
        // A missing cookie reads as "", so it cannot be told apart from an empty value.
        return cookie == null ? "" : cookie.getValue();
    }

    /**
     * Adds a cookie bound to no host: it is read back by name, and sent nowhere.
     */
    public void addPublicCookie(String name, String value) {
        addPublicCookie(name, value, null);
    }

    /**
     * Adds a cookie for the domain (e.g. ".example.com"): requests to its hosts send it.
     */
    public void addPublicCookie(String name, String value, String domain) {
        // A null or empty name adds nothing. A null value is stored as "".
        if (TextUtils.isEmpty(name)) {
            return;
        }
        HttpCookie cookie = new HttpCookie(name, value == null ? "" : value);
        // Path "/" with version 0 (Netscape style) makes the cookie match every path.
        cookie.setPath("/");
        cookie.setVersion(0);
        if (TextUtils.isEmpty(domain)) {
            // Without a domain the cookie goes straight into the store under no URI. Before init()
            // it is dropped.
            CookieStore store = getCookieStore();
            if (store != null) {
                store.add(null, cookie);
            }
            return;
        }
        cookie.setDomain(domain);
        addCookie(URI.create("http://" + (domain.startsWith(".") ? domain.substring(1) : domain) + "/"), cookie);
    }

    /**
     * Adds a cookie for the URI's host, as if its reply had set it: requests to it send the cookie.
     */
    public void addCookie(URI uri, HttpCookie cookie) {
        if (httpStack == null || uri == null || cookie == null) {
            return;
        }
        // Rebuilds a Set-Cookie header, so the cookie manager applies its policy and domain rules
        // as for a cookie a real reply set.
        StringBuilder sb = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            sb.append("; domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            sb.append("; path=").append(cookie.getPath());
        }
        if (cookie.getSecure()) {
            sb.append("; secure");
        }
        try {
            httpStack.getCookieManager().put(uri,
                    Collections.singletonMap("Set-Cookie", Collections.singletonList(sb.toString())));
        } catch (IOException e) {
            // A failed put is only logged, and the cookie is not added.
            if (SuningLog.logEnabled) {
                SuningLog.e("SuningCaller", e);
            }
        }
    }

    public void removeAllCookies() {
        CookieStore store = getCookieStore();
        if (store != null) {
            store.removeAll();
        }
        // Also clears the WebView cookies, so both stores empty together. The null callback means
        // the result is not awaited.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
