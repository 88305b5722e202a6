/*
 * Runs okhttp 2's request and follow-up loop itself while writing timing, header and outcome data
 * into the entry held by the RequestTracker singleton. The overridden getResponse clears the
 * tracker, moves the page-source header into the entry, adds the trace headers, records the
 * request headers, and then times each sendRequest/readResponse attempt, its route or IO recovery,
 * and each redirect hop. On success, execute passes the response through setResponse, which wraps
 * it and records its length, code and headers. On an IOException, execute fills in the failure,
 * ends and submits the entry, and rethrows the exception.
 */
package com.squareup.okhttp;

import android.text.TextUtils;

import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.RequestException;
import com.squareup.okhttp.internal.http.OkHeaders;
import com.squareup.okhttp.internal.http.RouteException;
import com.squareup.okhttp.internal.http.StreamAllocation;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp2.DnsResolverWrapper;
import com.mivaro.statistics.tools.okhttp2.InstrumentedResponseBuilder;
import com.mivaro.statistics.tools.okhttp2.SNCallbackWrapper;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Collections;

public class SNCall extends Call {
    /**
     * Client that this class's engines are built from; it is a defaults-filled copy whose Dns is
     * wrapped, while the superclass keeps the client passed in.
     */
    private final OkHttpClient client;

    public SNCall(OkHttpClient copyWithDefaults, Request request , Call sop) {
        super(copyWithDefaults,request);
        client = copyWithDefaults.copyWithDefaults();
        // The DNS lookups of this call's engines are timed into the tracker's entry.
        client.setDns(new DnsResolverWrapper(client.getDns()));
    }

    @Override
    public void enqueue(Callback responseCallback) {
        // The wrapper receives this call along with the caller's callback, so asynchronous
        // completions can be reported for this call.
        super.enqueue(new SNCallbackWrapper(this,responseCallback));
}

    @Override
    public Response execute() throws IOException {
        Response back;
        StatisticsLog.logDebugMessage("SNCall execute()");
        try {
            back = super.execute();
        } catch (IOException e) {
            // The failure is written to the current entry, which is ended and submitted before
            // rethrowing, so failed calls are reported and the caller still gets the same
            // exception.
            StatisticsUtils.fillExceptionInfo(RequestTracker.getInstance().getEntry(),e);
            RequestTracker.getInstance().markEnded();
            RequestTracker.getInstance().submit();
            throw e;
        }
        return setResponse(back);

    }

