/*
 * Base Volley request that carries one form-encoded params string: appended to the URL for GET,
 * and returned as a UTF-8 body by getBody. Every response first goes through checkLogin, which
 * turns a login-flag header into a NotLoginError before any decoding. Otherwise the body is
 * decoded with the header charset and handed to the subclass's parseBody. Parse timing is always
 * recorded in a finally block and passed to the request's tag when that tag is a network task.
 */
package com.mivaro.mobile.ebuy.snsdk.net.typed;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseRequest<T> extends Request<T> {
    /**
     * Only these two values are ever stored, because setMode maps anything other than MODE_POST to
     * MODE_NONE.
     */
    public static final int MODE_NONE = 17;
    public static final int MODE_POST = 32;

    /**
     * This is the default body type until setBodyContentType supplies a non-empty one.
     */
    private static final String CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    /**
     * The value is built once when the class loads, from OS release, default language and device
     * model. Being public and non-final, a reassignment affects every later getHeaders call.
     */
    public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android "
            + Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage() + "; "
            + Build.MODEL + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    /**
     * This one string serves as the GET query or as the body.
     */
    private final String params;

    private final Map<String, String> headers = new HashMap<String, String>();

    /**
     * Every request starts in MODE_NONE.
     */
    private int mode = MODE_NONE;
    private String bodyContentType = CONTENT_TYPE;
    private Response.Listener<T> listener;
    /**
     * Null until set. Once set, getUrl builds on it in place of the constructor URL.
     */
    private String redirectUrl;

    public BaseRequest(int method, String url, String params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        // Volley's policy arguments are timeout, retry count and backoff. So each request makes
        // one attempt with a 20 s timeout and no retries.
        setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000, 0, 1));
    }

    @Override
    public String getUrl() {
        // After a 301/302 the request goes to the Location it was given.
        StringBuffer sb = new StringBuffer(redirectUrl != null ? redirectUrl : super.getUrl());
        if (getMethod() == Method.GET && !TextUtils.isEmpty(params)) {
            sb.append("?").append(params);
        }
        // A global modifier, when registered, rewrites the finished URL, query included.
        SuningCaller.HttpUrlModifier modifier = SuningCaller.getInstance().getHttpUrlModifier();
        if (modifier != null) {
            return modifier.performModify(sb.toString());
        }
        return sb.toString();
    }


    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * The URL the request was made with, before any redirect.
     */
    public String getOriginUrl() {
        return super.getUrl();
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        // Later values replace earlier ones with the same name.
        this.headers.putAll(headers);
    }

    public void addHeader(String name, String value) {
        // An empty name or a null value is ignored, but an empty value is stored.
        if (TextUtils.isEmpty(name) || value == null) {
            return;
        }
        this.headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The fixed agent overwrites any caller-supplied User-Agent on each call. The live map is
        // returned, so changes made by the caller remain in it.
        headers.put("User-Agent", USER_AGENT);
        return headers;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener on cancel stops late deliveries and releases the listener.
        listener = null;
    }

    @Override
    protected void deliverResponse(T response) {
        // After cancel the listener is null, so a late result is dropped here.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getPostBodyContentType() {
        // Volley's older POST hooks simply return the current body type and body.
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    public final void setBodyContentType(String contentType) {
        // A null or empty type is ignored, and the previous one is kept.
        if (!TextUtils.isEmpty(contentType)) {
            this.bodyContentType = contentType;
        }
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType;
    }

    public final void setMode(int mode) {
        if (mode == MODE_POST) {
            this.mode = MODE_POST;
        } else {
            this.mode = MODE_NONE;
        }
    }

    public final int getMode() {
        return mode;
    }

    /**
     * 0x20 (MODE_POST) for HTTP/2, 0x11 (MODE_NONE) for HTTP/1.1.
     */
    public final int getProtocolType() {
        return mode;
    }

    @Override
    public byte[] getBody() {
        try {
            // Null params mean no body at all.
            return params == null ? null : params.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params, "utf-8");
            return null;
        }
    }

    @SuppressWarnings("PMD")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        long startTime = System.currentTimeMillis();
        try {
            Map<String, String> rawHeaders = response.headers;

            // The login check runs before decoding, so a flagged response becomes an error even
            // when it has a body.
            NotLoginError notLogin = checkLogin(rawHeaders);
            if (notLogin != null) {
                return Response.error(notLogin);
            }
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(rawHeaders));
            if (SuningLog.logEnabled) {
                SuningLog.d("SuningRequest", jsonStr);
            }
            // A JSONException thrown by parseBody becomes a ParseError through the catch below.
            // The cache entry is derived from the response headers.
            return Response.success(parseBody(jsonStr), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        } finally {
            // Timing is recorded for success, login error and parse error alike.
            recordTiming(response, startTime, System.currentTimeMillis());
        }
    }

    protected abstract T parseBody(String jsonStr) throws JSONException;

    private void recordTiming(NetworkResponse response, long parseStartTime, long parseEndTime) {
        Object tag = getTag();
        if (tag != null && tag instanceof SuningNetTask) {
            SuningNetResponse suningNetResponse = null;
            // An existing response of the timing subtype is reused so its other data stays. Any
            // other response is wrapped in a new one.
            if (response instanceof SuningNetResponse) {
                suningNetResponse = ((SuningNetResponse) response);
                suningNetResponse.setParseTimeMs(parseStartTime, parseEndTime);
            } else {
                suningNetResponse = new SuningNetResponse(response, parseStartTime, parseEndTime);
            }
            ((SuningNetTask) tag).setNetworkResponse(suningNetResponse);
        }
    }

    protected NotLoginError checkLogin(Map<String, String> rawHeaders) {
        if (rawHeaders == null) {
            return null;
        }
        // The flag header alone gives code 1, and code 2 needs both errorCode and snapshotId as
        // well. For example, flag plus errorCode without snapshotId still gives 1.
        if (rawHeaders.containsKey("passport.login.flag")) {
            String netErrorMsg = rawHeaders.get("passport.login.flag");
            if (SuningLog.logEnabled) {
                SuningLog.e("SuningRequest", "passport.login.flag : " + netErrorMsg);
            }
            int ticketCode = 1;
            if (rawHeaders.containsKey("errorCode") && rawHeaders.containsKey("snapshotId")) {
                String errorCode = rawHeaders.get("errorCode");
                String snapshotId = rawHeaders.get("snapshotId");
                if (SuningLog.logEnabled) {
                    SuningLog.e("SuningRequest", "errorCode : " + errorCode);
                    SuningLog.e("SuningRequest", "snapshotId : " + snapshotId);
                }
                ticketCode = 2;
            }
            // The whole header map travels with the error.
            return new NotLoginError(ticketCode, rawHeaders);
        }
        return null;
    }
}
