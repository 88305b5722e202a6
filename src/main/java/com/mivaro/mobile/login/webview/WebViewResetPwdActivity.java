/*
 * Shows a page in a WebView for password reset and related account flows, with its own heading and
 * progress bar. onCreate reads the URL and flags from the launching intent and normalises the URL
 * scheme. It then hands the WebView to WebViewHelper for setup, registers the login and logout
 * receivers and posts the first load through urlHandler. From then on the WebViewClient steers
 * navigation: chosen URLs close the screen, open the login or privacy screens, or broadcast a
 * logout. Both receivers reload the page through WebViewHelper when the session changes. onDestroy
 * destroys the WebView and unregisters both receivers.
 */
package com.mivaro.mobile.login.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyPolicyHelper;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.base.SNBaseActivity;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.statistics.tools.SNInstrumentation;

public class WebViewResetPwdActivity extends SNBaseActivity implements View.OnClickListener {
    private static final String TAG = WebViewResetPwdActivity.class.getSimpleName();
    private WebView webView;
    private Context mContext;
    private String title;
    private TextView titleView5;
    private ProgressBar progressBar;
    private boolean isLoaded = false;
    private boolean isHideCloseBtn = false;
    /**
     * Copied from the intent in onCreate. These two flags decide what happens when a passport
     * login URL is reached in shouldOverrideUrlLoading.
     */
    private boolean isForgetPsw = false;
    private boolean loginFlag = false;

    /**
     * Built in onCreate and empty until then. A navigation to exactly this URL is consumed and
     * never loaded.
     */
    private String anqunaUrl = "";

