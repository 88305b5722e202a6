package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.internal.Network;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * dns解析拦截器
 */
public final class DnsResolverWrapper implements Network {

    Network resolver;

    public DnsResolverWrapper(Network resolver) {
        this.resolver = resolver;
    }

    @Override
    public final InetAddress[] resolveInetAddresses(String paramString) throws UnknownHostException {
        // getEntry creates a tracker for this thread if none exists, so these timings land in the
        // current thread's entry.
        HttpInformationEntry paramHttpInformationEntry = RequestTracker.getInstance().getEntry();
        paramHttpInformationEntry.dnsStart = StatisticsUtils.getSystemTime();
        StatisticsLog.logDebugMessage("SNNetwork DNS Start, " + paramString);
        // If the lookup throws UnknownHostException, only dnsStart is set; dnsEnd and the server
        // IP stay unrecorded and the exception propagates.
        InetAddress[] paramArrayOfInetAddress = resolver.resolveInetAddresses(paramString);

        paramHttpInformationEntry.dnsEnd = StatisticsUtils.getSystemTime();
        StatisticsUtils.fillServerIp(paramArrayOfInetAddress, paramHttpInformationEntry);
        StatisticsLog.logDebugMessage("SNNetwork DNS End");
        return paramArrayOfInetAddress;
    }

}
