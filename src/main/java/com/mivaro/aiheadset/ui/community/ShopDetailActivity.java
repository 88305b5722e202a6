/*
 * Shows a community shop page in a WebView and handles some of the page's navigation requests in
 * native code. onCreate builds the title bar and WebView, then postData passes the start URL
 * through mWebViewHandler, which loads it on the main thread. The two WebView clients keep the
 * title and progress bar in step with the page and intercept special URLs: jsbridge navigation
 * links are parsed by controlDetailStatus into the share fields, and a passport link leads to
 * login. Login and logout broadcasts sync or clear WebView cookies, and onDestroy tears down the
 * WebView and unregisters both receivers.
 */
package com.mivaro.aiheadset.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.ShopBaseActivity;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;
import com.mivaro.mobile.login.webview.WebViewUtil;
import com.mivaro.smarthome.utils.CommonUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 社区商城详情页面
 */
public class ShopDetailActivity extends ShopBaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = ShopDetailActivity.class.getSimpleName();

    /**
     * Same object as this activity; set in onCreate before initCookies and registerReceiver use
     * it, and used again by onDestroy to unregister.
     */
    private Context mActivity;
    private WebView mWebView;
    private ImageView mShareView;
    private TextView mTitleView;

    /**
     * The four share fields are filled only by controlDetailStatus from a jsbridge navigation
     * query, each URL-decoded as UTF-8.
     */
    private String webPageUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImgUrl;

    private ProgressBar mProgressBar;
    /**
     * Last title accepted by onReceivedTitle, "" for an empty title; it stays null until a title
     * arrives, so the equals check in onPageFinished is false before then.
     */
    private String mTitleFromNormal;

    private View root_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setLightStatusBarTransparent(getWindow());

        setContentView(R.layout.activity_commuityshop_detail);

        // The top padding equal to the status bar height applies only on API 23 and above; on
        // older devices the root view keeps its layout padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root_view = findViewById(R.id.root_view);
            root_view.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }

        mActivity = this;

        Intent intent = getIntent();
        String url = null;
        if (intent != null) {
            // url stays null when there is no intent; the SUCCEED handler ignores a null obj, so
            // nothing loads in that case.
            url = intent.getStringExtra("url");
        }

        mProgressBar = findViewById(R.id.pb);

        RelativeLayout titleParent = (RelativeLayout) findViewById(R.id.title_parent);
        titleParent.setOnClickListener(this);
        ImageView backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        mShareView = (ImageView) findViewById(R.id.share);
        mShareView.setOnClickListener(this);
        //默认隐藏分享按钮
        mShareView.setVisibility(View.INVISIBLE);
        mTitleView = (TextView) findViewById(R.id.title);

        WebView myWebView = (WebView) findViewById(R.id.communityshop_detail);
        //设置WebViewClient
        mWebView = WebViewUtil.getInstance().initWebView(myWebView);
        // The clients are attached before initWebSettings and postData so every callback from the
        // first load reaches them.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        //设置WebViewSetting
        WebViewUtil.getInstance().initWebSettings(this, mWebView);
        //设置Cookie
        WebViewUtil.getInstance().initCookies(mActivity);
        //加载url
        postData(url);
        //注册登陆成功的广播
        IntentFilter loginFilter = new IntentFilter("com.mivaro.aiheadset.login.success");
        // Both receivers are registered on every onCreate and must be matched by the unregister
        // calls in onDestroy.
        mActivity.registerReceiver(loginSuccessReceiver, loginFilter);
        //注册注销登陆的广播
        IntentFilter logoutFilter = new IntentFilter("com.mivaro.aiheadset.Logout");
        mActivity.registerReceiver(logoutSuccessReceiver, logoutFilter);
    }

    /**
     * The start URL is sent as a SUCCEED message from a new thread; mWebViewHandler was created on
     * the main thread, so loadUrl runs there.
     */
    private void postData(String url) {
        try {
            new Thread() {
                @Override
                public void run() {
                    Message msg = mWebViewHandler.obtainMessage();
                    msg.what = SUCCEED;
                    msg.obj = url;
                    mWebViewHandler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and hideProgressDialog runs 3000 ms later; any other value
            // reshows a hidden bar and sets its progress, so a new load after completion brings
            // the bar back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                }, 3000);
            } else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String errorUrl = view.getUrl();
            // isErrorTitle gets both the title and the current URL; a title it rejects is only
            // logged and the title bar keeps its previous text.
            if (WebViewUtil.getInstance().isErrorTitle(title, errorUrl)) {
                LogX.e(LOG_TAG, "onReceivedTitle-title:异常" + title);
            } else {
                mTitleFromNormal = TextUtils.isEmpty(title) ? "" : title;
                mTitleView.setText(mTitleFromNormal);
                LogX.e(LOG_TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load rather than proceeding.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogX.d(LOG_TAG, "onLoadResource");
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //重试
            WebViewUtil.getInstance().initNetRetry(ShopDetailActivity.this, view);

            //延迟校验页面标题
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Runs 1500 ms after the finish, so the activity may be finishing; the null
                    // check guards the WebView reference. Example: onReceivedTitle stored "Shop"
                    // and getTitle returns "Shop", so it is shown directly; if getTitle returns
                    // null it becomes "", differs from "Shop", and is shown only if isErrorTitle
                    // rejects it.
                    if (mWebView != null) {
                        String titleFromFinished = mWebView.getTitle();
                        titleFromFinished = TextUtils.isEmpty(titleFromFinished) ? "" : titleFromFinished;
                        if (titleFromFinished.equals(mTitleFromNormal)) {
                            mTitleView.setText(titleFromFinished);
                            LogX.e(LOG_TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            String errorUrl = mWebView.getUrl();
                            if (WebViewUtil.getInstance().isErrorTitle(titleFromFinished, errorUrl)) {
                                LogX.e(LOG_TAG, "onPageFinished-title:异常" + titleFromFinished);
                            } else {
                                mTitleView.setText(titleFromFinished);
                                LogX.e(LOG_TAG, "onPageFinished-title:" + titleFromFinished);
                            }
                        }
                    }
                }
            }, 1500);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //控制详情页状态栏
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                try {
                    controlDetailStatus(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            //自动登录
            else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().httpToPassportfix)) {
                // Already logged in means the page hit the passport URL while cookies are still
                // syncing, so only a toast is shown; otherwise the login screen opens and its
                // success broadcast later syncs cookies.
                if (SuningAuthManager.getInstance().isLogin()) {
                    Toast.makeText(mActivity, "正在同步登录信息，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                return true;
            }
            //拦截suning无此scheme的跳转
            else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            //发表评论时隐藏键盘
            if (!TextUtils.isEmpty(url) && url.contains("newsh/api/qz/comment")) {
                // shouldInterceptRequest is called off the main thread, so hiding the keyboard is
                // posted to mWebViewHandler instead of done here.
                mWebViewHandler.sendEmptyMessage(HIDEKEYBOARD);
            }

            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * Distinct message codes for mWebViewHandler; their values only need to differ.
     */
    private static final int SUCCEED = 546;
    private static final int HIDEKEYBOARD = 819;
    private Handler mWebViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    Object object = msg.obj;
                    // The instanceof check also rejects null, so a missing start URL is silently
                    // skipped.
                    if (mWebView != null && object != null && object instanceof String) {
                        SNInstrumentation.loadUrl(mWebView, (String) object);
                    }
                    break;
                case HIDEKEYBOARD:
                    CommonUtils.hideKeyboard(mWebView);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if ("com.mivaro.aiheadset.login.success".equals(intent.getAction())) {
                    // Copies the logged-in cookies into the WebView and shows a loading dialog;
                    // the page itself is not reloaded here.
                    WebViewUtil.getInstance().synCookiesForLogin(mActivity, mWebView);
                    displayProgressDialog("正在加载");
                }
            }
        }
    };

    private BroadcastReceiver logoutSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if ("com.mivaro.aiheadset.Logout".equals(intent.getAction())) {
                    // Removes login cookies from the WebView so later page requests go out without
                    // the session.
                    WebViewUtil.getInstance().clearCookiesForLogin(mActivity, mWebView);
                }
            }
        }
    };

    private void controlDetailStatus(String detailUrl) throws UnsupportedEncodingException {
        //截取？之后的字符串
        String query = detailUrl.substring(detailUrl.indexOf("?") + 1);
        if (!TextUtils.isEmpty(query)) {
            //按&拆分参数
            String[] params = query.split("&");
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    if (!TextUtils.isEmpty(param)) {
                        //拆分key=value
                        String[] command = param.split("=");
                        // Only pairs that split into exactly two parts are used: "key=" splits to
                        // one part (trailing empty strings are dropped) and a value containing '='
                        // splits to three, so both are skipped. A repeated key keeps its last
                        // value.
                        if (command != null && command.length == 2) {
                            String key = command[0];
                            String value = command[1];
                            if (!TextUtils.isEmpty(key) && "isShowShare".equals(key)) {
                                //控制分享按钮的隐藏显示
                                if ("true".equals(value)) {
                                    if (UIHelper.isNetworkConnected(mActivity)) {
                                        mShareView.setVisibility(View.INVISIBLE);
                                    } else {
                                        mShareView.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    mShareView.setVisibility(View.INVISIBLE);
                                }
                                LogX.e(LOG_TAG, "isShowShare::" + value);
                            }
                            if (!TextUtils.isEmpty(key) && "webPageUrl".equals(key)) {
                                // URLDecoder also turns '+' into a space; the UTF-8 charset is
                                // always supported, so the declared exception does not occur for
                                // it.
                                webPageUrl = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "webPageUrl::" + webPageUrl);
                            }
                            if (!TextUtils.isEmpty(key) && "shareTitle".equals(key)) {
                                shareTitle = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "shareTitle::" + shareTitle);
                            }
                            if (!TextUtils.isEmpty(key) && "shareContent".equals(key)) {
                                shareContent = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "shareContent::" + shareContent);
                            }
                            if (!TextUtils.isEmpty(key) && "shareImgUrl".equals(key)) {
                                shareImgUrl = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "shareImgUrl::" + shareImgUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        //隐藏键盘
        mWebViewHandler.sendEmptyMessage(HIDEKEYBOARD);
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.share:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                break;
            case R.id.title_parent:
                //双击标题栏回到顶部
                if (CommonUtils.isFastDoubleClick()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null)
                                mWebView.scrollTo(0, 0);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void goBack() {
        // Walks back through the WebView history first and finishes the activity only when no
        // history is left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same history logic as the title bar back button.
        goBack();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent and emptied before destroy, the order the
            // platform expects for releasing it.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // these calls rely on onCreate having registered both.
        mActivity.unregisterReceiver(loginSuccessReceiver);
        mActivity.unregisterReceiver(logoutSuccessReceiver);
        super.onDestroy();
    }
}
