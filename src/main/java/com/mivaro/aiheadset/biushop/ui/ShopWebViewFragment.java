/*
 * Shows a shop web page in a pull-to-refresh WebView and decides where each link the page opens
 * should go. onCreateView builds the title bar and configures the WebView. onViewCreated queues
 * the first load of the "url" argument and registers the login and logout receivers, which
 * onDestroy later unregisters. The WebViewClient turns jsbridge links into title-bar changes or
 * detail screens, sends passport links to login, ignores one app scheme and opens any other
 * nonempty URL in ShopDetailActivity. The offline flag, set when a finished page finds no network,
 * chooses the status bar style on resume and when the fragment becomes visible.
 */
package com.mivaro.aiheadset.biushop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.helper.UrlUtils;
import com.mivaro.aiheadset.biushop.ui.view.pulltorefresh.PullToRefreshBase;
import com.mivaro.aiheadset.biushop.ui.view.pulltorefresh.PullToRefreshWebView;
import com.mivaro.aiheadset.fragment.SuningIntegratedFragment;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.mobile.login.util.NetworkUtils;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.mobile.login.webview.WebViewHelper;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.smarthome.utils.IdsHolder;

import java.net.URLDecoder;

public class ShopWebViewFragment extends SuningIntegratedFragment implements View.OnClickListener {
    private static final String logTag = "ShopWebViewFragment";
    /**
     * Set in onCreate; the receivers, WebView settings, intents and network checks all assume it
     * is already non-null.
     */
    private FragmentActivity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout titleLayout;
    private View rootView;
    /**
     * Starts false, becomes true when updateNetworkError finds no network, and goes back to false
     * only after a successful retry from the error layout.
     */
    private boolean offline;
    
