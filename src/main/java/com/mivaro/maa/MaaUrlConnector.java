package com.mivaro.maa;

import android.content.Context;

import com.mivaro.maa.http.HttpOptimizer;
import com.mivaro.maa.utils.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Entry of the accelerator (MAA): {@link #init} keeps the switches and, when the HTTP or HTTPS
 * acceleration is asked for, starts the checks of {@link HttpOptimizer}; the app's connections
 * open through {@link #connector} (direct) or {@link Https} (through the HTTPS hook).
 */
public class MaaUrlConnector {

    /** Opens connections. */
    public static class Connector {
        public HttpURLConnection openConnection(URL url) throws IOException {
            // Fields are public and static so tests or the app can swap the connector. Https reads
            // it on every call.
            return (HttpURLConnection) url.openConnection();
        }
    }

    /** HTTPS connections; with the hook library loaded the hook takes them over below the URL API. */
    public static class Https {
        /**
         * Delegates to the current connector, so a swapped connector also serves HTTPS.
         */
        public static HttpURLConnection openConnection(URL url) throws IOException {
            return connector.openConnection(url);
        }
    }

    public static Connector connector = new Connector();

    public static boolean proxyEnabled = false;
    public static boolean httpsEnabled = false;
    public static boolean dnsEnabled = false;
    public static boolean debug = false;
    public static String maaKey;
    public static String networkName = NetworkUtils.Unknown.VALUE;
    public static String lastNetworkName = NetworkUtils.Unknown.VALUE;

    private static Context context;

    public static void init(Context ctx, boolean isDebug, boolean isDnsFastest, boolean isHttpFastest,
                            boolean isHttpsFastest, String key) {
        // The application context, so an Activity passed in is not kept alive by this static
        // field.
        context = ctx.getApplicationContext();
        debug = isDebug;
        dnsEnabled = isDnsFastest;
        proxyEnabled = isHttpFastest;
        httpsEnabled = isHttpsFastest;
        maaKey = key;
        MAAGlobal.httpEnabled = isHttpFastest;
        MAAGlobal.httpsEnabled = isHttpsFastest;
        // Both names start equal, so a later setNetworkType with the same network does not restart
        // the checks.
        networkName = NetworkUtils.getNetworkInfo(context);
        lastNetworkName = networkName;
        // The hook library is loaded on the calling thread before the check thread starts. The
        // proxy library is loaded later, on the check thread.
        if (isHttpsFastest) {
            HttpOptimizer.loadHookLibrary(true, context);
        }
        HttpOptimizer.startCheckThread(isHttpFastest, isHttpsFastest, MAAGlobal.proxyHost, context);
    }

    public static Context getContext() {
        return context;
    }

    /** The app went to the background: the checks stop until the next {@link #refresh}. */
    public static void onBackground() {
        HttpOptimizer.stopProxyCheck();
        HttpOptimizer.stopHttpsCheck();
    }

    /** The app came to the foreground: the checks run again. */
    public static void refresh() {
        // Does nothing until init has run.
        if (context == null) {
            return;
        }
        HttpOptimizer.checkProxy();
        HttpOptimizer.checkHttps();
    }

    /** The network changed: the checks start again on the new network. */
    public static void setNetworkType(String type) {
        // networkName is updated before refresh, so the checks see the new network. A null type
        // differs from any earlier name and restarts them.
        lastNetworkName = networkName;
        networkName = type;
        if (lastNetworkName != null && !lastNetworkName.equals(type)) {
            refresh();
        }
    }
}
