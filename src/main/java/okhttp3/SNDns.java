package okhttp3;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The APM's okhttp3 DNS: looks up through the given Dns (the system's when none) and, while a
 * request is tracked on this thread, records the lookup's start, end and addresses in its entry.
 */
public final class SNDns implements Dns {

    private final Dns delegate;

    public SNDns() {
        this(null);
    }

    public SNDns(Dns dns) {
        // Null falls back to the system resolver, so lookup always has a delegate.
        delegate = dns == null ? Dns.SYSTEM : dns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Untracked lookups go straight through without timing or logs.
        if (RequestTracker.isInactive()) {
            return delegate.lookup(hostname);
        }
        HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
        entry.dnsStart = StatisticsUtils.getSystemTime();
        StatisticsLog.logDebugMessage("SNDns DNS Start, " + hostname);
        // If this throws, only dnsStart is recorded and the exception reaches the caller
        // unchanged.
        List<InetAddress> addresses = delegate.lookup(hostname);
        entry.dnsEnd = StatisticsUtils.getSystemTime();
        StatisticsUtils.fillServerIpList(addresses, entry);
        StatisticsLog.logDebugMessage("SNDns DNS End");
        return addresses;
    }
}
