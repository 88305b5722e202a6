package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.typed.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads files as a multipart POST (OkHttp, with the cookies and User-Agent of the net tasks)
 * and hands the JSON reply to {@link #onNetResponse(JSONObject)}, on the main thread.
 */
public abstract class SuningFileTask {

    private static final String TAG = "SuningFileTask";

    /**
     * The part type for files without a type in getFileMap() and for every byte array.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Results are posted here, so onNetResponse, onNetErrorResponse and the result listener always
     * run on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private OnResultListener onResultListener;
    private ProgressListener progressListener;
    /**
     * Empty by default; a null set later is sent as "".
     */
    private String pageName = "";

    public interface OnResultListener {
        void onResult(SuningFileTask task, SuningNetResult result);
    }

    /**
     * Told of the bytes sent so far (on the sending thread), or of the failure.
     */
    public interface ProgressListener {
        void update(long bytesWritten, long contentLength, boolean done);

        void exception(Exception e);
    }

    public abstract String getUrl();

    /** the text fields of the form, or null */
    public abstract List<NameValuePair> getPostTextList();

    /** the files to send, or null to send the files of {@link #getFileMap()} */
    public abstract List<File> getPostFileList();

    /** the form field the files and byte arrays are sent under */
    public abstract String getFileFormName();

    public abstract SuningNetResult onNetResponse(JSONObject response);

    /**
     * @param statusCode the HTTP status, or -1 when no reply came
     */
    public abstract SuningNetResult onNetErrorResponse(int statusCode, String message);

    /** the media type of each file (application/octet-stream when missing) */
    public Map<File, MediaType> getFileMap() {
        return null;
    }

    /** byte arrays to send as files, by file name */
    public Map<String, byte[]> getByteArrayMap() {
        return null;
    }

    public void execute() {
        Request request;
        // the global URL modifier rewrites the whole URL, as for the stack's other requests (BaseRequest)
        SuningCaller.HttpUrlModifier modifier = SuningCaller.getInstance().getHttpUrlModifier();
        // A malformed URL makes the builder throw IllegalArgumentException. It is reported like a
        // failed connection, with status -1.
        try {
            request = new Request.Builder()
                    .url(modifier != null ? modifier.performModify(getUrl()) : getUrl())
                    .header("User-Agent", BaseRequest.USER_AGENT)
                    .header(SuningCaller.getInstance().getPageHeaderKey(), pageName == null ? "" : pageName)
                    .post(new CountingBody(buildBody()))
                    .build();
        } catch (IllegalArgumentException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(TAG, e);
            }
            fail(-1, e.getMessage(), e);
            return;
        }
        // Valid only after SuningCaller.init(). The shared client sends the same cookies as the
        // queue's requests.
        SuningCaller.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; fail() moves the result to the main thread.
                fail(-1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read off the main thread. The response is then closed, freeing the
                // connection before the result is posted.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status passes the raw body as the message; e.g. 500 with body
                        // "busy" gives onNetErrorResponse(500, "busy").
                        if (code < 200 || code > 299) {
                            deliver(onNetErrorResponse(code, body));
                            return;
                        }
                        JSONObject json;
                        try {
                            json = new JSONObject(body);
                        } catch (JSONException e) {
                            // A 2xx reply that is not a JSON object counts as an error with its
                            // real status code.
                            deliver(onNetErrorResponse(code, e.getMessage()));
                            return;
                        }
                        deliver(onNetResponse(json));
                    }
                });
            }
        });
    }

    private RequestBody buildBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<NameValuePair> texts = getPostTextList();
        if (texts != null) {
            for (NameValuePair pair : texts) {
                // A null value is sent as an empty field.
                builder.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        Map<File, MediaType> types = getFileMap();
        List<File> files = getPostFileList();
        // A non-null file list wins over the map's keys. Types are still looked up in the map for
        // the listed files.
        Iterable<File> toSend = files != null ? files : (types != null ? types.keySet() : null);
        if (toSend != null) {
            for (File file : toSend) {
                MediaType type = types == null ? null : types.get(file);
                // All files share one field name, so they arrive as repeated parts of that field.
                builder.addFormDataPart(getFileFormName(), file.getName(),
                        RequestBody.create(type == null ? OCTET_STREAM : type, file));
            }
        }
        Map<String, byte[]> arrays = getByteArrayMap();
        if (arrays != null) {
            for (Map.Entry<String, byte[]> entry : arrays.entrySet()) {
                // Null arrays are skipped; the key becomes the part's file name.
                if (entry.getValue() != null) {
                    builder.addFormDataPart(getFileFormName(), entry.getKey(),
                            RequestBody.create(OCTET_STREAM, entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    private void fail(final int statusCode, final String message, Exception e) {
        if (progressListener != null) {
            // Told at once, on the thread that failed, before the result is posted to the main
            // thread.
            progressListener.exception(e);
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                deliver(onNetErrorResponse(statusCode, message));
            }
        });
    }

    private void deliver(SuningNetResult result) {
        // With no listener the result is built and dropped.
        if (onResultListener != null) {
            onResultListener.onResult(this, result);
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Passes the body through and counts the bytes written for the progress listener.
     */
    private final class CountingBody extends RequestBody {
        private final RequestBody body;

        CountingBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once per write of the body, not once per chunk.
            final long total = contentLength();
            // Wraps the real sink and counts each chunk after passing it on, so progress never
            // runs ahead of the bytes handed down.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (progressListener != null) {
                        // Runs on the sending thread. done is true once the count reaches the
                        // total; e.g. a total of 1000 may report 400, 800, then 1000 with done
                        // true.
                        progressListener.update(written, total, written == total);
                    }
                }
            });
            body.writeTo(counting);
            // Without this flush the last buffered bytes and the final progress update would stay
            // in the counting buffer.
            counting.flush();
        }
    }
}
