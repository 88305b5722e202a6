package com.galvedor.lib.utils;

import com.galvedor.lib.constants.YxConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One POST to a push backend, made on the calling thread.
 */
public class YxHttpUtils {
    private static final String TAG = "YxHttpUtils";

    private final String url;
    private Map<String, String> head = new HashMap<>();
    private String body = "";

    public interface HttpCallback {
        void onSuccess(String json);

        void onFailure(int code, String body);
    }

    public YxHttpUtils(String url) {
        this.url = url;
    }

    public YxHttpUtils setHead(Map<String, String> head) {
        this.head = head;
        return this;
    }

    public YxHttpUtils setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Without a callback, the result only shows in the log.
     */
    public void postRequest() {
        postRequest(null);
    }

    /** Posts the body; a 2xx answer goes to onSuccess, anything else (code -1: no answer) to onFailure. */
    public void postRequest(HttpCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The same limit applies to the connect and to the read, in milliseconds.
            connection.setConnectTimeout(YxConstants.UrlConstants.TIMEOUT_IN_MILLIONS);
            connection.setReadTimeout(YxConstants.UrlConstants.TIMEOUT_IN_MILLIONS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // setHead replaces the whole map. A null map throws here and ends in onFailure(-1).
            for (Map.Entry<String, String> entry : head.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // The output stream is closed before asking for the response code, which waits for the
            // answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // A 2xx answer is read from the input stream, anything else from the error stream. The
            // error stream can be null, and then read returns "".
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String text = read(in);
            YxLogUtils.d(TAG, "[postRequest] " + code + " " + url);
            if (callback != null) {
                if (code / 100 == 2) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(code, text);
                }
            }
        } catch (Exception e) {
            YxLogUtils.w(TAG, "[postRequest] " + url + " : " + e);
            if (callback != null) {
                callback.onFailure(-1, e.toString());
            }
        } finally {
            // Disconnect runs on every path, including failures.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The answer is decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