    /**
     * Rebuilds the response through InstrumentedResponseBuilder, reusing the original body. If the
     * tracker is already finished, the wrapped response is returned without recording anything.
     */
    public Response setResponse(Response back){
        Response response = new InstrumentedResponseBuilder(back.newBuilder())
                .body(back.body())
                .build();
        if(RequestTracker.getInstance().isFinished()){
            return response;
        }
        StatisticsLog.logDebugMessage("SNCall setResponse(?).");

        RequestTracker tracker = RequestTracker.getInstance();
        // Stays 0 if reading the length throws; the body's own value, including -1 for unknown, is
        // passed through unchanged.
        long contentLength = 0;
        try {
            contentLength = response.body().contentLength();
        } catch (IOException e) {
            StatisticsLog.logErrorMessage("okhttp2 get contentLength failure, " + e.getMessage());
        }

        String headers ="";
        try {
            if (response.headers().size() > 0) {
                // Wrapping the headers in a one-element list makes the stored text bracketed, as
                // in "[Name: value\n]".
                headers = Collections.singletonList(response.headers()).toString();

                // Send and first-packet times carried in the response headers
                String masterSendStart = response.header(OkHeaders.SENT_MILLIS);
                String masterGetFirstPkg = response.header(OkHeaders.RECEIVED_MILLIS);

                // These header values replace the sendStart and firstPkgEnd stamped in
                // getResponse. A non-numeric value makes Long.valueOf throw, which the catch below
                // logs, leaving earlier fields as they were.
                if (masterSendStart != null) {
                    tracker.getEntry().sendStart = Long.valueOf(masterSendStart);
                }
                if (masterGetFirstPkg != null) {
                    tracker.getEntry().setFirstPkgEnd(Long.valueOf(masterGetFirstPkg));
                }
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("okhttp2 setResponse failure, " + e.getMessage());
        }
        // Recorded even when header parsing failed; headers stays "" when the response has none.
        tracker.recordResponse(contentLength, response.code(), headers);
        return response;
    }

    /**
     * Replaces the superclass's engine loop so each attempt and follow-up can be timed into the
     * tracker's entry.
     */
    @Override
    Response getResponse(Request originalRequest, boolean forWebSocket) throws IOException {
        StatisticsLog.logDebugMessage("SNCall getResponse(?,?).");
        Request request = originalRequest;
        RequestBody body = request.body();
        if (body != null) {
            Request.Builder requestBuilder = request.newBuilder();

            MediaType contentType = body.contentType();
            if (contentType != null) {
                requestBuilder.header("Content-Type", contentType.toString());
            }
            long contentLength = body.contentLength();
            // A known length such as 12 gives "Content-Length: 12" with no Transfer-Encoding; -1
            // switches to chunked and drops Content-Length.
            if (contentLength != -1) {
                requestBuilder.header("Content-Length", Long.toString(contentLength));
                requestBuilder.removeHeader("Transfer-Encoding");
            } else {
                requestBuilder.header("Transfer-Encoding", "chunked");
                requestBuilder.removeHeader("Content-Length");
            }
            request = requestBuilder.build();
        }
        // Clearing comes before the entry is fetched, so every field set below goes to the entry
        // obtained afterwards.
        RequestTracker.clear();
        HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
        String pageSource = request.header(entry.getSN_page_source());

        // The page-source header is copied to the entry and removed, so it is not sent to the
        // server.
        if(!TextUtils.isEmpty(pageSource)){
            entry.setPageUrl(pageSource);
            Request.Builder newRequest =  request.newBuilder().
                    removeHeader(entry.getSN_page_source());
            request = newRequest.build();
        }
        // A host URL already on the entry is kept; otherwise the URL is taken after the
        // page-source header has been stripped.
        if (TextUtils.isEmpty(entry.getRequestHostUrl())) {
            entry.setRequestHostUrl(request.url().toString());
        }
        // addHeader appends, so any existing header with the same name is kept alongside the trace
        // value.
        Request.Builder builder = request.newBuilder().
                addHeader((entry.getHiro_trace_id_key()) , entry.getHiro_trace_id()).
                addHeader((entry.getHiro_trace_type_key()) , entry.getHiro_trace_type());
        request = builder.build();
        if (request.headers().size() > 0) {
            // 添加头部信息
            entry.setRequestHead( Collections.singletonList(request.headers()).toString());
        }
        this.engine = new HttpEngine(client, request, false, false, forWebSocket, null, null, null);
        int followUpCount = 0;
        while (!canceled) {
            try {
                // After the first redirect, each attempt restamps redirectEnd, so it ends up at
                // the start of the latest attempt.
                if (entry.getRedirectStart() > 0) {
                    entry.redirectEnd = StatisticsUtils.getSystemTime();
                }
                // Retries overwrite these stamps, so they describe only the last attempt.
                // First-packet waiting is measured from the end of sending to the end of
                // readResponse.
                entry.sendStart = StatisticsUtils.getSystemTime();
                this.engine.sendRequest();
                entry.sendEnd =  StatisticsUtils.getSystemTime();
                entry.firstPkgStart = entry.sendEnd;
                this.engine.readResponse();
                entry.setFirstPkgEnd(StatisticsUtils.getSystemTime());

            } catch (RequestException e) {
                // The attempt to interpret the request failed. Give up.
                throw e.getCause();

            } catch (RouteException e) {
                // The attempt to connect via a route failed.
                HttpEngine retryEngine = this.engine.recover(e);
                // A non-null engine retries on another route, and the loop restamps the timings
                // for the new attempt.
                if (retryEngine != null) {
                    this.engine = retryEngine;
                    continue;
                }
                // Give up; recovery is not possible.
                throw e.getLastConnectException();
            } catch (IOException e) {
                // An attempt to communicate with a server failed.
                HttpEngine retryEngine = this.engine.recover(e, null);
                if (retryEngine != null) {
                    this.engine = retryEngine;
                    continue;
                }
                // Give up; recovery is not possible.
                throw e;
            }
            // Attempt to get the response.
            Response response = this.engine.getResponse();
            // Check for pending redirects.
            request = this.engine.followUpRequest();
            if (request == null) {
                // For web sockets the stream allocation is kept so the connection stays open for
                // the socket.
                if (!forWebSocket) {
                    this.engine.releaseStreamAllocation();
                }
                return response;
            }

            // Set once, from the first attempt's sendStart, so later hops do not move it.
            if (entry.getRedirectStart() == 0) {
                entry.setRedirectStart(entry.sendStart);
            }
            // The 21st follow-up throws; 20 redirects are the most allowed.
            if (++followUpCount > 20) {
                throw new ProtocolException("Too many follow-up requests: " + followUpCount);
            }
            // The current connection is carried to the next engine only when it matches the new
            // URL; otherwise it is released first.
            StreamAllocation streamAllocation = this.engine.close();
            if (!this.engine.sameConnection(request.httpUrl())) {
                streamAllocation.release();
                streamAllocation = null;
            }

            // The previous response is passed as the prior response, and the connection is passed
            // on only when it was kept above.
            this.engine = new HttpEngine(client, request, false, false, forWebSocket, streamAllocation, null, response);
        }
        // Reached only when the canceled flag stops the loop between attempts.
        this.engine.releaseStreamAllocation();
        throw new IOException("Canceled");
    }
}
