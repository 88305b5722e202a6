/*
 * Shows a shop page in a WebView, loaded from the "url" extra, under a title bar with progress,
 * back and share controls. The WebViewClient intercepts navigation: app-scheme links go to other
 * apps, bridge links fill the share fields, passport login and logout URLs become the native login
 * screen or a local logout plus redirect, and comment API requests trigger a reload. Loads and
 * reloads reach the main thread through a Handler keyed by message code. Login and logout
 * broadcasts, registered in onCreate and released in onDestroy, update the page's login state.
 */
package com.mivaro.aiheadset.biushop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.mobile.login.webview.WebViewHelper;
import com.mivaro.smarthome.utils.SmartHomeUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShopDetailActivity extends ShopBaseActivity implements View.OnClickListener {

    private static final String TAG = ShopDetailActivity.class.getSimpleName();
    private Context context;
    private WebView webView;
    private TextView titleView2;
    private ProgressBar progressBar;
    private ImageView shareButton;
    private View rootView;
    private String shareTitle;
    private String shareUrl;
    private String shareContent;
    private String shareImgUrl;
    private String pageTitle;
    /**
     * Set while the delayed jump to the login screen is pending, so repeated login-URL intercepts
     * within those 1.5 seconds are ignored instead of opening several login screens.
     */
    private boolean isPrepareToLogin;
    /**
     * Fired after a login elsewhere in the app: the helper syncs the login into this WebView and a
     * loading dialog is shown, which onProgressChanged hides 3 seconds after a load reaches 100.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.mivaro.aiheadset.action.LOGIN_SUCCESS".equals(action)) {
                WebViewHelper.getInstance().onLoginSuccess(ShopDetailActivity.this.context, webView);
                showLoading("正在加载");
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
                WebViewHelper.getInstance().onLogout(ShopDetailActivity.this.context, webView);
            }
        }
    };

    /**
     * Created on the main thread when the activity is constructed, so its messages are handled
     * there; that lets loadUrlAsync's thread and shouldInterceptRequest drive the WebView, which
     * must be touched only from its own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object object = null;
            switch (msg.what) {
                // load the url passed in msg.obj
                case 546:
                    object = msg.obj;
                    // A message without a String obj, or one arriving after webView is gone, is
                    // dropped.
                    if (webView != null) {
                        if (object != null) {
                            if (object instanceof String) {
                                String url = (String) object;
                                SNInstrumentation.loadUrl(webView, url);
                            }
                        }
                    }
                    break;
                // refresh the page data
                case 819:

                    // Reloads the current page when code 819 arrives from shouldInterceptRequest.
                    SmartHomeUtils.reloadWebView(webView);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * webView相关
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page with a certificate error, so such pages never
            // display.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            DebugLog.debug(TAG, "onLoadResource");
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lets the helper handle a failed network load each time a page finishes.
            WebViewHelper.getInstance().showNetError((Activity) ShopDetailActivity.this.context, view);// Android端网络异常处理流程

            // The title is checked 1.5 seconds after the page finishes, on a new Handler bound to
            // the main thread this callback runs on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        String title = webView.getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = "";
                        }
                        // If the page's title still equals the one onReceivedTitle accepted, it is
                        // shown as is; an empty page title matches only when that stored title is
                        // also empty.
                        if (title.equals(pageTitle)) {
                            titleView2.setText(title);
                            DebugLog.error(TAG, "onPageFinished-title=onReceivedTitle-title");
                            return;
                        }
                        String url = webView.getUrl();
                        // A title that isUrlMatch flags against the current URL is treated as
                        // abnormal and the previous text stays on screen; any other title replaces
                        // it.
                        if (WebViewHelper.getInstance().isUrlMatch(title, url)) {
                            DebugLog.error(TAG, "onPageFinished-title:异常" + title);
                        } else {
                            titleView2.setText(title);
                            DebugLog.error(TAG, "onPageFinished-title:" + title);
                        }
                    }
                }
            }, 1500);

            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This callback runs on a WebView background thread, so the reload is sent to the
            // main-thread handler as code 819 instead of touching the WebView here; every request
            // whose URL contains the comment API path triggers one reload.
            if (!TextUtils.isEmpty(url) && url.contains("newsh/api/qz/comment")) {
                handler.sendEmptyMessage(819);
            }
            return super.shouldInterceptRequest(view, url);
        }

        // Returning true keeps the WebView from loading the URL itself, while false lets it load
        // normally; branches are tested in order, so a URL matching several patterns takes the
        // first.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.debug(TAG, "---------shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {
                // Opened through an ACTION_VIEW intent only if the package checked here is
                // installed; otherwise a toast is shown, the WebView steps back a page and false
                // is returned.
                boolean isInstallWeixin = AppUtils.isPackageInstalled(ShopDetailActivity.this, "com.tencent.mm");
                if (isInstallWeixin) {
                    Intent weixinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ShopDetailActivity.this.startActivity(weixinIntent);
                } else {
                    Toast.makeText(ShopDetailActivity.this, R.string.app_payment_no_weixin, Toast.LENGTH_SHORT).show();
                    webView.goBack();
                    return false;
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                //分享功能
                try {
                    // Bridge navigation URLs carry the share fields in their query; they are never
                    // loaded, and a parse failure is only printed.
                    parseShareParams(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().passportUrl + "login")) {
                // A login URL while the app already reports a session only shows a retry toast;
                // the native login screen opens only for logged-out users.
                if (LoginManager.getInstance().isLoggedIn()) {
                    Toast.makeText(context, "正在同步登录信息，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    if (isPrepareToLogin) {
                        LogUtils.debug("isPrepareToLogin is true, ignore click");
                    } else {
                        isPrepareToLogin = true;
                        LogUtils.debug("set isPrepareToLogin true");
                        showLoginToast();
                        // The toast stays up 1.5 seconds before it is cancelled and LoginActivity
                        // starts; the flag is cleared only in this runnable, so it must run for
                        // later login clicks to work.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShopDetailActivity.this.hideLoginToast();
                                Intent intent = new Intent(context, LoginActivity.class);
                                ShopDetailActivity.this.startActivity(intent);
                                isPrepareToLogin = false;
                                LogUtils.debug("set isPrepareToLogin false");
                            }
                        }, 1500);
                    }
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().passportUrl + "logout")) {
                // Logs out natively, then loads a landing page: the built-in default, the other
                // one when AppUtils.getEnvService returns "pre", or the decoded service parameter
                // of the logout URL when present, which wins over both.
                LoginManager.getInstance().logout();
                String targetUrl = "https://m.shop.example/";
                String env = AppUtils.getEnvService();
                if ("pre".equals(env)) {
                    targetUrl = "http://pre.shop.example/";
                }
                String serviceUrl = getServiceUrl(url);
                if (!TextUtils.isEmpty(serviceUrl)) {
                    targetUrl = serviceUrl;
                }
                DebugLog.debug(TAG, "jump to url:" + targetUrl);
                SNInstrumentation.loadUrl(webView, targetUrl);
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                // URLs with this scheme are swallowed: neither loaded nor opened elsewhere.
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * 解析分享
     */
    private void parseShareParams(String jsUrl) throws Exception {
        // Without a '?' indexOf gives -1, so the whole URL is parsed as parameters; only pairs
        // that split into exactly two parts on '=' are read, so a value containing a raw '=' is
        // skipped.
        String paramsUrl = jsUrl.substring(jsUrl.indexOf("?") + 1);
        if (!TextUtils.isEmpty(paramsUrl)) {
            String[] params = paramsUrl.split("&");
            if (params != null && params.length > 0) {
                String key;
                String value;
                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    if (!TextUtils.isEmpty(param)) {
                        String[] keyAndValue = param.split("=");
                        if (keyAndValue != null && keyAndValue.length == 2) {
                            key = keyAndValue[0];
                            value = keyAndValue[1];

                            if (!TextUtils.isEmpty(key)
                                    && "isShowShare".equals(key)) {
                                if ("true".equals(value)) {
                                    if (!LoginManager.getInstance().isLoggedIn()) {
                                        shareButton.setVisibility(View.INVISIBLE);
                                    } else {
                                        shareButton.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    shareButton.setVisibility(View.INVISIBLE);
                                }
                                DebugLog.error(TAG, "isShowShare::" + value);
                            }

                            // Share values arrive URL-encoded and are decoded as UTF-8, e.g.
                            // shareTitle=a%20b stores "a b"; a later duplicate key overwrites an
                            // earlier one.
                            if (!TextUtils.isEmpty(key)
                                    && "webPageUrl".equals(key)) {
                                shareUrl = URLDecoder.decode(value, "UTF-8");
                                DebugLog.error(TAG, "webPageUrl::" + shareUrl);
                            }

                            if (!TextUtils.isEmpty(key)
                                    && "shareTitle".equals(key)) {
                                shareTitle = URLDecoder.decode(value, "UTF-8");
                                DebugLog.error(TAG, "shareTitle::" + shareTitle);
                            }

                            if (!TextUtils.isEmpty(key)
                                    && "shareContent".equals(key)) {
                                shareContent = URLDecoder.decode(value, "UTF-8");
                                DebugLog.error(TAG, "shareContent::" + shareContent);
                            }

                            if (!TextUtils.isEmpty(key)
                                    && "shareImgUrl".equals(key)) {
                                shareImgUrl = URLDecoder.decode(value, "UTF-8");
                                DebugLog.error(TAG, "shareImgUrl::" + shareImgUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps back through the WebView history first and closes the screen only when there is
     * nothing to go back to; the system back key and the on-screen back button both use it.
     */
    public void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * webView
     * loadPage
     */
    private void loadUrlAsync(final String url) {
        // The thread only posts code 546 with the URL; the load itself runs later on the main
        // thread through handler, after onCreate has returned, and a null URL is posted too and
        // then dropped by the handler.
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    msg.what = 546;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * widget
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            handleBack();

        } else if (id == R.id.share) {
            if (SmartHomeUtils.isFastClick()) {
                return;
            }
        } else if (id == R.id.title_parent) {
            // The title bar scrolls the page to the top only when SmartHomeUtils.isFastClick
            // reports true for this tap.
            if (SmartHomeUtils.isFastClick()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.scrollTo(0, 0);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the layout draws beneath it, so from API 23 up the root
        // view is padded down by the status bar height.
        StatusBarUtils.setTranslucentStatusBar(getWindow());
        setContentView(R.layout.activity_commuityshop_detail);

        if (Build.VERSION.SDK_INT >= 23) {
            rootView = findViewById(R.id.root_view);
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        this.context = this;

        Intent intent = getIntent();
        String shopUrl = intent != null ? intent.getStringExtra("url") : null;
        progressBar = (ProgressBar) findViewById(R.id.pb);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_parent);
        titleLayout.setOnClickListener(this);

        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.INVISIBLE);

        titleView2 = (TextView) findViewById(R.id.title);
        //Init webView and webClient
        WebView webView1 = (WebView) this.findViewById(R.id.communityshop_detail);
        // The WebView returned by the helper is the one stored and given both clients.
        webView = WebViewHelper.getInstance().setupWebView(webView1);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(chromeClient);

        WebSettings settings = WebViewHelper.getInstance().applyWebSettings((Activity) context, webView);
        String userAgent = settings.getUserAgentString();
        // Appended to, not replacing, the default user agent, so the platform's own tokens are
        // kept for every request.
        userAgent += ";SmartIOT";
        settings.setUserAgentString(userAgent);
        WebViewHelper.getInstance().handleLoginState(context);

        loadUrlAsync(shopUrl);

        // Registered on this activity and unregistered in onDestroy before the base class runs its
        // own cleanup.
        context.registerReceiver(loginReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGIN_SUCCESS"));
        context.registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
    }

    /**
     * @see WebChromeClient
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String curUrl = view.getUrl();
            // Titles that isUrlMatch flags against the current URL are ignored; an accepted title
            // is stored in pageTitle, which the delayed check in onPageFinished compares against.
            if (WebViewHelper.getInstance().isUrlMatch(title, curUrl)) {
                DebugLog.error(TAG, "onReceivedTitle-title:异常" + title);
            } else {
                pageTitle = TextUtils.isEmpty(title) ? "" : title;
                titleView2.setText(pageTitle);
                DebugLog.error(TAG, "onReceivedTitle-title:" + pageTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and any loading dialog is dismissed 3 seconds later; below
            // 100 the bar is shown again if needed and updated, so it reappears for a new load
            // after a finished one.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 3000);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent and emptied before destroy, and both
            // receivers are released before super.onDestroy, which in turn unregisters the exit
            // receiver and clears the dialog helper.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        context.unregisterReceiver(loginReceiver);
        context.unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    public void showLoginToast() {
        ToastUtils.showToast(this, getString(R.string.need_login));
    }

    public void hideLoginToast() {
        ToastUtils.cancelToast();
    }

    /**
     * 获取跳转后的页面
     */
    private String getServiceUrl(String jsUrl) {
        // Returns the UTF-8-decoded value of the first "service" parameter, or "" when there is
        // none or decoding fails; e.g. a query of service=a%2Fb&x=1 gives "a/b", with the same '?'
        // and '=' parsing rules as parseShareParams.
        String url = "";
        String paramsUrl = jsUrl.substring(jsUrl.indexOf("?") + 1);
        if (!TextUtils.isEmpty(paramsUrl)) {
            String[] params = paramsUrl.split("&");
            if (params != null && params.length > 0) {
                String key = "";
                String value = "";
                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    if (!TextUtils.isEmpty(param)) {
                        String[] keyAndValue = param.split("=");
                        if (keyAndValue != null && keyAndValue.length == 2) {
                            key = keyAndValue[0];
                            value = keyAndValue[1];

                            if (!TextUtils.isEmpty(key)
                                    && "service".equals(key)) {
                                try {
                                    url = URLDecoder.decode(value, "UTF-8");
                                    DebugLog.debug(TAG, "service:" + url);
                                    return url;
                                } catch (UnsupportedEncodingException e) {
                                    return url;
                                }
                            }
                        }
                    }
                }
            }
        }
        return url;
    }
}
