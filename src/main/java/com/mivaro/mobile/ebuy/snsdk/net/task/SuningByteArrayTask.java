package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.typed.ByteArrayRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.List;


/**
 * A net task whose reply body is delivered as raw bytes. Its request is built as in
 * {@link SuningJsonTask}: the parameters go into the query string of a GET and the body of a POST.
 */
public abstract class SuningByteArrayTask extends SuningNetTask<byte[]> {

    private final static String TAG = "SuningByteArrayTask";

    /**
     * These match Volley's Request.Method.GET (0) and POST (1), passed to ByteArrayRequest as they
     * are.
     */
    protected final static int METHOD_GET = 0;
    protected final static int METHOD_POST = 1;

    @Override
    public Request<byte[]> getRequest() {
        String url = getUrl();
        // A null or empty URL gives no request, so the caller must handle null.
        if (TextUtils.isEmpty(url)) {
            if (SuningLog.logEnabled) {
                SuningLog.e(TAG, "url is empty.");
            }
            return null;
        }
        // SuningJsonTask shapes the parameters, so both tasks build GET queries and POST bodies
        // the same way.
        ByteArrayRequest request = new ByteArrayRequest(getMethod(), url, SuningJsonTask.buildRequestBody(getRequestBody()),
                getResponseListener(), getErrorListener());
        request.addHeaders(getHeaders());
        // Each request names the page that sent it under the shared header.
        request.addHeader(SuningCaller.getInstance().getPageHeaderKey(), getPageName());
        request.setBodyContentType(getBodyContentType());
        return request;
    }

    public abstract String getUrl();

    /**
     * {@link #METHOD_GET} or {@link #METHOD_POST}
     */
    public abstract int getMethod();

    public abstract List<NameValuePair> getRequestBody();
}