    /**
     * Reloads the page after a login broadcast so it is fetched again. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.aiheadset.action.LOGIN_SUCCESS".equals(action)) {
                WebViewHelper.getInstance().onLoginSuccess(WebViewResetPwdActivity.this.mContext,
                        webView);
            }
        }
    };

    /**
     * For a message whose what is 4384, shows its text as a toast and closes the screen; other
     * codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 4384) {
                String result = (String) message.obj;
                ToastUtils.showToast(WebViewResetPwdActivity.this, result);
                finish();
            }

        }
    };

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.aiheadset.action.LOGOUT".equals(action)) {
                WebViewHelper.getInstance().onLogout(WebViewResetPwdActivity.this.mContext,
                        webView);
            }
        }
    };

    /**
     * Receives the message posted by loadUrlInBackground and loads its URL on the main thread. A
     * null URL fails the instanceof check, so nothing is loaded.
     */
    private Handler urlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                Object obj = msg.obj;
                if (webView != null && obj != null && (obj instanceof String)) {
                    SNInstrumentation.loadUrl(webView, (String) obj);
                }
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // An intent title always wins. When the page title is just its address, it is never
            // shown: an empty intent title gives an empty heading instead of the URL.
            String url = view.getUrl();
            if (WebViewHelper.getInstance().isUrlMatch(title, url)) {
                DebugLog.debug(TAG, "onReceivedTitle-title:异常" + title);
                String intentTitle = getIntent().getStringExtra("title");
                WebViewResetPwdActivity.this.title = TextUtils.isEmpty(intentTitle) ? "" : intentTitle;
                titleView5.setText(WebViewResetPwdActivity.this.title);
            } else {
                String intentTitle = getIntent().getStringExtra("title");
                if (TextUtils.isEmpty(intentTitle)) {
                    WebViewResetPwdActivity.this.title = title;
                } else {
                    WebViewResetPwdActivity.this.title = intentTitle;
                }
                titleView5.setText(WebViewResetPwdActivity.this.title);
                DebugLog.debug(TAG, "onReceivedTitle-title:" + WebViewResetPwdActivity.this.title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar at 100 and otherwise shows it with the current value, so each new load
            // makes it reappear at its first progress callback.
            switch (newProgress) {
                case 100:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                    break;
            }
            super.onProgressChanged(view, newProgress);
        }

    };


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reacts as soon as navigation begins. The account-deletion success page broadcasts
            // LOGOUT within this app's package, which also reaches logoutReceiver here. A shop
            // home page steps back in history or closes the screen instead of staying.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (url.equals("http://account.example/deleteAccountSuccess")) {
                Intent login = new Intent();
                login.setAction("com.mivaro.aiheadset.action.LOGOUT");
                login.setPackage(getPackageName());
                sendBroadcast(login);
                LogUtils.debug("onPageStarted delete account");
            } else if (isHomeUrl(url)) {
                goBackOrFinish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            titleView5.requestFocus();

            WebViewHelper.getInstance().getCookieValue(url, "cityCode");
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {

            // Any SSL error cancels the load, so a page with a certificate problem is never shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Local file pages skip the offline check. For any other URL, a finished load with no
            // network shows the error panel with its retry button.
            if (!url.startsWith("file:///")) {
                WebViewHelper.getInstance().showNetError((Activity) mContext, view);
            }
            super.onPageFinished(view, url);
        }

        // Returning true stops the WebView from loading the URL itself, and the branches are tried
        // in order. Bridge navigation links are swallowed. A passport login URL, when loginFlag is
        // off, either ends the reset with a success toast (isForgetPsw) or opens the login screen;
        // when loginFlag is on, the WebView loads it itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.debug(TAG, "---------shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                return true;
            }
            if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().passportUrl + "login")) {
                if (!loginFlag) {
                    if (isForgetPsw) {//密码修改结果处理
                        ToastUtils.showToast(mContext, getString(R.string.forget_password_modify_success));
                        finish();
                    } else {
                        Intent intent = new Intent("com.mivaro.aiheadset.action.LOGIN");
                        // This screen is not finished here, so it stays open behind the login
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    return true;
                } else {
                    if (url.contains("gateway=true")) {
                        return false;
                    }
                }
            } else if (!TextUtils.isEmpty(url) && url.equals(anqunaUrl)) {
                new Thread() {
                    public void run() {
                    }
                }.start();

                // The anqunaUrl navigation is consumed, so the WebView never shows that page.
                return true;
            } else if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(EnvConfig.smarthomeBaseUrl)) {
                finish();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("aiheadset:privacyPolicy")) {
                LogUtils.verbose("url = " + url);
                // The privacy screen opens only if the host app gave LoginConfig an activity class
                // name; either way the link is consumed.
                if (LoginConfig.getInstance().getPrivacyActivityName() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(mContext, LoginConfig.getInstance().getPrivacyActivityName());
                    String privacyUrl = PrivacyPolicyHelper.getPrivacyHeadsetUrl(mContext);
                    intent.putExtra("url", privacyUrl);
                    intent.putExtra("title", getString(R.string.headset_privacy_poloicy_text));
                    startActivity(intent);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_resetpwd);
        mContext = this;
        // Stays null when there is no intent; urlHandler then skips the load.
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");

            url = processUrl(url);

            isHideCloseBtn = intent.getBooleanExtra("isHideCloseBtn", false);
            isForgetPsw = intent.getBooleanExtra("isForgetPsw", false);
            loginFlag = intent.getBooleanExtra("loginFlag", false);
        }
        setTitleBarVisible(false);
        DebugLog.debug(TAG, "------WebViewCommonActivity url = " + url);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        titleView5 = (TextView) findViewById(R.id.title);

        WebView common_webview = (WebView) findViewById(R.id.common_webview);
        // setupWebView returns its argument, so webView and common_webview are the same object.
        webView = WebViewHelper.getInstance().setupWebView(common_webview);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        WebViewHelper.getInstance().applyWebSettings((Activity) mContext, webView);
        WebViewHelper.getInstance().handleLoginState(mContext);
        // The load goes through a worker thread and urlHandler, so it runs on a later main-loop
        // pass. That pass comes after onCreate returns, which means after anqunaUrl is set and
        // both receivers are registered.
        loadUrlInBackground(url);

        EnvConfig.getInstance();
        // Built from EnvConfig's static base URLs, with the target appended as the query value;
        // shouldOverrideUrlLoading compares against it with equals.
        anqunaUrl = EnvConfig.aqBaseUrl + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=" + EnvConfig.smarthomeBaseUrl;
        DebugLog.debug("oncreate", "mAnqunaUrlAndTargetUrl==>>" + anqunaUrl);

        // Registered on every create, which matches the unconditional unregister calls in
        // onDestroy.
        mContext.registerReceiver(loginReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGIN_SUCCESS"));
        mContext.registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));

        // Shows the intent title at once so the heading is not blank until onReceivedTitle fires.
        String intentTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(intentTitle)) {
            titleView5.setText(intentTitle);
        }
    }


    public String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String schemeFlag = EnvConfig.getInstance().schemeFlag;
        if (!url.startsWith("https://")) {
            if (url.startsWith("//")) {
                if ("1".equals(schemeFlag)) {
                    url = "https:" + url;
                } else {
                    url = "http:" + url;
                }
            } else {
                if ("1".equals(schemeFlag) && url.startsWith("http://")) {
                    url = url.replaceFirst("http://", "https://");
                }
            }
        }
        return url;
    }

    @Override
    protected void goBack() {
        goBackOrFinish();
    }

    /**
     * Shared by the title-bar back, the back button, the hardware back key and home-page
     * redirects. It steps back in WebView history while possible, and otherwise closes the screen.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void loadUrlInBackground(final String url) {
        try {
            new Thread() {

                public void run() {
                    Message msg = urlHandler.obtainMessage();
                    msg.what = 546;
                    msg.obj = url;
                    urlHandler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
            DebugLog.error(TAG, String.valueOf(e));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            goBackOrFinish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the receivers are removed, then the base class finishes
        // teardown last.
        if (null != webView) {
            webView.destroy();
        }
        mContext.unregisterReceiver(loginReceiver);
        mContext.unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    /**
     * Exact string match against three fixed home addresses. A trailing path, a query or a
     * different scheme does not match.
     */
    private boolean isHomeUrl(String url) {
        if (url.equals("https://m.shop.example/")
                || url.equals("https://www.shop.example/")
                || url.equals("http://pre.shop.example/")) {
            return true;
        }
        return false;
    }
}
