/*
 * Configures WebView instances and their settings for hosted pages. It also handles login-related
 * cookie steps, a no-network retry panel, title checks and cookie lookup. One lazily created
 * shared instance serves all callers through getInstance. initWebView and initWebSettings change
 * the passed WebView and return it or its settings. The login cookie methods run a private cookie
 * step and then reload the page, catching and logging any exception; initCookies picks the step
 * from the auth manager's login state.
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

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;
import com.mivaro.smarthome.utils.CommonUtils;

/**
 * WebView工具类
 *
 */

public class WebViewUtil {
    private static final String LOG_TAG = WebViewUtil.class.getSimpleName();

    /**
     * 单例模式
     */
    private WebViewUtil() {
    }

    /**
     * Holder idiom: the JVM initialises LazyHolder on the first call, so INSTANCE is built once
     * and lazily without explicit locking.
     */
    public static final WebViewUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final WebViewUtil INSTANCE = new WebViewUtil();
    }

    /**
     * 初始化Webview
     *
     * @param mWebView webview实例
     * @return
     */
    public WebView initWebView(WebView mWebView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes whatever JavaScript interface is registered under this name; below Honeycomb
            // the call is skipped.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        return mWebView;
    }

    /**
     * 初始化Setting
     *
     * @param activity
     * @param mWebView webview实例
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings initWebSettings(Activity activity, WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启javascript脚本，允许加载JavaScript
        webSettings.setDomStorageEnabled(true);//设置可以使用localStorage
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB app cache kept under the application's cache
        // directory set on the next line.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setAppCacheEnabled(true);// 应用可以有缓存
        webSettings.setSupportZoom(false);//设置是否支持缩放
        webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true);//打开页面时， 自适应屏幕
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only 120, 160 and 240 dpi pick a zoom level; any other density, e.g. 320 or 480, matches
        // no branch and keeps the WebView's default zoom.
        int mDensity = metrics.densityDpi;
        if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        return webSettings;
    }

    /**
     * 同步Cookies
     *
     * @param context
     * @param mWebView
     */
    public void synCookiesForLogin(Context context, WebView mWebView) {
        try {
            // The reload runs only if synCookies returns normally; an exception skips it and is
            // only logged, so callers never see it.
            synCookies(context);
            mWebView.reload();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    /**
     * 清理Cookies信息
     *
     * @param context
     * @param mWebView
     */
    public void clearCookiesForLogin(Context context, WebView mWebView) {
        try {
            // Same pattern as the sync variant: reload only after the clear step returns, with
            // exceptions logged and swallowed.
            clearCookies(context);
            mWebView.reload();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    /**
     * 初始化Cookies
     */
    public void initCookies(Context context) {
        try {
            // Unlike the ForLogin variants this takes no WebView and triggers no reload; a thrown
            // exception is logged and swallowed.
            if (SuningAuthManager.getInstance().isLogin()) {
                synCookies(context);
            } else {
                clearCookies(context);
            }
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    /**
     * 无网络时显示重试页面，点击后重新加载
     */
    public void initNetRetry(final Activity activity, final WebView webView) {
        // Does nothing while connected; when offline it shows the activity's error_net panel, so
        // that view and its no_net_resend button must exist in the activity's layout.
        if (!UIHelper.isNetworkConnected(activity)) {
            final RelativeLayout moreView = (RelativeLayout) activity.findViewById(R.id.error_net);
            moreView.setVisibility(View.VISIBLE);
            final Button reSend = (Button) moreView.findViewById(R.id.no_net_resend);
            // Each call to initNetRetry while offline replaces any earlier listener on the retry
            // button.
            reSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped before any network check.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!UIHelper.isNetworkConnected(activity)) {
                        // Still offline: the panel stays visible and nothing is scheduled.
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        // Disabled before the delayed reload so taps during the 3 s wait do not
                        // queue more reloads; it is enabled again with the reload.
                        reSend.setEnabled(false);
                        // A Handler created here binds to the looper of the thread running
                        // onClick, the main thread, so the delayed Runnable updates views on the
                        // UI thread; the panel hides only after the 3000 ms delay.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moreView.setVisibility(View.GONE);
                                reSend.setEnabled(true);
                                webView.reload();
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    /**
     * 校验Title显示 (判断传进来的title是不是地址)
     *
     * @param title
     * @param url
     * @return
     */
    public boolean isErrorTitle(String title, String url) {
        return (URLUtil.isHttpsUrl(title) || URLUtil.isHttpUrl(title)
                || ("http://" + title).equals(url) || ("https://" + title).equals(url));
    }

    /**
     * 同步cookie (空实现)
     *
     * @param context
     */
    private void synCookies(Context context) {
    }

    /**
     * 清除Cookies (空实现)
     *
     * @param context
     */
    private void clearCookies(Context context) {
    }

    /**
     * 获取cookie中的某个值
     *
     * @param url           url
     * @param cookieName    要获取的cookie名
     * @return
     */
    public String getCookieValue(String url, String cookieName) {
        // Reads the cookie string the shared CookieManager holds for url, made of name=value pairs
        // joined by semicolons.
        String cookieStr = CookieManager.getInstance().getCookie(url);
        // The string must contain a semicolon, so a url holding only one cookie returns "" even
        // when it is the requested one.
        if (!TextUtils.isEmpty(cookieStr) && cookieStr.contains(";") && cookieStr.contains(cookieName)) {
            LogX.d(LOG_TAG, "cookieStr:" + cookieStr);
            String[] cookies = cookieStr.split(";");
            if (cookies != null) {
                for (int i = 0; i < cookies.length; i++) {
                    String tempCookie = cookies[i];
                    // contains(cookieName) is only a cheap prefilter; the exact key match below
                    // decides, so a name that merely contains cookieName is skipped.
                    if (!TextUtils.isEmpty(tempCookie) && tempCookie.contains("=") && tempCookie.contains(cookieName)) {
                        // Splits on every '=', so only the text between the first and second '='
                        // is kept; "k=ab=c" yields the value "ab".
                        String[] cks = tempCookie.split("=");
                        String cookieKey = "";
                        if (!TextUtils.isEmpty(cks[0])) {
                            cookieKey = cks[0].trim();
                        }
                        String cookieValue = "";
                        // 值为空时split结果只有一项
                        if (cks.length > 1 && !TextUtils.isEmpty(cks[1])) {
                            cookieValue = cks[1].trim();
                        }
                        // Worked case: "a=1; b=2" with cookieName "b" splits into "a=1" and "
                        // b=2"; the second gives key "b" after trim and value "2", which is
                        // returned. The first pair whose key matches wins.
                        if (cookieKey.equals(cookieName)) {
                            LogX.d(LOG_TAG, "cookieValue:" + cookieValue);
                            return cookieValue;
                        }
                    }
                }
            }
        }
        // An empty string, never null, stands for no match, a null or empty cookie string, or one
        // without a semicolon.
        return "";
    }
}
