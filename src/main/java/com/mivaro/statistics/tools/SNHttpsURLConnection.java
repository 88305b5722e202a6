package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/** SNHttpURLConnection's recording for an HTTPS connection (with its TLS members passed through). */
class SNHttpsURLConnection extends HttpsURLConnection {

    private final HttpsURLConnection delegate;
    private final SNHttpURLConnection.Recorder recorder;

    SNHttpsURLConnection(HttpsURLConnection delegate, HttpInformationEntry entry) {
        // Only the URL reaches the superclass; the overridden members go to delegate.
        super(delegate.getURL());
        this.delegate = delegate;
        // This is the same Recorder as the HTTP wrapper, so the timing, the single response read
        // and the single hand-on all work the same way.
        this.recorder = new SNHttpURLConnection.Recorder(delegate, entry);
    }

    @Override
    public void connect() throws IOException {
        recorder.connect();
    }

    @Override
    public void disconnect() {
        // As in the HTTP wrapper, the delegate closes before the exchange is finished, so the end
        // time includes the disconnect.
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
        // The status is recorded before the body is asked for. An error status makes
        // getInputStream throw, and that exception goes through fail.
        recorder.recordResponse();
        try {
            return recorder.wrap(delegate.getInputStream());
        } catch (IOException e) {
            throw recorder.fail(e);
        }
    }

    @Override
    public InputStream getErrorStream() {
        try {
            // A failed status read is swallowed here, since getErrorStream declares no exception;
            // the caller gets null.
            recorder.recordResponse();
        } catch (IOException e) {
            return null;
        }
        // A null error stream ends the exchange at once, because no close will come.
        return recorder.wrap(delegate.getErrorStream());
    }

    @Override
    public int getResponseCode() throws IOException {
        // Recorded first, so a caller that only reads the code still fills the entry.
        recorder.recordResponse();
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

    /**
     * The TLS members pass straight through and record nothing.
     */
    @Override
    public String getCipherSuite() {
        return delegate.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
    }

    /**
     * As on any HttpsURLConnection, the verifier and socket factory must be set before connect to
     * take effect.
     */
    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        delegate.setHostnameVerifier(v);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        delegate.setSSLSocketFactory(sf);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }
}
