package com.mivaro.maa.http;

import android.content.Context;

import com.mivaro.maa.MAAGlobal;

/**
 * Started by {@link HttpOptimizer#startCheckThread}: loads the proxy library and starts the
 * proxy and HTTPS checks that were asked for.
 */
class HttpCheckThread extends Thread {

    private final Context context;
    private final String proxyServer;
    private final boolean httpsCheckEnable;
    private final boolean proxyCheckEnable;

    HttpCheckThread(Context context, String proxyServer, boolean httpsCheckEnable, boolean proxyCheckEnable) {
        super("HttpCheckThread");
        this.context = context;
        this.proxyServer = proxyServer;
        this.httpsCheckEnable = httpsCheckEnable;
        this.proxyCheckEnable = proxyCheckEnable;
    }

    @Override
    public void run() {
        // Runs off the caller's thread, so loading the native library does not block it.
        if (proxyCheckEnable) {
            // With a null server, the proxy host already in MAAGlobal is kept.
            if (proxyServer != null) {
                MAAGlobal.proxyHost = proxyServer;
            }
            // The library is loaded before the check starts, and the proxy work finishes before
            // the HTTPS check begins.
            HttpOptimizer.loadProxyLibrary(context);
            HttpOptimizer.startProxyCheckThread(false);
        }
        if (httpsCheckEnable) {
            HttpOptimizer.checkHttps();
        }
    }
}
