/*
 * Routes chosen plain HTTP requests through the MAA proxy and leaves every other request to the
 * system default selector. select rebuilds a URL from scheme, host and path and asks
 * SNInstrumentation whether to proxy it, passing the current RequestTracker entry, or null when
 * the tracker is inactive.
 */
package com.mivaro.statistics.tools;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;

final class MaaProxySelector extends ProxySelector {
	public final List<Proxy> select(URI uri) {
		StatisticsLog.logDebugMessage("okhttp3 selfProxySelector: uri = ".concat(String.valueOf(uri)));
		if (uri == null) {
			throw new IllegalArgumentException("uri == null");
		}
		String scheme = uri.getScheme();
		if (scheme == null) {
			throw new IllegalArgumentException("scheme == null");
		}
		try {
			if ("http".equalsIgnoreCase(scheme)) {
				StringBuilder url = new StringBuilder(scheme);
				url.append("://").append(uri.getHost());
				if (uri.getPath() != null) {
					url.append(uri.getPath());
				}
				if (SNInstrumentation
						.shouldUseMaaHttp(new URL(url.toString()),
								RequestTracker
										.isInactive() ? null
										: RequestTracker
												.getInstance().getEntry())) {
					Proxy proxy = new Proxy(
							Proxy.Type.HTTP,
							new InetSocketAddress(MAAGlobal.getProxyHost(),
									MAAGlobal.proxyPort));
					StatisticsLog
							.logDebugMessage("okhttp3 use maa, uri = " + uri
									 + ", proxy = "
									+ MAAGlobal.proxyPort);
					return Collections.singletonList(proxy);
				}
			}
		} catch (Exception e) {
		}
		// Used for non-http schemes, a negative decision, or any swallowed exception such as a
		// malformed rebuilt URL.
		return ProxySelector.getDefault().select(uri);
	}

	public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		// Only checks its arguments; a failed connection is not recorded and does not change later
		// selections.
		if (uri == null || sa == null || ioe == null) {
			throw new IllegalArgumentException();
		}
	}
}
