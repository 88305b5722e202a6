/*
 * Bundles shared WebView routines behind a lazily created singleton. A screen first passes its
 * WebView through setupWebView and applyWebSettings, then calls the login-state hooks, the offline
 * error panel and the cookie lookup while pages load. The three public login methods all funnel
 * into the same two private hooks and catch every exception into the debug log, so failures never
 * reach the caller. The instance keeps no state of its own; everything comes from its arguments or
 * from the process-wide CookieManager.
 */
package com.mivaro.mobile.login.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.mobile.login.util.NetworkUtils;
import com.mivaro.smarthome.utils.FastClickUtils;

public class WebViewHelper {
    private static final String TAG = "a";

    private WebViewHelper() {

    }

    /**
     * The holder class loads on the first call, so the instance is created lazily and, through
     * class initialization, exactly once even under concurrent calls.
     */
    public static final WebViewHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final WebViewHelper INSTANCE = new WebViewHelper();
    }

    /**
     * Returns the same view it was given, so the result can be assigned or chained without
     * creating a second WebView.
     */
    public WebView setupWebView(WebView wv) {
        if (Build.VERSION.SDK_INT >= 11) {
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);

        return wv;
    }


    /**
     * Changes the settings in place and also returns them. The app cache is capped at 8 * 1024 *
     * 1024 = 8,388,608 bytes and lives in the app's cache directory.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings applyWebSettings(final Activity activity, WebView wv) {
        WebSettings ws = wv.getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        /*添加缓存*/
        ws.setAppCacheMaxSize(8 * 1024 * 1024);
        ws.setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        /*添加缓存*/
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);

        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
//        android4.4及以上
        if (Build.VERSION.SDK_INT >= 19) {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int densityDpi = metrics.densityDpi;

        // Only the three exact density buckets set a default zoom; any other value, such as 480
        // dpi, leaves the zoom untouched.
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        return ws;
    }

    /**
     * Runs the login hook, then reloads so the page is fetched again. If the hook throws, the
     * reload is skipped and only a log entry remains. onLogout follows the same order.
     */
    public void onLoginSuccess(Context context, WebView wv) {
        try {
            handleLogin(context);
            wv.reload();
        } catch (Exception e) {
            DebugLog.error(TAG, String.valueOf(e));
        }
    }

    public void onLogout(Context context, WebView wv) {
        try {
            handleLogout(context);
            wv.reload();
        } catch (Exception e) {
            DebugLog.error(TAG, String.valueOf(e));
        }
    }


    /**
     * Picks a hook from LoginManager's current state without reloading, so it fits before the
     * first load.
     */
    public void handleLoginState(Context context) {
        try {
            if (LoginManager.getInstance().isLoggedIn()) {
                handleLogin(context);
            } else {
                handleLogout(context);
            }

        } catch (Exception e) {
            DebugLog.error(TAG, String.valueOf(e));
        }
    }

    private void handleLogin(Context context) throws Exception {

    }

    private void handleLogout(Context context) throws Exception {
    }

    /**
     * Does nothing while online. Offline, it shows the activity's error layout and wires its retry
     * button. Taps that come too fast are ignored, and a tap while still offline keeps the panel.
     * A tap once online disables the button, then after 3000 ms hides the panel, re-enables the
     * button and reloads.
     */
    public void showNetError(final Activity activity, final WebView webView) {
        boolean isAvailable = NetworkUtils.isNetworkAvailable(activity);
        if (!isAvailable) {
            final RelativeLayout errorLayout = (RelativeLayout) activity
                    .findViewById(R.id.error_net);
            errorLayout.setVisibility(View.VISIBLE);
            final Button resendButton = (Button) errorLayout
                    .findViewById(R.id.no_net_resend);
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        resendButton.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                errorLayout.setVisibility(View.GONE);
                                resendButton.setEnabled(true);
                                webView.reload();
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    public boolean isUrlMatch(String title, String url) {
        if (URLUtil.isHttpsUrl(title) || URLUtil.isHttpUrl(title) || ("http://" + title).equals(url) || ("https://" + title).equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * Splits CookieManager's "a=1; b=2" string and returns the trimmed value of the cookie whose
     * name equals cookieKey, or "" when it is absent. The string must hold a ';', so a URL with
     * only one cookie also yields "".
     */
    public String getCookieValue(String urlStr, String cookieKey) {
        String cookieValue = "";
        String cookieStr = CookieManager.getInstance().getCookie(urlStr);
        if (!TextUtils.isEmpty(cookieStr) && cookieStr.contains(";") && cookieStr.contains(cookieKey)) {
            DebugLog.debug(TAG, "cookieStr:" + cookieStr);
            String[] cookieArr = cookieStr.split(";");
            if (null != cookieArr) {
                for (int i = 0; i < cookieArr.length; i++) {
                    String cookie = cookieArr[i];
                    // contains is only a prefilter. For "xcityCode=9" and key "cityCode" the name
                    // is "xcityCode", so the loop moves on.
                    if (!TextUtils.isEmpty(cookie) && cookie.contains("=") && cookie.contains(cookieKey)) {
                        // split cuts at every '=', so "k=a=b" yields the value "a".
                        String cookieKeyValue[] = cookie.split("=");
                        String keyStr = "";
                        if (cookieKeyValue.length > 0 && !TextUtils.isEmpty(cookieKeyValue[0])) {
                            keyStr = cookieKeyValue[0].trim();
                        }
                        String valueStr = "";
                        if (cookieKeyValue.length > 1 && !TextUtils.isEmpty(cookieKeyValue[1])) {
                            valueStr = cookieKeyValue[1].trim();
                        }
                        if (keyStr.equals(cookieKey)) {
                            cookieValue = valueStr;
                            DebugLog.debug(TAG, "cookieValue:" + cookieValue);
                            break;
                        }
                    }
                }
            }
        }
        return cookieValue;
    }

}
