/*
 * Decides per URL whether HTTP traffic goes through a local proxy and whether HTTPS traffic is
 * optimized, using modes, URL or host lists, host filters and sample percentages read from
 * MAAGlobal. Two heartbeat threads keep MAAGlobal.proxyAvailable and MAAGlobal.httpsAvailable
 * current: one probes the proxy test URL through the local proxy, the other probes
 * MAAGlobal.httpsCheckUrl through MaaUrlConnector.connector. Each loop ends on CLOSE mode, on
 * reaching maxRetryCount failures, or after 120 s of passes. Starting a check replaces the
 * previous thread under a lock, at most once per 5 s. Native libraries are copied from
 * ABI-specific assets, loaded, and for the proxy library the snpx engine is set up through
 * HookUtils.
 */
package com.mivaro.maa.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.MaaUrlConnector;
import com.mivaro.maa.log.Logger;
import com.mivaro.maa.state.ConnState;
import com.mivaro.maa.utils.HookUtils;
import com.mivaro.maa.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpOptimizer {
	/**
	 * An exact match of the full URL string in proxyUrlList wins in OPEN and SAMPLE. Otherwise,
	 * with proxyHostFilter off every host qualifies; with it on, only hosts listed in proxyUrlList
	 * do. Any mode other than the three cases falls through to false.
	 */
	public static boolean shouldOptimizeHttp(URL url) {
		String host = url.getHost().toString();
		switch (MAAGlobal.proxyMode) {
		case CLOSE:
			return false;
		case OPEN:
			if (MAAGlobal.proxyUrlList.contains(url.toString())) {
				return true;
			} else {
				if (!MAAGlobal.proxyHostFilter
						|| MAAGlobal.proxyUrlList.contains(host)) {
					return true;
				} else {
					return false;
				}
			}
		case SAMPLE:
			if (MAAGlobal.proxyUrlList.contains(url.toString())) {
				return true;
			} else {
				if (!MAAGlobal.proxyHostFilter
						|| MAAGlobal.proxyUrlList.contains(host)) {
					if (MAAGlobal.proxySamplePercent == 0) {
						return false;
					} else if (MAAGlobal.proxySamplePercent == 100) {
						return true;
					} else if (proxySampleRandom.nextInt(100) + 1 <= MAAGlobal.proxySamplePercent) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Same decision as shouldOptimizeHttp but on the HTTPS mode, list, filter and percent, drawing
	 * from httpsSampleRandom, a separate generator from the HTTP draws.
	 */
	public static boolean shouldOptimizeHttps(URL url) {
		String host = url.getHost().toString();
		switch (MAAGlobal.httpsMode) {
		case CLOSE:
			return false;
		case OPEN:
			if (MAAGlobal.httpsUrlList.contains(url.toString())) {
				return true;
			} else {
				if (!MAAGlobal.httpsHostFilter
						|| MAAGlobal.httpsUrlList.contains(host)) {
					return true;
				} else {
					return false;
				}
			}
		case SAMPLE:
			if (MAAGlobal.httpsUrlList.contains(url.toString())) {
				return true;
			} else {
				if (!MAAGlobal.httpsHostFilter
						|| MAAGlobal.httpsUrlList.contains(host)) {
					if (MAAGlobal.httpsSamplePercent == 0) {
						return false;
					} else if (MAAGlobal.httpsSamplePercent == 100) {
						return true;
					} else if (httpsSampleRandom.nextInt(100) + 1 <= MAAGlobal.httpsSamplePercent) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * When non-empty, passed to HookUtils.SetSnpxConfig before initSnpx, so it has effect only if
	 * set before loadProxyLibrary runs.
	 */
	static String snpxConfig;

	/**
	 * Placeholder with running false and lastStartTime 0; it is never started, and the first
	 * startProxyCheckThread call passes the 5-second test and replaces it.
	 */
	private static ProxyCheckThread proxyCheckThread = new ProxyCheckThread();
	/**
	 * Each lock guards the read of lastStartTime and the swap of the matching thread field.
	 */
	private static Object proxyLock = new Object();
	private static Object httpsLock = new Object();
	private static HttpsCheckThread httpsCheckThread = new HttpsCheckThread(
			false);

	/**
	 * Both heartbeat loops stop once failureCount reaches this value, leaving the feature marked
	 * unavailable.
	 */
	private static int maxRetryCount = 5;
	private static Random proxySampleRandom = new Random();
	private static Random httpsSampleRandom = new Random();

	/**
	 * Handed to HookUtils.setDnsTaskCheck inside loadProxyLibrary; changing it later does nothing
	 * from this class.
	 */
	static int dnsTaskCheck = 0;

	/**
	 * Starts an HttpCheckThread only if at least one check is enabled; no reference is kept and
	 * nothing waits for it.
	 */
	public static void startCheckThread(boolean proxyCheckEnable,
			boolean httpsCheckEnable, String proxyServer, Context ctx) {
		if (proxyCheckEnable || httpsCheckEnable) {
			HttpCheckThread httpCheckThread = new HttpCheckThread(ctx,
					proxyServer, httpsCheckEnable, proxyCheckEnable);
			httpCheckThread.start();
		}
	}

	/**
	 * Runs only on ARM ABIs with API 14 or higher. On a successful load, snpx is configured in
	 * order: optional config, DNS task check, init, activate, then network info. A nonzero port
	 * from initSnpx replaces MAAGlobal.proxyPort; zero keeps the old one. nativeLoaded is set only
	 * on success.
	 */
	protected static void loadProxyLibrary(Context ctx) {
		if (getCpuArch().equals("arm") && Build.VERSION.SDK_INT >= 14) {
			boolean result = extractAndLoadLibrary(ctx, "libnghttp2maa");
			if (result) {
				Logger.log("HttpOptimizer", "ProxyLibrary加载成功");
				if (!TextUtils.isEmpty(snpxConfig)) {
					HookUtils.SetSnpxConfig(snpxConfig);
				}

				HookUtils.setDnsTaskCheck(dnsTaskCheck);

				int localport = HookUtils.initSnpx(MAAGlobal.getSnpxParam());
				HookUtils.snpxActive();
				HookUtils.setNetworkInfo(NetworkUtils.getNetworkInfo(ctx));

				if (localport != 0) {
					MAAGlobal.proxyPort = localport;
				}

				MAAGlobal.nativeLoaded = true;
			}

		} else {
			Logger.log("HttpOptimizer", "当前Library平台不支持，当前CPU类型:" + getCpuArch()
					+ " sdk版本号:" + Build.VERSION.SDK_INT);
		}
	}

	// 代理检测线程
	private static final class ProxyCheckThread extends Thread {

		/**
		 * These track how long the loop has run while connected, for the 120-second limit.
		 */
		private boolean backCheckStarted = false;
		private long backCheckStartTime = 0;
		/**
		 * Read by startProxyCheckThread to throttle restarts; stays 0 until run() begins.
		 */
		public long lastStartTime = 0;
		private long backCheckNow = 0;
		/**
		 * Cleared from outside by startProxyCheckThread and stopProxyCheck; the loop reads it only
		 * at the top of a pass, so a thread in its sleep finishes that sleep first.
		 */
		private boolean running = false;
		private boolean startWithRetry = false;

		/**
		 * running stays false, so run() would leave at once; used only for the placeholder.
		 */
		public ProxyCheckThread() {
			running = false;
		}

		/**
		 * With startWithRetry true, retryCount starts at 2, so a first failure gets no quick
		 * retries and the first probe uses the retry timeouts.
		 */
		public ProxyCheckThread(boolean startWithRetry) {
			running = true;
			this.startWithRetry = startWithRetry;
		}

		/**
		 * 1 failure gives 100 ms, 2 give 200 ms, anything else, including 0 after a success, gives
		 * 40000 ms, so a healthy proxy is probed about every 40 s.
		 */
		private static int getRetryDelay(int failureCount) {
			int retryDelay = 40000;
			if (failureCount == 1) {
				retryDelay = 100;
			} else if (failureCount == 2) {
				retryDelay = 200;
			}
			new StringBuilder("httpCheck thread sleep ").append(retryDelay)
					.append("ms");
			return retryDelay;
		}

		@Override
		public final void run() {
			lastStartTime = System.currentTimeMillis();
			// 首次失败后的快速重试次数
			int retryCount = 0;
			if (startWithRetry) {
				retryCount = 2;
			}
			int failureCount = 0;
			while (running) {

				DefaultHttpClient httpClient = null;
				int statusCode = -1;
				try {
					// Warmup is marked pending on exit, so the first success of a later thread
					// repeats it.
					if (MAAGlobal.proxyMode.equals(MAAGlobal.maa_status.CLOSE)
							|| failureCount >= maxRetryCount) {
						MAAGlobal.proxyAvailable = false;
						proxyWarmupPending = true;
						break;
					}
					// A pass with no connection while ConnState.allowReset holds restarts the
					// window; otherwise the window runs whatever the probes return, and 120 s
					// after it started the thread ends with the proxy unavailable.
					if (!NetworkUtils.isConnected(MaaUrlConnector.getContext())
							&& ConnState.allowReset) {
						backCheckStarted = false;
					} else {
						// 持续检测达到120S，禁用MAA
						if (!backCheckStarted) {
							backCheckStartTime = System.currentTimeMillis();
							backCheckStarted = true;
						} else {
							backCheckNow = System.currentTimeMillis();
							if ((backCheckNow - backCheckStartTime) >= 120000) {
								Logger.log(
										"HttpOptimizer",
										"ProxyCheckThread...(backchecktime - backcheckstarttime)"
												+ (backCheckNow - backCheckStartTime));
								MAAGlobal.proxyAvailable = false;
								proxyWarmupPending = true;
								break;
							}
						}
					}

					// A probe is sent only if localhost resolves to MAAGlobal.proxyHost or to
					// "::1"; otherwise statusCode stays -1 and the pass counts as a failure.
					String hostAddress = InetAddress.getByName("localhost")
							.getHostAddress();
					if (hostAddress.equals(MAAGlobal.proxyHost)
							|| hostAddress.equals("::1")) {
						// useUrlProxy picks HttpURLConnection via java.net.Proxy; the other branch
						// sends the same GET through DefaultHttpClient, whose connection manager
						// is shut down in finally.
						if (useUrlProxy) {
							Proxy http_proxy = new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(
											MAAGlobal.proxyHost,
											MAAGlobal.proxyPort));
							URL url = new URL(MAAGlobal.getProxyTestUrl());
							HttpURLConnection con = null;
							long spentTime = System.currentTimeMillis();
							con = (HttpURLConnection) url
									.openConnection(http_proxy);
							// Any probe after a failure, or while quick retries are in use, gets
							// the retry timeouts.
							if (retryCount > 0 || failureCount > 0) {
								con.setConnectTimeout(MAAGlobal.proxyRetryConnectTimeout);
								con.setReadTimeout(MAAGlobal.proxyRetryReadTimeout);
							} else {
								con.setConnectTimeout(MAAGlobal.proxyConnectTimeout);
								con.setReadTimeout(MAAGlobal.proxyReadTimeout);
							}
							new StringBuilder("http hb connTimeout: ")
									.append(con.getConnectTimeout())
									.append(", readTimeout: ")
									.append(con.getReadTimeout());
							statusCode = con.getResponseCode();
							Logger.log(
									"HttpOptimizer",
									"http hb spentTime: "
											+ (System.currentTimeMillis() - spentTime));
							con.disconnect();

							// After a success while warmup is pending, the test URL and an image
							// URL are fetched through a second port, 3000 + (proxyPort - 8123) / 2
							// in integer math, e.g. proxyPort 8125 gives 3001. statusCode is
							// overwritten by each warmup response, so the availability check below
							// judges the last warmup request that completed; warmup exceptions are
							// swallowed.
							if (statusCode == 200 && proxyWarmupPending) {
								try {
									// Cleared before the requests, so a failed warmup is not
									// repeated by this thread.
									proxyWarmupPending = false;
									Proxy warmupProxy = new Proxy(
											Proxy.Type.HTTP,
											new InetSocketAddress(
													MAAGlobal.proxyHost,
													3000
															+ (MAAGlobal.proxyPort - 8123)
															/ 2));
									url = new URL(
											MAAGlobal.getProxyTestUrl());
									con = (HttpURLConnection) url
											.openConnection(warmupProxy);
									statusCode = con.getResponseCode();
									con.disconnect();
									String photoPath = "http://image.store.example/uimg/cms/img/145821510115197461.png";
									url = new URL(photoPath);
									con = (HttpURLConnection) url
											.openConnection(warmupProxy);
									statusCode = con.getResponseCode();
									con.disconnect();
								} catch (Exception e) {
								}
							}
						} else {
							httpClient = new DefaultHttpClient();
							HttpHost proxy = new HttpHost(
									MAAGlobal.proxyHost,
									MAAGlobal.proxyPort);
							httpClient
									.getParams()
									.setParameter(
											ConnRoutePNames.DEFAULT_PROXY,
											proxy);

							HttpGet get = new HttpGet(
									MAAGlobal.getProxyTestUrl());
							HttpResponse response = httpClient
									.execute(get);
							statusCode = response.getStatusLine()
									.getStatusCode();
						}
					}
					Logger.log(
							"HttpOptimizer",
							"【" + failureCount
									+ "】ProxyCheckThread....statuscode:"
									+ statusCode);

					// A first failure is retried at once, without sleeping or counting, up to
					// twice; then failureCount grows. Example with startWithRetry false: three
					// failures give retryCount 1, 2, then failureCount 1 and a 100 ms sleep; next
					// failure 2 and 200 ms, then 40 s waits until the count reaches 5.
					if (statusCode == 200) {
						MAAGlobal.proxyAvailable = true;
					} else {
						MAAGlobal.proxyAvailable = false;
						if (failureCount == 0 && retryCount < 2) {
							retryCount++;
							continue;
						}
						failureCount++;
					}

					// A success resets both counters, so the next failure again gets quick
					// retries.
					if (MAAGlobal.proxyAvailable) {
						failureCount = 0;
						retryCount = 0;
					}
					Thread.sleep(getRetryDelay(failureCount));
				} catch (IOException e) {
					Logger.log("HttpOptimizer", "【" + failureCount
							+ "】ProxyCheckThread....IOException e " + e);
					MAAGlobal.proxyAvailable = false;
					failureCount++;
					try {
						Thread.sleep(getRetryDelay(failureCount));
					} catch (InterruptedException ie) {
					}
				} catch (InterruptedException e) {
					MAAGlobal.proxyAvailable = false;
					proxyWarmupPending = true;
					break;
				} catch (Exception e) {
					MAAGlobal.proxyAvailable = false;
					proxyWarmupPending = true;
					break;
				} finally {
					// Runs on continue as well, so each pass releases its own HttpClient.
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
			Logger.logError("HttpOptimizer",
					"http proxy check [tid:" + android.os.Process.myTid()
							+ "] may exit!!! flag isStart = " + running);
		}
	}

	private static boolean useUrlProxy = true;

	/**
	 * Starts a check with quick retries available for a first failure.
	 */
	public static void checkProxy() {
		startProxyCheckThread(false);
	}

	/**
	 * Returns silently when the proxy is disabled, the network type is unknown, proxyPort is -1,
	 * checking is not allowed or the mode is CLOSE. The old thread is only told to stop, not
	 * joined, so it may finish its current pass. Math.abs lets a clock that moved backward by more
	 * than 5 s still allow a restart.
	 */
	public static void startProxyCheckThread(boolean startWithRetry) {
		try {
			if (!MaaUrlConnector.proxyEnabled) {
				return;
			}
			String networkType = NetworkUtils.getNetworkInfo(MaaUrlConnector
					.getContext());
			if (NetworkUtils.Unknown.VALUE.equals(networkType)) {
				return;
			}
			if (MAAGlobal.proxyPort == -1 || !MAAGlobal.proxyCheckAllowed
					|| MAAGlobal.proxyMode.equals(MAAGlobal.maa_status.CLOSE)) {
				return;
			}

			synchronized (proxyLock) {
				if (Math.abs(System.currentTimeMillis()
						- proxyCheckThread.lastStartTime) > 5000) {
					proxyCheckThread.running = false;
					proxyCheckThread = new ProxyCheckThread(startWithRetry);
					proxyCheckThread.setName("ProxyCheckThread");
					proxyCheckThread.start();
					Logger.log("HttpOptimizer",
							"ProxyCheckThread...startCheckThread ");
				}
			}

		} catch (Exception e) {
			Logger.log("HttpOptimizer", "ProxyCheckThread...Exception e:" + e);
		}
	}

	// https心跳线程
	private static final class HttpsCheckThread extends Thread {

		/**
		 * Same role as the ProxyCheckThread fields; lastStartTime throttles checkHttps restarts.
		 */
		private boolean backCheckStarted = false;;
		private long backCheckStartTime = 0;
		public long lastStartTime = 0;
		private long backCheckNow = 0;
		private boolean running = false;

		/**
		 * isStart false is used only for the placeholder; checkHttps always passes true.
		 */
		public HttpsCheckThread(boolean isStart) {
			running = isStart;
		}

		@Override
		public final void run() {
			lastStartTime = System.currentTimeMillis();

			// No quick-retry counter here; every pass ends with a fixed 50 s sleep.
			int failureCount = 0;
			while (running) {
				try {
					if (MAAGlobal.httpsMode.equals(MAAGlobal.maa_status.CLOSE)
							|| failureCount >= maxRetryCount) {
						MAAGlobal.httpsAvailable = false;
						httpsWarmupPending = true;
						break;
					}

					if (!NetworkUtils.isConnected(MaaUrlConnector.getContext())
							&& ConnState.allowReset) {
						backCheckStarted = false;
					} else {
						// 持续检测达到120S，禁用MAA
						if (!backCheckStarted) {
							backCheckStartTime = System.currentTimeMillis();
							backCheckStarted = true;
						} else {
							backCheckNow = System.currentTimeMillis();
							if ((backCheckNow - backCheckStartTime) >= 120000) {
								Logger.log(
										"HttpOptimizer",
										"HttpsCheckThread...(backchecktime - backcheckstarttime)"
												+ (backCheckNow - backCheckStartTime));
								MAAGlobal.httpsAvailable = false;
								httpsWarmupPending = true;
								break;
							}
						}
					}

					// The probe is opened through MaaUrlConnector.connector, not plain
					// URL.openConnection.
					URL url = new URL(MAAGlobal.httpsCheckUrl);
					HttpURLConnection con = MaaUrlConnector.connector
							.openConnection(url);
					con.setConnectTimeout(MAAGlobal.httpsConnectTimeout);
					con.setReadTimeout(MAAGlobal.httpsReadTimeout);

					long temp = System.currentTimeMillis();
					// Stays 500, counted as a failure, if the response code is never read.
					int statusCode = 500;
					try {
						statusCode = con.getResponseCode();
						Logger.log("HttpOptimizer",
								"https hb spendTime = "
										+ (System.currentTimeMillis() - temp));
					} catch (InterruptedIOException e) {
						// Outside warmup and with a positive read timeout, a timeout counts one
						// failure, waits 100 ms and retries once; if that retry throws, the outer
						// IOException handler counts another. At maxRetryCount the loop ends.
						// During warmup the timeout is rethrown to the outer handler.
						if ((!httpsWarmupPending)
								&& (MAAGlobal.httpsReadTimeout > 0)) {
							MAAGlobal.httpsAvailable = false;
							failureCount++;
							if (failureCount < maxRetryCount) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException ie) {
								}

								con = MaaUrlConnector.connector
										.openConnection(new URL(
												MAAGlobal.httpsCheckUrl));
								con.setConnectTimeout(MAAGlobal.httpsConnectTimeout);
								con.setReadTimeout(MAAGlobal.httpsReadTimeout);
								statusCode = con.getResponseCode();
							} else {
								Logger.log("HttpOptimizer",
										"心跳请求达到重试最大次数");
								break;
							}
						} else
							throw e;
					}
					// Success also needs httpsCheckEnabled. When warmup is pending, two extra
					// requests go to the check URL and their results are ignored.
					if ((statusCode == 200)
							&& MAAGlobal.httpsCheckEnabled) {
						if (httpsWarmupPending) {
							httpsWarmupPending = false;
							con = MaaUrlConnector.connector
									.openConnection(new URL(
											MAAGlobal.httpsCheckUrl));
							con.setConnectTimeout(MAAGlobal.httpsConnectTimeout);
							con.setReadTimeout(MAAGlobal.httpsReadTimeout);
							con.getResponseCode();

							con = MaaUrlConnector.connector
									.openConnection(new URL(
											MAAGlobal.httpsCheckUrl));
							con.setConnectTimeout(MAAGlobal.httpsConnectTimeout);
							con.setReadTimeout(MAAGlobal.httpsReadTimeout);
							con.getResponseCode();

						}
						MAAGlobal.httpsAvailable = true;
						failureCount = 0;
					} else {
						MAAGlobal.httpsAvailable = false;
						failureCount++;
					}

				} catch (IOException e) {
					Logger.log("HttpOptimizer",
							"HttpsCheckThread....IOException e " + e);
					MAAGlobal.httpsAvailable = false;
					failureCount++;
				} catch (Exception e) {
					Logger.log("HttpOptimizer",
							"HttpsCheckThread....Exception e " + e);
					MAAGlobal.httpsAvailable = false;
					httpsWarmupPending = true;
					break;
				}

				try {
					Thread.sleep(50000);
				} catch (InterruptedException e) {
					MAAGlobal.httpsAvailable = false;
					httpsWarmupPending = true;
					break;
				}
			}
			Logger.logError("HttpOptimizer",
					"https heartbeat check [tid:" + android.os.Process.myTid()
							+ "] may exit!!! flag isStart = " + running);
		}
	}

	/**
	 * Same throttled replacement as startProxyCheckThread, but without the port or check-allowed
	 * tests.
	 */
	public static void checkHttps() {
		try {

			if (!MaaUrlConnector.httpsEnabled) {
				return;
			}
			String networkType = NetworkUtils.getNetworkInfo(MaaUrlConnector
					.getContext());
			if (NetworkUtils.Unknown.VALUE.equals(networkType)) {
				return;
			}

			if (MAAGlobal.httpsMode.equals(MAAGlobal.maa_status.CLOSE)) {
				return;
			}

			synchronized (httpsLock) {
				if (Math.abs(System.currentTimeMillis()
						- httpsCheckThread.lastStartTime) > 5000) {
					httpsCheckThread.running = false;
					httpsCheckThread = new HttpsCheckThread(true);
					httpsCheckThread.setName("HttpsCheckThread");
					httpsCheckThread.start();
					Logger.log("HttpOptimizer",
							"HttpsCheckThread...startHttpsCheckThread ");
				}
			}

		} catch (Exception e) {
			Logger.log("HttpOptimizer", "HttpsCheckThread...Exception e:" + e);
		}
	}

	/**
	 * Availability drops at once; the thread itself ends only when it next reads running.
	 */
	public static void stopProxyCheck() {
		MAAGlobal.proxyAvailable = false;
		proxyCheckThread.running = false;
		proxyWarmupPending = true;
	}

	public static void stopHttpsCheck() {
		MAAGlobal.httpsAvailable = false;
		httpsCheckThread.running = false;
		httpsWarmupPending = true;
	}

	/**
	 * Both start true and are set again on every thread exit path and by the stop methods; only a
	 * successful probe clears them.
	 */
	private static boolean httpsWarmupPending = true;
	private static boolean proxyWarmupPending = true;

	/**
	 * Both libraries are extracted and loaded even if the first fails; the hook flag is true only
	 * if both loaded.
	 */
	public static void loadHookLibrary(boolean httpsSupportEnable,
			Context context) {
		if (!httpsSupportEnable)
			return;
		if (getCpuArch().equals("arm") && Build.VERSION.SDK_INT >= 14) {
			boolean onehook = extractAndLoadLibrary(context, "libTKHooklib");
			boolean hookLib = extractAndLoadLibrary(context, "libonehook");
			if (onehook & hookLib) {
				Logger.log("HttpOptimizer", "Library加载成功");
				HookUtils.setHookLoaded(true);
			} else {
				Logger.log("HttpOptimizer", "Library加载失败");
				HookUtils.setHookLoaded(false);
			}
		} else {
			Logger.log("HttpOptimizer", "当前Library平台不支持，当前CPU类型:" + getCpuArch()
					+ " sdk版本号:" + Build.VERSION.SDK_INT);
		}
	}

	/**
	 * Any ABI containing "arm" or "ARM" maps to "arm", e.g. "armeabi-v7a"; others come back
	 * unchanged, e.g. "x86". The result is also the asset subdirectory name.
	 */
	public static String getCpuArch() {
		String cpuAbi = Build.CPU_ABI;
		if (cpuAbi.contains("arm") || cpuAbi.contains("ARM")) {
			cpuAbi = "arm";
		} else {
			cpuAbi = Build.CPU_ABI;
		}
		return cpuAbi;
	}

	/**
	 * Copies assets/<arch>/<libname> to <libname>.so in the files directory, deleting any old copy
	 * first, then loads it. A copy failure is only logged; loading is still tried and decides the
	 * result.
	 */
	public static boolean extractAndLoadLibrary(Context context, String libname) {
		String nativelibraryPath = context.getFilesDir().getAbsolutePath()
				+ File.separator + libname + ".so";
		File localproxy = new File(nativelibraryPath);
		if (localproxy.exists()) {
			Logger.log("HttpOptimizer", libname + " already exists "
					+ "delete it");
			if (!localproxy.delete()) {
				Logger.log("HttpOptimizer", "failed to delete " + libname);
			}
		}

		FileOutputStream fos = null;
		InputStream is = null;
		try {
			String filename = MessageFormat.format("{0}/{1}", getCpuArch(),
					libname);
			is = context.getAssets().open(filename);
			// openFileOutput writes into getFilesDir(), the same file that nativelibraryPath
			// names.
			fos = context.openFileOutput(libname + ".so",
					Context.MODE_PRIVATE);
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (IOException e) {
			Logger.logError("HttpOptimizer", e.getMessage(), e);
		} finally {
			// Close errors are ignored.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}

		if (!loadNativeLibrary(nativelibraryPath)) {
			Logger.log("HttpOptimizer", "try load library failture");
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Catching Throwable turns load errors such as UnsatisfiedLinkError into false; the file that
	 * failed is marked for deletion at exit.
	 */
	private static boolean loadNativeLibrary(String filename) {
		boolean bResult = false;

		try {

			System.load(filename);
			bResult = true;
		} catch (Throwable e) {
			File file = new File(filename);
			file.deleteOnExit();
			bResult = false;

			Logger.log("HttpOptimizer",
					"unable to install liblocalproxy    " + e.getMessage());
		}
		return bResult;

	}

}
