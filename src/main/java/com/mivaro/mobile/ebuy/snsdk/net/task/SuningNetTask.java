package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.Map;

/**
 * One network call: builds its Volley request, queues it on {@link SuningCaller} and turns the
 * reply or the error into a {@link SuningNetResult} for its {@link OnResultListener}, on the main
 * thread.
 */
public abstract class SuningNetTask<T> {

    private static final String TAG = "SuningNetTask";

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_CANCELED = 3;

    /**
     * Bound to the main looper, so whatever is posted through it reaches the listeners on the main
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private int id;
    private Object tag;
    private String pageName = "";
    private int loadingType = 1;
    /**
     * This is final and never set, so it is always true.
     */
    private final boolean loadingCancelable = true;
    /**
     * 20 000 ms, given to DefaultRetryPolicy as the first timeout. The policy is built in execute,
     * so a later setTimeoutMs has no effect on a running task.
     */
    private int timeoutMs = 20 * 1000;
    /**
     * This is volatile because execute may run on any thread, while the listeners and cancel read
     * it on others.
     */
    private volatile int status = STATUS_PENDING;

    private OnResultListener onResultListener;
    private LifecycleCallbacks lifecycleCallbacks;

    private Request<T> originalRequest;
    private SuningNetResponse networkResponse;

    /**
     * Gets the outcome of a task, on the main thread: what onNetResponse/onNetErrorResponse made of
     * it, null when they made nothing of it (or there was no request).
     */
    public interface OnResultListener {
        <T> void onResult(SuningNetTask<T> task, SuningNetResult result);
    }

    /**
     * Follows a task from its start to its end (to show and hide a loading view).
     */
    public interface LifecycleCallbacks {
        <T> void onStart(SuningNetTask<T> task);

        <T> void onCanceled(SuningNetTask<T> task);

        <T> void onFinished(SuningNetTask<T> task);
    }

    /**
     * The request to send, or null when there is none (the task then ends with a failure).
     */
    public abstract Request<T> getRequest();

    public abstract SuningNetResult onNetResponse(T response);

    public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

    /**
     * Sends the request; the result comes later to the listener. May be called from any thread.
     */
    public void execute() {
        // The task is marked running and the start callbacks fire before getRequest, so they also
        // fire when there is no request.
        status = STATUS_RUNNING;
        onStart();
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onStart(this);
        }
        Request<T> request = getRequest();
        if (request == null) {
            // The null result is posted rather than delivered directly, so it reaches the
            // listeners on the main thread like a reply would, even when execute runs elsewhere.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    deliverResult(null);
                }
            });
            return;
        }
        originalRequest = request;
        // A final copy for the anonymous policy, which hands it to onRetry.
        final Request<T> retried = request;
        // DefaultRetryPolicy adds timeout × multiplier on each retry, so 1f doubles the timeout:
        // 20 000, then 40 000, then 80 000 ms. getRetryNum() defaults to 0, which means a single
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(getTimeoutMs(), getRetryNum(), 1f) {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                // super.retry increments the count and throws once no attempt is left. So onRetry
                // runs only for retries that will happen, and gets the count already incremented.
                super.retry(error);
                onRetry(getCurrentRetryCount(), retried);
            }
        });
        // The task itself is the tag, so Volley's cancelAll(task) finds this request.
        request.setTag(this);
        SuningCaller.getInstance().addToRequestQueue(request, this, true);
    }

    public void cancel() {
        // Finished and canceled are final: a second cancel, or one after delivery, changes nothing
        // and fires no callback.
        if (status == STATUS_CANCELED || status == STATUS_FINISHED) {
            return;
        }
        status = STATUS_CANCELED;
        // Still null when execute has not run or had no request to queue.
        if (originalRequest != null) {
            originalRequest.cancel();
        }
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onCanceled(this);
        }
    }

    public boolean isCanceled() {
        return status == STATUS_CANCELED;
    }

    public boolean isRunning() {
        return status == STATUS_RUNNING;
    }

    public int getStatus() {
        return status;
    }

    protected void onStart() {
    }

    /**
     * A 301/302 reply: return true when the task follows it itself.
     */
    protected boolean onRedirect(String redirectUrl) {
        return false;
    }

    protected void onRetry(int retryCount, Request<T> request) {
    }

    protected int getRetryNum() {
        return 0;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public String getBodyContentType() {
        return null;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public SuningNetTask<T> setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    protected Response.Listener<T> getResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // A reply that arrives after cancel is dropped: onNetResponse is not called and no
                // listener hears of it.
                if (isCanceled()) {
                    return;
                }
                deliverResult(onNetResponse(response));
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isCanceled()) {
                    return;
                }
                SuningNetError netError = new SuningNetError(error);
                NetworkResponse response = error == null ? null : error.networkResponse;
                // Only the first response is recorded; both timestamps are the same instant.
                if (response != null && networkResponse == null) {
                    long now = System.currentTimeMillis();
                    setNetworkResponse(new SuningNetResponse(response, now, now));
                }
                // A 301/302 with a Location header goes to onRedirect. True ends handling here
                // with no result, so a task that follows the redirect must deliver its own.
                if (response != null && (response.statusCode == 301 || response.statusCode == 302)
                        && response.headers != null) {
                    // Header names are matched regardless of case.
                    String location = findHeader(response.headers, "Location");
                    if (!TextUtils.isEmpty(location) && onRedirect(location)) {
                        return;
                    }
                }
                if (SuningLog.logEnabled) {
                    SuningLog.w(TAG, "net error: " + netError);
                }
                // The app-wide error listener sees every error that onRedirect did not take,
                // before this task's onNetErrorResponse.
                SuningCaller.OnTaskErrorListener errorListener = SuningCaller.getInstance().getOnTaskErrorListener();
                if (errorListener != null) {
                    errorListener.onTaskError(SuningNetTask.this, netError);
                }
                deliverResult(onNetErrorResponse(netError));
            }
        };
    }

    private static String findHeader(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void deliverResult(SuningNetResult result) {
        // Checked here too because the null-request result arrives through a posted Runnable,
        // which a cancel may come before.
        if (isCanceled()) {
            return;
        }
        // Finished is set before the callbacks, so a cancel made from inside them returns at once.
        status = STATUS_FINISHED;
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onFinished(this);
        }
        if (onResultListener != null) {
            onResultListener.onResult(this, result);
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setLifecycleCallbacks(LifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * @param loadingType 0 no loading view, 1 show it and hide it at the end, 2 show it only
     */
    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public boolean isLoadingCancelable() {
        return loadingCancelable;
    }

    public Request<T> getOriginalRequest() {
        return originalRequest;
    }

    public void setNetworkResponse(SuningNetResponse networkResponse) {
        this.networkResponse = networkResponse;
    }

    /**
     * These getters give -1 (size 0, headers null) until a response has been recorded.
     */
    public long getRequestTimeMs() {
        return networkResponse == null ? -1 : networkResponse.getRequestTimeMs();
    }

    public int getResponseCode() {
        return networkResponse == null ? -1 : networkResponse.statusCode;
    }

    public int getResponseSize() {
        return networkResponse == null ? 0 : networkResponse.getResponseSize();
    }

    /**
     * The headers of the reply, or null before one came.
     */
    public Map<String, String> getResponseHeaders() {
        return networkResponse == null ? null : networkResponse.headers;
    }

    public long getParseTimeMs() {
        return networkResponse == null ? -1 : networkResponse.getParseTimeMs();
    }
}
