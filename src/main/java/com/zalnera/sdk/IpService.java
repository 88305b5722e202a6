/*
 * Bound Android service that gives clients a Messenger built on IpServiceHandler and can open the
 * ip service page in an off-screen WebView. loadIpPage creates the WebView on the application
 * context, turns off caching, sets the user agent and JavaScript, attaches IpWebViewClient, then
 * loads serviceUrl with a platform tag and the device id in the URL fragment. The user agent that
 * is found is kept in userAgent for package code to read.
 */
package com.zalnera.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalnera.videoplayer.utils.LogUtil;

public class IpService extends Service {

    /** Address of the ip service page; a setting, so that runs can point it at this machine. */
    public static String serviceUrl = "http://ip-host.example/ipservice/mobile/service.html";

    /**
     * Set only by initUserAgent; stays null if neither the WebView nor the http.agent property
     * gives a non-empty value.
     */
    String userAgent;
    Messenger messenger;
    Messenger clientMessenger;
    /** The hidden page, kept while it loads. */
    WebView webView;

    @SuppressLint("HandlerLeak")
    Handler handler = new IpServiceHandler(this);

    /**
     * handler is created by its field initialiser before this body runs, so the Messenger wraps a
     * real handler, and every onBind returns this one Messenger's binder.
     */
    public IpService() {
        messenger = new Messenger(handler);
    }

    // loads the ip service page in an off-screen web view for the given device id
    void loadIpPage(String deviceId) {
        webView = new WebView(getApplicationContext());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        initUserAgent(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new IpWebViewClient(this));
        // The device id is appended as-is after '#'; a null id becomes the text "null".
        webView.loadUrl(serviceUrl + "#plt=fsaph&did=" + deviceId);
    }

    public void initUserAgent(WebView webView) {
        String settings = null;
        try {
            settings = webView.getSettings().getUserAgentString();
        } catch (Throwable e) {
            LogUtil.logError("init agent error:" + e);
        }

        // Falls back to the JVM's http.agent property only when the WebView gave nothing; if that
        // is empty as well, userAgent keeps its earlier value.
        if (TextUtils.isEmpty(settings)) {
            try {
                settings = System.getProperty("http.agent");
            } catch (Throwable e) {
                LogUtil.logError("init agent error2:" + e);
            }

            if (!TextUtils.isEmpty(settings)) {
                userAgent = settings;
            }
        } else {
            userAgent = settings;
        }

        LogUtil.logError("UA:" + userAgent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

}