    /**
     * Registered in onViewCreated for the login-success action, so the helper can update the page
     * for the new session; the action check repeats the filter and ignores anything else.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            
            final String action = intent.getAction();
            if ("com.mivaro.aiheadset.action.LOGIN_SUCCESS".equals(action)) {
                WebViewHelper.getInstance().onLoginSuccess(activity, webView);
            }
        }
    };
    
    /**
     * Registered in onViewCreated for the logout action and passes the same activity and WebView
     * to the helper's logout handling.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            
            final String action = intent.getAction();
            if ("com.mivaro.aiheadset.action.LOGOUT".equals(action)) {
                WebViewHelper.getInstance().onLogout(activity, webView);
            }
        }
    };
    
    private void applyUrlParams(WebView view, String url) throws Exception {
        String params = url.substring(url.indexOf("?") + 1);
        if (!TextUtils.isEmpty(params)) {
            String[] keyValues = params.split("&");
            if (keyValues != null && keyValues.length > 0) {
                String[] _keyValues;
                for (String keyValue : keyValues) {
                    if (!TextUtils.isEmpty(keyValue)) {
                        _keyValues = keyValue.split("=");
                        if (_keyValues != null && _keyValues.length == 2) {
                            String name = _keyValues[0];
                            String value = _keyValues[1];
                            if (!TextUtils.isEmpty(name)) {
                                //设置标题是否显示
                                if ("isShowTitle".equals(name)) {
                                    // Any value other than exactly "true", such as "TRUE" or "1",
                                    // hides the title. Both branches leave pulling disabled.
                                    if ("true".equals(value)) {
                                        titleLayout.setVisibility(View.VISIBLE);
                                        PullToRefreshWebView pullToRefreshWebView = (PullToRefreshWebView) rootView.findViewById(R.id.communityshop_list);
                                        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        final TextView titleText = (TextView) rootView.findViewById(R.id.title);
                                        // Uses the page title at the moment the bridge link fires,
                                        // so a title that changes later is not reflected here.
                                        titleText.setText(view.getTitle());
                                    } else {
                                        titleLayout.setVisibility(View.GONE);
                                        PullToRefreshWebView pullToRefreshWebView = (PullToRefreshWebView) rootView.findViewById(R.id.communityshop_list);
                                        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        final TextView titleText = (TextView) rootView.findViewById(R.id.title);
                                        titleText.setText("");
                                    }
                                    DebugLog.debug(logTag, "isShowTitle::" + value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing before the view exists or when the WebView has no earlier page.
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }
    
    /**
     * Sends the URL to urlHandler from a short-lived background thread, so the load happens later
     * on the handler's thread and never inside the current call. A null URL still sends a message,
     * and the handler drops it.
     */
    private void postLoadUrl(final String url) {
        try {
            new Thread() {
                @Override
                public void run() {
                    Message message = urlHandler.obtainMessage();
                    message.what = 546;
                    message.obj = url;
                    urlHandler.sendMessage(message);
                }
            }.start();
        } catch (Exception e) {
            DebugLog.error(logTag, String.valueOf(e));
        }
    }
    
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
     * Only messages with what 546 are handled, and the load goes through
     * SNInstrumentation.loadUrl.
     */
    private Handler urlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                Object obj = msg.obj;
                DebugLog.debug(logTag, "----------(String) obj url = " + obj);
                if (webView != null && obj != null && obj instanceof String) {
                    SNInstrumentation.loadUrl(webView, (String) obj);
                }
            }
        }
    };
    
    public static ShopWebViewFragment newInstance() {
        return new ShopWebViewFragment();
    }
    
    @Override
    public void onClick(View v) {
        // The share icon also uses this listener but falls to default, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.back:
                //后退
                goBack();
                break;
            case R.id.title_parent:
                // 连击标题时滚动到顶部
                if (!IdsHolder.isFastDoubleClick()) {
                    return;
                }
                
                // Posting instead of scrolling at once defers the jump to the top until a later
                // pass of the looper.
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.scrollTo(0, 0);
                        }
                    }
                };
                handler.post(runnable);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Starts with the same style used while offline, until onResume or a visibility change
        // applies the current state.
        enableStatusBarStyle(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_commuityshop_list, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_parent);
        titleLayout.setOnClickListener(this);
        // Hidden until a page sends isShowTitle=true through a navigation bridge link.
        titleLayout.setVisibility(View.GONE);
        ImageView back = (ImageView) rootView.findViewById(R.id.back);
        back.setOnClickListener(this);
        ImageView share = (ImageView) rootView.findViewById(R.id.share);
        share.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the icon keeps its place in the title bar.
        share.setVisibility(View.INVISIBLE);
        
        PullToRefreshWebView pullToRefreshWebView = (PullToRefreshWebView) rootView.findViewById(R.id.communityshop_list);
        // 下拉刷新
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                final Handler handler = new Handler();
                final PullToRefreshBase<WebView> _refreshView = refreshView;
                // The refresh indicator closes after 1500 ms whether or not the reload works.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        _refreshView.onRefreshComplete();
                    }
                    
                }, 1500);
                //重新连接加载url
                if (webView != null && NetworkUtils.isNetworkAvailable(activity)) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        String _url = bundle.getString("url");
                        postLoadUrl(_url);
                    }
                    
                    //清除历史页面
                    final Handler handler1 = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.clearHistory();
                            }
                        }
                    };
                    //延时
                    handler1.postDelayed(runnable, 1500);
                }
                
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });
        
        //获取WebView对象
        webView = pullToRefreshWebView.getRefreshableView();
        // Keeps the WebView the helper returns, so the clients and settings below go to that
        // instance.
        webView = WebViewHelper.getInstance().setupWebView(webView);
        
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        
        WebSettings webSettings = WebViewHelper.getInstance().applyWebSettings(activity, webView);
        String ua = webSettings.getUserAgentString();
        // Adds a fixed marker after whatever user agent the helper left in place.
        ua = ua + ";SmartIOT";
        webSettings.setUserAgentString(ua);
        // Chosen once when the view is built: offline, cached pages can still show; online, every
        // load skips the cache.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        DebugLog.debug(logTag, "----------onViewCreated url = " + url);
        
        // Runs before postLoadUrl, and because the load is only queued, it finishes before the
        // page starts loading.
        WebViewHelper.getInstance().handleLoginState(activity);
        postLoadUrl(url);
        
        // 登录成功广播
        activity.registerReceiver(loginReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGIN_SUCCESS"));
        // 注销广播
        activity.registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
    }
    
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Hiding the fragment changes nothing; showing it reapplies the status bar and picks the
        // style from offline.
        if (visible) {
            StatusBarUtils.setupStatusBar(getActivity().getWindow());
            if (offline) {
                enableStatusBarStyle(true);
            } else {
                enableStatusBarStyle(false);
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The style is applied only if the fragment is actually showing, so a resume while hidden
        // leaves the status bar alone.
        if(isEffectivelyVisible()){
            if (offline) {
                enableStatusBarStyle(true);
            } else {
                enableStatusBarStyle(false);
            }
        }
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so onViewCreated must have run before this.
        activity.unregisterReceiver(loginReceiver);
        activity.unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
    
    private WebViewClient webViewClient = new WebViewClient() {
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // A page with a certificate error is not loaded; cancel stops that load.
            handler.cancel();
        }
        
        public void onPageFinished(WebView view, String url) {
            DebugLog.debug(logTag, "----------onPageFinished url = " + url);
            // Checks the network after every finished page and shows the error layout if it is
            // down.
            updateNetworkError(activity, view);
            super.onPageFinished(view, url);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.debug(logTag, "----------shouldOverrideUrlLoading url = " + url);
            // Branch order matters: the last branch accepts any nonempty URL, so the bridge,
            // passport and scheme checks must come before it. Matching uses contains, so a URL
            // that only holds a marker in its query still takes that branch. Returning true keeps
            // the WebView from navigating; only an empty URL returns false.
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                try {
                    applyUrlParams(view, url);
                } catch (Exception e) {
                    DebugLog.error(logTag, String.valueOf(e));
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains("jsbridge://host?detailUrl=")) {
                try {
                    // Removes the prefix, then percent-decodes the rest, so "%3A%2F%2F" becomes
                    // "://", and normalizes it; an empty result shows a toast instead of opening
                    // anything.
                    String detailUrl = url.replace("jsbridge://host?detailUrl=", "");
                    detailUrl = URLDecoder.decode(detailUrl, "UTF-8");
                    DebugLog.debug(logTag, "detailUrl::" + detailUrl);
                    detailUrl = UrlUtils.normalizeUrl(detailUrl);
                    DebugLog.debug(logTag, "newDetailUrl::" + detailUrl);
                    if (!TextUtils.isEmpty(detailUrl)) {
                        Intent intent = new Intent(activity, ShopDetailActivity.class);
                        intent.putExtra("url", detailUrl);
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, "跳转的地址不正确", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    DebugLog.error(logTag, String.valueOf(e));
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().passportUrl)) {
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                startActivity(loginIntent);

                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                return true;
            } else if (!TextUtils.isEmpty(url)) {
                // Any other link opens in the detail screen with its raw URL, without the decoding
                // and normalizing applied to bridge detail links.
                Intent intent = new Intent(activity, ShopDetailActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
            return false;
        }
    };
    
    private WebChromeClient chromeClient = new WebChromeClient() {
        // 设置加载进度
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again if needed and sets the
            // progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };
    
    /**
     * 网络断开连接异常
     */
    public void updateNetworkError(final Activity host,final WebView webView) {
        if (!NetworkUtils.isNetworkAvailable(host)) {
            final RelativeLayout errorLayout = (RelativeLayout) host.findViewById(R.id.error_net);
            errorLayout.setVisibility(View.VISIBLE);
            offline = true;
            
            enableStatusBarStyle(true);
            final Button resendButton = (Button) errorLayout.findViewById(R.id.no_net_resend);
            resendButton.setOnClickListener(new View.OnClickListener() {
                // 重连
                @Override
                public void onClick(View v) {
                    // 校验连击
                    if (IdsHolder.isFastDoubleClick()) {
                        return;
                    }
                    // 网络仍不可用
                    if (!NetworkUtils.isNetworkAvailable(host)) {
                        // Still offline, so the layout stays visible and nothing is reloaded.
                        errorLayout.setVisibility(View.VISIBLE);
                        offline = true;
                    } else {
                        // 重连
                        resendButton.setEnabled(false);
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 移除异常提示
                                errorLayout.setVisibility(View.GONE);
                                offline = false;
                                resendButton.setEnabled(true);
                                webView.reload();
                            }
                        }, 3000);
                        
                    }
                }
            });
        } else {
            enableStatusBarStyle(false);
        }
    }
    
}
