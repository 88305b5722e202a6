package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.typed.JsonArrayRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.List;

import org.json.JSONArray;

/**
 * A net task whose reply body is delivered as a JSON array. Its request is built as in
 * {@link SuningJsonTask}: the parameters go into the query string of a GET and the body of a POST.
 */
public abstract class SuningJsonArrayTask extends SuningNetTask<JSONArray> {

    private final static String TAG = "SuningJsonArrayTask";

    protected final static int METHOD_GET = 0;
    protected final static int METHOD_POST = 1;

    @Override
    public Request<JSONArray> getRequest() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            if (SuningLog.logEnabled) {
                SuningLog.e(TAG, "url is empty.");
            }
            // A null request makes execute() end the task with a null result on the main thread,
            // and nothing is queued.
            return null;
        }
        JsonArrayRequest request = new JsonArrayRequest(getMethod(), url, SuningJsonTask.buildRequestBody(getRequestBody()),
                getResponseListener(), getErrorListener());
        request.addHeaders(getHeaders());
        // The page header is added after the task's own headers, and its key comes from
        // SuningCaller.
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
