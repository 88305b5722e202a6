/*
 * Hosts a single WebView page whose URL, close-button visibility, forgot-password mode and login
 * flag come from the launching Intent. onCreate wires the views, installs the WebViewClient and
 * WebChromeClient held in fields, and extends the user agent. It then registers login and logout
 * receivers and hands the URL to a worker thread that posts it back through loadUrlHandler. While
 * pages load, the clients drive the progress bar and the header title, and
 * shouldOverrideUrlLoading intercepts payment, bridge, login and exit URLs. onDestroy detaches and
 * destroys the WebView and unregisters both receivers.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.helper.UrlUtils;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.mobile.login.webview.WebViewHelper;
import com.mivaro.statistics.tools.SNInstrumentation;

public class WebViewCommonActivity extends ShopBaseActivity implements View.OnClickListener {

    private static final String TAG = "WebViewCommonActivity";
    private boolean isInitialized = false;
    /**
     * When true, onCreate makes the close button INVISIBLE, which still keeps its layout space.
     */
    private boolean hideCloseButton = false;
    private ProgressBar progressBar;
    private ImageView leftButton;
    private TextView titleView3, rightButton;
    private WebView webView;
    private View rootView;
    //客户端登录完成后，更改WebView的UA
    private boolean loginFlag = false;
    /**
     * Built in onCreate and empty until then; an empty URL never reaches its equality check
     * because each branch tests isEmpty first.
     */
    private String syncStatusUrl = "";
    /**
     * Set to this in onCreate before any receiver registration or WebViewHelper call uses it.
     */
    private Context context;
    /**
     * Forwards the login-success broadcast to WebViewHelper together with this page's WebView;
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if ("com.mivaro.aiheadset.action.LOGIN_SUCCESS".equals(intent.getAction())) {
                WebViewHelper.getInstance().onLoginSuccess(WebViewCommonActivity.this.context, webView);
            }
        }
    };
    /**
     * When message code 4384 arrives, shows the message's String object as a long toast and then
     * finishes the activity; other codes are ignored.
     */
    private Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4384:
                    String errorCode = (String) msg.obj;
                    ToastUtils.showToastWithDuration(WebViewCommonActivity.this, errorCode, Toast.LENGTH_LONG);
                    finish();
                    break;
            }
        }
    };

    /**
     * Counterpart of loginReceiver for the logout action, with the same null guards and the same
     * register/unregister pairing.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if ("com.mivaro.aiheadset.action.LOGOUT".equals(intent.getAction())) {
                WebViewHelper.getInstance().onLogout(WebViewCommonActivity.this.context, webView);
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * loadUrlAsync's message makes SNInstrumentation.loadUrl run there rather than on the worker.
     * Null or non-String payloads are skipped, so a null url loads nothing.
     */
    private Handler loadUrlHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x222:
                    Object obj = msg.obj;
                    if (webView != null && obj != null && obj instanceof String) {
                        SNInstrumentation.loadUrl(webView, (String) obj);
                    }
                    break;
            }
        }
    };
    /**
     * Forgot-password mode from the Intent: hides the back control, and a passport login URL
     * closes the page instead of prompting.
     */
    private boolean isForgetPsw = false;
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            //取与url相匹配的title
            if (!WebViewHelper.getInstance().isUrlMatch(title, url)) {
                // The title is stored in the title field and shown only when isUrlMatch rejects
                // the title/URL pair, with null turned into ""; otherwise the header keeps its
                // previous text.
                WebViewCommonActivity.this.title = (TextUtils.isEmpty(title) ? "" : title);
                titleView3.setText(WebViewCommonActivity.this.title);
                DebugLog.debug(TAG, "onReceivedTitle-title:" + WebViewCommonActivity.this.title);
            } else {
                DebugLog.debug(TAG, "onReceivedTitle-title:异常" + title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value re-shows a hidden bar and updates it, so a new
            // navigation brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值
            }

            super.onProgressChanged(view, newProgress);

        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            DebugLog.debug(TAG, "onLoadResource");
            // Runs for every resource the page loads; each non-empty cityCode cookie for that URL
            // overwrites the application-wide value.
            String cityCode = WebViewHelper.getInstance().getCookieValue(url, "cityCode");
            if (!TextUtils.isEmpty(cityCode)) {
                HeadsetApplication.getAppInstance().setCityCode(cityCode);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //网络检测
            WebViewHelper.getInstance().showNetError((Activity) context, view);
            //补偿策略，1.5秒后获取网页的title

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // Reads the title once the delay has passed; a null title is normalised to
                        // "" so the comparison below cannot throw.
                        String title = webView.getTitle();
                        title = (TextUtils.isEmpty(title) ? "" : title);
                        // A title equal to the one stored by onReceivedTitle is shown directly;
                        // any other goes through the same isUrlMatch check. Example: stored
                        // "Cart", page now reports "Cart", so it is shown without the check.
                        if (title.equals(WebViewCommonActivity.this.title)) {
                            titleView3.setText(title);
                            DebugLog.debug(TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            String originUrl = null;
                            originUrl = webView.getUrl();
                            //取与url相匹配的title
                            if (!WebViewHelper.getInstance().isUrlMatch(title, originUrl)) {
                                titleView3.setText(title);
                                DebugLog.debug(TAG, "onPageFinished-title:" + title);
                            } else {
                                DebugLog.debug(TAG, "onPageFinished-title:异常" + title);
                            }
                        }
                    }
                }
            }, 1500);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            DebugLog.debug(TAG, "---------shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {//微信支付协议url处理
                if (AppUtils.isPackageInstalled(WebViewCommonActivity.this, "com.tencent.mm")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } else {
                    Toast.makeText(WebViewCommonActivity.this, R.string.app_payment_no_weixin, Toast.LENGTH_SHORT).show();
                    WebViewCommonActivity.this.webView.goBack();
                    return false;
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().passportUrl + "login")) {
                if (!loginFlag) {
                    if (isForgetPsw) {
                        finish();
                    } else {

                        // 当前正处在需要登录的提示阶段，这次跳转不生效
                        if (isPrepareToLogin) {
                            LogUtils.debug("isPrepareToLogin is true, ignore click");
                            return true;
                        }

                        // Set before the delayed launch and cleared inside it, so taps during the
                        // 1.5 second window cannot queue a second LoginActivity.
                        isPrepareToLogin = true;
                        LogUtils.debug("set isPrepareToLogin true");

                        showLoginPrompt();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissToast();
                                WebViewCommonActivity.this.startActivity(new Intent(WebViewCommonActivity.this, LoginActivity.class));
                                isPrepareToLogin = false;
                                LogUtils.debug("set isPrepareToLogin false");
                            }
                        }, 1500);
                    }
                    return true;
                } else if (url.contains("gateway=true")) {
                    return false;
                }

            } else if (!TextUtils.isEmpty(url) && url.equals(syncStatusUrl)) {
                new Thread() {
                    public void run() {
                    }
                }.start();
                // A URL exactly equal to syncStatusUrl is consumed, so the WebView never loads it.
                return true;
            } else if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(EnvConfig.smarthomeBaseUrl)) { //拦截跳到智能家庭列表页
                // A case-insensitive match with smarthomeBaseUrl closes this activity instead of
                // loading.
                WebViewCommonActivity.this.finish();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {//拦截suning协议链接

                return true;
            }

            return false;
        }
    };

    /**
     * webview的回退处理
     */
    private void goBackOrFinish() {
        // Walks the WebView history first; only when there is no history, or no WebView, does back
        // close the activity. Both system back and the left button use this.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    //在子线程中发消息，由主线程加载url
    private void loadUrlAsync(final String mUrl) {
        // The worker thread only builds and sends the message; the load itself runs on
        // loadUrlHandler's thread.
        try {
            new Thread() {
                public void run() {
                    Message msg = loadUrlHandler.obtainMessage();
                    msg.what = 0x222;
                    msg.obj = mUrl;
                    loadUrlHandler.sendMessage(msg);
                }

                ;
            }.start();
        } catch (Exception e) {
            DebugLog.error(TAG, String.valueOf(e));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                goBackOrFinish();
                break;
            // The right button closes the page outright and skips the history.
            case R.id.btn_right:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_webview_common);
        // From API 23 up, the root view is padded by the status bar height so content starts below
        // the transparent status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            rootView = findViewById(R.id.root_view);
            rootView.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        context = this;
        Intent intent = getIntent();
        String url = null;
        if (intent != null) {
            url = UrlUtils.normalizeUrl(intent.getStringExtra("url"));
            hideCloseButton = intent.getBooleanExtra("isHideCloseBtn", false);
            isForgetPsw = intent.getBooleanExtra("isForgetPsw", false);
            loginFlag = intent.getBooleanExtra("loginFlag", false);
        }
        if (isForgetPsw) {
            setBackVisible(false);
        }
        DebugLog.debug(TAG, "------WebViewCommonActivity url = " + url);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        titleView3 = (TextView) findViewById(R.id.title);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);

        if (hideCloseButton) {
            rightButton.setVisibility(View.INVISIBLE);
        }
        webView = (WebView) findViewById(R.id.common_webview);
        // setupWebView's return value replaces the field, so the clients and settings below apply
        // to the WebView it returns.
        webView = WebViewHelper.getInstance().setupWebView(webView);
        //WebView 使用以下方法可以处理页面中的链接，而不是跳到外部的浏览器中
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        WebSettings settings = WebViewHelper.getInstance().applyWebSettings(this, webView);
        // Tokens are appended, never replaced: a base agent "UA" becomes "UA;SmartIOT", and with
        // loginFlag it becomes "UA;SmartIOT;SNEBUY-APP;SNCLIENT;".
        settings.setUserAgentString(settings.getUserAgentString() + ";SmartIOT");

        if (loginFlag) {
            settings.setUserAgentString(settings.getUserAgentString() + ";SNEBUY-APP;SNCLIENT;");
        }

        WebViewHelper.getInstance().handleLoginState(context);

        // The load is only queued here, after the clients and user agent are in place, so the
        // first request already has them.
        loadUrlAsync(url);

        EnvConfig.getInstance();
        // Example: with aqBaseUrl "A/" and smarthomeBaseUrl "S", this becomes
        // "A/asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=S"; shouldOverrideUrlLoading compares
        // URLs against it exactly.
        syncStatusUrl = EnvConfig.aqBaseUrl + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=" + EnvConfig.smarthomeBaseUrl;
        DebugLog.debug("oncreate", "mAnqunaUrlAndTargetUrl==>>" + syncStatusUrl);

        // Registered through context, which is this activity; onDestroy unregisters both on the
        // same context.
        context.registerReceiver(loginReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGIN_SUCCESS"));
        context.registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
    }

    @Override
    public void onDestroy() {
        //先从父布局移除WebView，再销毁
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.removeAllViews();

            webView.destroy();
        }
        // Each receiver was registered once in onCreate, so each is unregistered once here, before
        // the base class runs its own teardown.
        context.unregisterReceiver(loginReceiver);
        context.unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    /**
     * Last title accepted by onReceivedTitle; the delayed check in onPageFinished compares against
     * it.
     */
    private String title;
    /**
     * True only during the 1.5 second gap between showing the login toast and starting
     * LoginActivity.
     */
    private boolean isPrepareToLogin;

    /**
     * Only shows the "need login" toast; dismissToast cancels it.
     */
    public void showLoginPrompt() {
        ToastUtils.showToast(this, getString(R.string.need_login));
    }

    /**
     * Called by the delayed login runnable just before LoginActivity starts, to clear the prompt.
     */
    public void dismissToast() {
        ToastUtils.cancelToast();
    }

}
