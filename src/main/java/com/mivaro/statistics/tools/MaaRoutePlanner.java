/*
 * Plans Apache HttpClient routes so that plain HTTP requests can go through the MAA proxy.
 * determineRoute keeps the usual order of forced route, local address and proxy, but first lets
 * resolveMaaProxy start from the request's default-proxy parameter and swap in the MAA host and
 * port. A null result falls back to the inherited system-selector lookup, and NO_HOST means a
 * direct connection. The entry given to the constructor records the MAA decision for whitelisted
 * requests.
 */
package com.mivaro.statistics.tools;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;
import com.mivaro.statistics.beans.HttpInformationEntry;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;

public final class MaaRoutePlanner extends ProxySelectorRoutePlanner {
	private String tag = "SNProxySelectorRoutePlanner";
	private HttpInformationEntry httpInformation;
	private HttpRequest request;

	public MaaRoutePlanner(SchemeRegistry schreg,
			HttpInformationEntry hiEntry, HttpRequest request) {
		// A null selector makes the inherited determineProxy fall back to
		// ProxySelector.getDefault().
		super(schreg, null);
		this.httpInformation = hiEntry;
		this.request = request;
	}

	public final HttpRoute determineRoute(HttpHost target, HttpRequest request,
			HttpContext context) throws HttpException {
		if (request == null) {
			throw new IllegalStateException("Request must not be null.");
		}

		// A route forced through request parameters wins over every other rule, including MAA.
		HttpRoute route = ConnRouteParams.getForcedRoute(request.getParams());
		if (route != null) {
			return route;
		}
		if (target == null) {
			throw new IllegalStateException("Target host must not be null.");
		}

		InetAddress local = ConnRouteParams.getLocalAddress(request.getParams());
		HttpHost proxy = resolveMaaProxy(target, request,
				(HttpHost) request.getParams().getParameter("http.route.default-proxy"));
		// fall back
		if (proxy == null){
			proxy = determineProxy(target, request, context);
		} else if(ConnRouteParams.NO_HOST.equals(proxy)) {
			proxy = null;
		}
		// Layered schemes such as https give a secure route; an unregistered scheme name makes the
		// registry throw.
		Scheme schm = this.schemeRegistry.getScheme(target.getSchemeName());
		boolean secure = schm.isLayered();

		if (proxy == null) {
			route = new HttpRoute(target, local, secure);
		} else {
			route = new HttpRoute(target, local, proxy, secure);
		}
		return route;
	}

	private HttpHost resolveMaaProxy(HttpHost host, HttpRequest request, HttpHost proxy) {
		// The incoming proxy is returned untouched when a real default proxy is configured, when
		// the scheme is not http, or when MAA is disabled.
		if (null != proxy && !ConnRouteParams.NO_HOST.equals(proxy)
				|| !"http".equals(host.getSchemeName()) || !MAAGlobal.enabled
				|| host == null || request == null) {
			return proxy;
		}
		URL url = null;
		try {
			String hostURI = host.toURI();
			String requestURI = request.getRequestLine().getUri();
			URL hostUrl = new URL(hostURI);
			URI requestUri = new URI(requestURI);
			url = new URL(hostUrl.getProtocol() + "://" + hostUrl.getAuthority() + requestUri.getPath());
		} catch (MalformedURLException e) {
			
		} catch (URISyntaxException e) {
			
		}
		
		if (url == null) {
			return proxy;
		}

		String hName = host.getHostName();
		
		if (MAAGlobal.status == MAAGlobal.maa_status.CLOSE) {
			return proxy;
		}

		// Proceeds when the full URL or the host name is whitelisted, or when whitelist-only mode
		// is off.
		if (MAAGlobal.whiteList.contains(url.toString())
				|| !MAAGlobal.whiteListOnly
				|| MAAGlobal.whiteList.contains(hName)) {
			boolean optimize = HttpOptimizer.shouldOptimizeHttp(url);
			if (optimize) {
				proxy = new HttpHost(MAAGlobal.getProxyHost(), MAAGlobal.proxyPort);
			}
			if (httpInformation != null) {
				if (optimize) {
					httpInformation.setMaaFast(MAAGlobal.maaFastOn);
				} else {
					httpInformation.setMaaFast(MAAGlobal.maaFastOff);
				}
			}
		}
		// May still be null or NO_HOST here, which determineRoute turns into the system selector's
		// choice or a direct route.
		return proxy;
	}
}
