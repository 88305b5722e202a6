/*
 * Records redirect timing on the client's current HttpInformationEntry whenever HttpClient
 * resolves a redirect target. The default handler resolves the location first, then redirectEnd is
 * stamped. redirectEnd is overwritten on every redirect, so after a chain it holds the time of the
 * last one.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * RedirectHandler的实现类, 用于记录重定向时刻.<br>
 * 
 */
final class RedirectTimingHandler extends DefaultRedirectHandler {

    final SNDefaultHttpClient context;

    RedirectTimingHandler(SNDefaultHttpClient client) {
        context = client;
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.impl.client.AbstractRedirectHandler#getLocationURI(org.apache.http.HttpResponse,
     * org.apache.http.protocol.HttpContext)
     */
    @Override
    public final URI getLocationURI(HttpResponse response, HttpContext messageContext) throws ProtocolException {
        StatisticsLog.logDebugMessage("----打印进入重定向时刻----");
        StatisticsLog.logDebugMessage("mark getLocationURI");
        // If the Location header is missing or invalid, the superclass throws ProtocolException
        // and no timestamp is written.
        URI uri = super.getLocationURI(response, messageContext);
        StatisticsLog.logDebugMessage("mark uri: " + uri);
        // 统计信息
        context.getEntry().redirectEnd = StatisticsUtils.getSystemTime();
        // A zero redirectStart means no start was recorded, so the request's start time is used as
        // the beginning of the redirect phase.
        if (context.getEntry().getRedirectStart() == 0) {
            context.getEntry().setRedirectStart(context.getEntry().getStartTime());
        }
        return uri;
    }

}
