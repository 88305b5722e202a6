/*
 * Times each okhttp2 DNS lookup for the current thread's request entry. The start time is stamped
 * before the wrapped resolver runs, and the end time and resolved server addresses are recorded
 * after it returns. If the lookup throws, the exception passes through and only the start time is
 * set.
 */
package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.Dns;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * dns解析拦截器
 */
public final class DnsResolverWrapper implements Dns {

    Dns resolver;

    public DnsResolverWrapper(Dns resolver) {
        this.resolver = resolver;
    }

    @Override
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
        entry.dnsStart = StatisticsUtils.getSystemTime();
        StatisticsLog.logDebugMessage("SNNetwork DNS Start, " + hostname);
        List<InetAddress> addresses = resolver.lookup(hostname);

        entry.dnsEnd = StatisticsUtils.getSystemTime();
        StatisticsUtils.fillServerIpList(addresses, entry);
        StatisticsLog.logDebugMessage("SNNetwork DNS End");
        return addresses;
    }

}
