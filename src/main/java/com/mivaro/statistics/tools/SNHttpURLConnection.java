package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.httpclient.CountingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * An HttpURLConnection that goes through the app's connection and records the exchange in its
 * HttpInformationEntry: URL and trace headers when made, connect and send times, status, headers
 * and length of the response, the bytes read; the entry is handed on (SyncHttpList, or the
 * network check first) when the body is closed or the connection fails.
 */
class SNHttpURLConnection extends HttpURLConnection {

    private final HttpURLConnection delegate;
    private final Recorder recorder;

    SNHttpURLConnection(HttpURLConnection delegate, HttpInformationEntry entry) {
        // Only the URL reaches the superclass; the members overridden below go to delegate, not to
        // the inherited state.
        super(delegate.getURL());
        this.delegate = delegate;
        // The Recorder drives the delegate itself, so timing covers the real connection.
        this.recorder = new Recorder(delegate, entry);
    }

    /** The recording shared with SNHttpsURLConnection. */
    static final class Recorder {
        /**
         * This is the delegate; recordResponse casts it to HttpURLConnection, so it must be one.
         */
        private final URLConnection connection;
        private final HttpInformationEntry entry;
        /**
         * Both flags only ever go from false to true, so the status and headers are read once and
         * the entry is handed on at most once.
         */
        private boolean responseRecorded;
        private boolean finished;

        Recorder(URLConnection connection, HttpInformationEntry entry) {
            this.connection = connection;
            this.entry = entry;
            // Host and URL are filled from the connection only when the caller's entry has none.
            if (TextUtils.isEmpty(entry.getRequestHostUrl())) {
                SNInstrumentation.getRequestInfo(connection.getURL(), entry);
            }
            // Done in the constructor, before a caller can connect through this wrapper.
            try {
                connection.setRequestProperty(entry.getHiro_trace_id_key(), entry.getHiro_trace_id());
                connection.setRequestProperty(entry.getHiro_trace_type_key(), entry.getHiro_trace_type());
            } catch (IllegalStateException e) {
                // already connected: sent without the trace headers
            }
        }

        void connect() throws IOException {
            // connectEnd is set only when connect succeeds; on failure the entry keeps only the
            // start.
            entry.connectStart = StatisticsUtils.getSystemTime();
            try {
                connection.connect();
            } catch (IOException e) {
                // fail sets finished, so no later finish hands this entry on a second time.
                throw fail(e);
            }
            entry.connectEnd = StatisticsUtils.getSystemTime();
        }

        OutputStream getOutputStream() throws IOException {
            // Sending counts from the moment the caller asks for the body stream; sendEnd is set
            // when the response is first read.
            entry.sendStart = StatisticsUtils.getSystemTime();
            try {
                return connection.getOutputStream();
            } catch (IOException e) {
                throw fail(e);
            }
        }

        /** Reads the status line and headers once, the first time the response is asked for. */
        void recordResponse() throws IOException {
            if (responseRecorded) {
                return;
            }
            responseRecorded = true;
            // A request with no body never calls getOutputStream, so sendStart is still 0. Without
            // this, sendEnd minus sendStart would be the whole clock value instead of about 0.
            if (entry.sendStart == 0) {
                entry.sendStart = StatisticsUtils.getSystemTime();
            }
            entry.sendEnd = StatisticsUtils.getSystemTime();
            // The wait for the first byte counts from the end of sending.
            entry.firstPkgStart = entry.sendEnd;
            int code;
            try {
                code = ((HttpURLConnection) connection).getResponseCode();
            } catch (IOException e) {
                throw fail(e);
            }
            entry.setFirstPkgEnd(StatisticsUtils.getSystemTime());
            entry.setStatusCode(Integer.toString(code));
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped.
                if (h.getKey() == null) {
                    continue;
                }
                if (head.length() > 0) {
                    head.append(';');
                }
                // Only values are kept, not header names: one header's values are joined with ",",
                // headers with ";", and "|" becomes a space so the record's separator stays
                // unambiguous. Example: {Content-Type:[text/html], Set-Cookie:[a=1, b=2]} gives
                // "text/html;a=1,b=2".
                head.append(TextUtils.join(",", h.getValue()).replace("|", " "));
            }
            entry.setResponseHead(head.toString());
            // Without the header, the length is left as it was.
            String length = connection.getHeaderField("Content-Length");
            if (length != null) {
                entry.setResponseLength(length);
            }
        }

        InputStream wrap(InputStream in) {
            // With no stream there will be no close to end the exchange, so it ends now.
            if (in == null) {
                finish();
                return null;
            }
            return new CountingInputStream(in, entry) {
                @Override
                protected void onClosed() {
                    // Closing the body is what hands the entry on; a body that is never closed is
                    // reported only if disconnect runs.
                    finish();
                }
            };
        }

        IOException fail(IOException e) {
            // Only the first failure goes through getException; later ones are returned unchanged.
            if (finished) {
                return e;
            }
            finished = true;
            return SNInstrumentation.getException(e, entry);
        }

        /** The exchange is over: the entry is handed on once. */
        void finish() {
            if (finished) {
                return;
            }
            finished = true;
            entry.setEndTime(StatisticsUtils.getSystemTime());
            // When needCheck holds, the entry is not queued here; otherwise it goes to
            // SyncHttpList.
            if (!StatisticsUtils.needCheck(entry)) {
                SNInstrumentation.SyncHttpList(entry);
            }
        }

        void disconnect() {
            // Disconnect ends the exchange only after the response was read; before that, the
            // entry is not handed on from here.
            if (responseRecorded) {
                finish();
            }
        }
    }

    @Override
    public void connect() throws IOException {
        recorder.connect();
    }

    @Override
    public void disconnect() {
        // The real connection closes first, so the end time includes the disconnect.
        delegate.disconnect();
        recorder.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return recorder.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The status is read first, so its timing is kept even when getInputStream then throws for
        // an error status; that exception goes through fail.
        recorder.recordResponse();
        try {
            return recorder.wrap(delegate.getInputStream());
        } catch (IOException e) {
            throw recorder.fail(e);
        }
    }

    @Override
    public InputStream getErrorStream() {
        // getErrorStream declares no exception, so a failed status read gives no stream; fail has
        // already taken the exception.
        try {
            recorder.recordResponse();
        } catch (IOException e) {
            return null;
        }
        return recorder.wrap(delegate.getErrorStream());
    }

    @Override
    public int getResponseCode() throws IOException {
        recorder.recordResponse();
        // Recorded first, so timing is kept even when the caller asks only for the code.
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        recorder.recordResponse();
        return delegate.getResponseMessage();
    }

    @Override
    public String getHeaderField(String name) {
        return delegate.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        return delegate.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return delegate.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public void setRequestMethod(String method) throws java.net.ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setChunkedStreamingMode(int chunklen) {
        delegate.setChunkedStreamingMode(chunklen);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public java.net.URL getURL() {
        return delegate.getURL();
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }
}
