package okhttp3;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;
import com.mivaro.statistics.tools.okhttp3.ResponseBuilderWrapper;

import java.io.IOException;

/**
 * The APM's okhttp3 application interceptor (okhttp 3's counterpart of SNCall): starts a tracked
 * entry for the request on this thread, moves the page-source header into it, adds the trace
 * headers, times the exchange, records the response and hands back a body that counts what the
 * caller reads (the entry is sent when that body is done, or at once on failure).
 */
public final class SNInterceptor implements Interceptor {

    private OkHttpClient httpClient;

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Cleared first so the entry holds nothing from an earlier request on this thread.
        RequestTracker.clear();
        HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
        // The header name comes from the entry. The header is stripped so the server never
        // receives it.
        String pageSource = request.header(entry.getSN_page_source());
        if (!TextUtils.isEmpty(pageSource)) {
            entry.setPageUrl(pageSource);
            request = request.newBuilder().removeHeader(entry.getSN_page_source()).build();
        }
        entry.setRequestHostUrl(request.url().toString());
        // addHeader keeps any header of the same name alongside the trace headers.
        request = request.newBuilder()
                .addHeader(entry.getHiro_trace_id_key(), entry.getHiro_trace_id())
                .addHeader(entry.getHiro_trace_type_key(), entry.getHiro_trace_type())
                .build();
        // Recorded after the trace headers are added, so the logged head includes them.
        if (request.headers().size() > 0) {
            entry.setRequestHead(request.headers().toString());
        }
        entry.sendStart = StatisticsUtils.getSystemTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            StatisticsUtils.fillExceptionInfo(entry, e);
            RequestTracker.getInstance().markEnded();
            RequestTracker.getInstance().submit();
            throw e;
        }
        entry.setFirstPkgEnd(StatisticsUtils.getSystemTime());
        StatisticsLog.logDebugMessage("SNInterceptor response " + response.code());
        ResponseBody body = response.body();
        // -1 when there is no body. contentLength is also -1 when the length is unknown.
        RequestTracker.getInstance().recordResponse(body == null ? -1 : body.contentLength(), response.code(),
                response.headers().toString());
        // With no body there is nothing to count, so the entry is sent now.
        if (body == null) {
            RequestTracker.getInstance().submit();
            return response;
        }
        // The wrapped body counts the bytes read and sends the entry when it is done.
        return new ResponseBuilderWrapper(response.newBuilder()).body(body).build();
    }
}
