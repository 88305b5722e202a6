package com.mivaro.aiheadset.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.ShopBaseActivity;
import com.mivaro.aiheadset.ui.community.ShopDetailActivity;
import com.mivaro.aiheadset.view.pulltorefresh.PullToRefreshBase;
import com.mivaro.aiheadset.view.pulltorefresh.PullToRefreshWebView;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.base.SuningBaseFragment;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;
import com.mivaro.mobile.login.webview.WebViewUtil;
import com.mivaro.smarthome.utils.CommonUtils;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.weex.util.HttpUtil;

import java.net.URLDecoder;

/**
 * 商城一级页面
 */
public class ShopTabFragment extends SuningBaseFragment implements
        View.OnClickListener {
    private static final String LOG_TAG = ShopTabFragment.class
            .getSimpleName();

    /**
     * 请求成功
     */
    private static final int SUCCEED = 0x222;

    /**
     * Root view kept so controlHomeStatus can later look up the pull-to-refresh container and the
     * title text.
     */
    private View mView;

    private ShopBaseActivity mActivity;

    private RelativeLayout mTitleParentView;

    /**
     * Webview
     */
    private WebView mWebView;

    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a ShopBaseActivity or this cast throws; mActivity is the
        // Context for network checks, cookies, receivers and intents.
        mActivity = (ShopBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_commuityshop_list, container, false);
        mProgressBar = (ProgressBar)mView.findViewById(R.id.pb);
        mTitleParentView = (RelativeLayout) mView.findViewById(R.id.title_parent);
        mTitleParentView.setOnClickListener(this);
        // Stays hidden until the page sends isShowTitle=true through controlHomeStatus.
        mTitleParentView.setVisibility(View.GONE);
        ((ImageView) mView.findViewById(R.id.back)).setOnClickListener(this);//设置了返回箭头
        ImageView share = (ImageView) mView.findViewById(R.id.share);
        share.setOnClickListener(this);
        // onClick takes no action for the share id, and the icon stays invisible.
        share.setVisibility(View.INVISIBLE);
        PullToRefreshWebView webView = (PullToRefreshWebView) mView.findViewById(R.id.communityshop_list);
        // Pull-down only; controlHomeStatus switches to DISABLED while the title bar shows and
        // back to this mode when it hides.
        webView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebView> refreshView) {
                // The spinner is dismissed after a fixed 1500 ms, whether or not a reload was
                // started, for example when offline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 1500);
                // Without a network connection a pull only dismisses the spinner.
                if (mWebView != null && UIHelper.isNetworkConnected(mActivity)) {
                    final Bundle arguments = getArguments();
                    if (null != arguments) {
                        // Reloads the URL from the fragment arguments, not the page currently
                        // shown.
                        postData(arguments.getString("url"));
                    }
                    // Back history is cleared 1500 ms later, after the asynchronous reload has
                    // been queued, so goBack does not return to pages visited before the refresh.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.clearHistory();
                            }
                        }
                    }, 1500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });
        // The clients must be in place before postData in onViewCreated queues the first load.
        mWebView = WebViewUtil.getInstance().initWebView(webView.getRefreshableView());
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        WebSettings webSettings = WebViewUtil.getInstance().initWebSettings(mActivity, mWebView);
        // The cache mode is chosen once, when the view is created: offline it prefers cached
        // pages, online it bypasses the cache.
        if (!UIHelper.isNetworkConnected(mActivity)) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        String shopUrl = null;
        if (null != arguments) {
            shopUrl = arguments.getString("url");
        }
        LogX.d(LOG_TAG, "----------onViewCreated url = " + shopUrl);
        // Cookies are initialised before the first load is queued, so the first request carries
        // them.
        WebViewUtil.getInstance().initCookies(mActivity);
        postData(shopUrl);
        mActivity.registerReceiver(loginSuccessReceiver, new IntentFilter("com.mivaro.aiheadset.login.success"));
        mActivity.registerReceiver(logoutSuccessReceiver, new IntentFilter("com.mivaro.aiheadset.Logout"));
    }

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || null == intent) {
                return;
            }
            if ("com.mivaro.aiheadset.login.success".equals(intent.getAction())) {
                // Brings the WebView's cookies in line with the new login, without reloading the
                // page.
                WebViewUtil.getInstance().synCookiesForLogin(mActivity, mWebView);
            }
        }
    };

    private BroadcastReceiver logoutSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || null == intent) {
                return;
            }
            if ("com.mivaro.aiheadset.Logout".equals(intent.getAction())) {
                WebViewUtil.getInstance().clearCookiesForLogin(mActivity, mWebView);
            }
        }
    };


    /**
     * The Handler has no Looper argument, so it binds to the looper of the thread that constructs
     * the fragment, and the load runs there rather than on postData's thread.
     */
    private Handler mWebViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    Object obj = msg.obj;
                    String url = (String)obj;
                    LogX.d(LOG_TAG, "----------(String) obj url = " + url);
                    // A null URL, as when no arguments were set, is skipped and nothing loads.
                    if (mWebView != null && obj != null && obj instanceof String) {
                        SNInstrumentation.loadUrl(mWebView, url);
                    }
                    break;
            }
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value makes it visible again and updates it, so
            // each new page load shows the bar again.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so that page is never shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogX.d(LOG_TAG, "----------onPageFinished url = " + url);
            // Runs after every finished page, including links followed inside the WebView, not
            // just the first load.
            WebViewUtil.getInstance().initNetRetry(mActivity, view);
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG, "----------shouldOverrideUrlLoading url = " + url);
            // Checks run in this order with contains, not a prefix match; returning true keeps the
            // WebView from loading the URL, and the final false lets it load normally.
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {//是否使用自定义的跳转标识 jsbridge://navigation?
                try {
                    controlHomeStatus(view, url);
                } catch (Exception e) {
                    LogX.e(LOG_TAG, String.valueOf(e));
                }
            }else if (!TextUtils.isEmpty(url) && url.contains("jsbridge://host?detailUrl=")) {//是否使用自定义的跳转标识 jsbridge://host?detailUrl=
                try {
                    String detailUrl = URLDecoder.decode(url.replace("jsbridge://host?detailUrl=", ""), "UTF-8");
                    LogX.d(LOG_TAG,"detailUrl::"+detailUrl);
                    String newDetailUrl = HttpUtil.convertHttp(detailUrl);
                    LogX.d(LOG_TAG,"newDetailUrl::"+newDetailUrl);
                    //跳转至详情页
                    if (!TextUtils.isEmpty(newDetailUrl)) {
                        Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                        intent.putExtra("url", newDetailUrl);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "跳转的地址不正确", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogX.e(LOG_TAG, String.valueOf(e));
                }
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().httpToPassportfix)) {//是否含有登录地址
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
            } else {
                return false;
            }
            return true;
        }
    };



    /**
     * 控制webview首页状态
     *
     * @param view 当前WebView
     * @param url  形如 jsbridge://navigation?isShowTitle=true
     */
    private void controlHomeStatus(WebView view, String url) {
        String params = url.substring(url.indexOf("?") + 1);
        if (!TextUtils.isEmpty(params)) {
            String[] paramArr = params.split("&");
            if(paramArr!=null&&paramArr.length>0){
                for (int i = 0; i < paramArr.length; i++) {
                    String paramStr = paramArr[i];
                    if (!TextUtils.isEmpty(paramStr)) {
                        String[] paramStrArr = paramStr.split("=");
                        // A pair must split into exactly two parts: isShowTitle= gives one part
                        // because split drops trailing empties, a=b=c gives three, and both are
                        // skipped.
                        if(paramStrArr!=null&&paramStrArr.length==2){
                            String key = paramStrArr[0];
                            String value = paramStrArr[1];
                            if (!TextUtils.isEmpty(key) && "isShowTitle".equals(key)) {//显示隐藏标题
                                // Only the exact string true shows the title; any other value
                                // hides it.
                                if ("true".equals(value)) {//true是标题可见
                                    // Showing the title turns pull-to-refresh off and copies the
                                    // current page title into the bar.
                                    mTitleParentView.setVisibility(View.VISIBLE);
                                    ((PullToRefreshWebView) mView.findViewById(R.id.communityshop_list)).setMode(PullToRefreshBase.Mode.DISABLED);
                                    ((TextView) mView.findViewById(R.id.title)).setText(view.getTitle());
                                } else {//false
                                    mTitleParentView.setVisibility(View.GONE);
                                    ((PullToRefreshWebView) mView.findViewById(R.id.communityshop_list)).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    ((TextView) mView.findViewById(R.id.title)).setText("");
                                }
                                LogX.d(LOG_TAG,"isShowTitle::"+value);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //后退键
            case R.id.back:
                goBack();
                break;
            case R.id.share:
                break;
            //点击标题栏,滚动到页面顶部
            case R.id.title_parent:
                // Scrolls to the top only when CommonUtils.isFastDoubleClick() returns true; a
                // single call that returns false does nothing.
                if (CommonUtils.isFastDoubleClick()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.scrollTo(0, 0);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Does nothing when the WebView is at its first history entry or was never created.
     */
    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * The thread only posts a message; the actual load happens in mWebViewHandler, so this catch
     * sees only failures to start the thread, never load errors.
     */
    private void postData(final String url) {
        try {
            new Thread() {
                public void run() {
                    Message msg = mWebViewHandler.obtainMessage();
                    msg.what = SUCCEED;
                    msg.obj = url;
                    mWebViewHandler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered here, so onViewCreated must have run and registered them
        // before the fragment is destroyed.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mActivity.unregisterReceiver(loginSuccessReceiver);
        mActivity.unregisterReceiver(logoutSuccessReceiver);
        super.onDestroy();
    }

    /**
     * No arguments are set, so onViewCreated gets a null URL and nothing loads unless the caller
     * adds a "url" argument.
     */
    public static ShopTabFragment newInstance() {
        return new ShopTabFragment();
    }
}
