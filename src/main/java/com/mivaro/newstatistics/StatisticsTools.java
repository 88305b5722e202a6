/*
 * Static facade over StatisticsManager for app analytics. init() creates the singleton, which
 * fetches the manager, and returns a Build for the caller to configure. Build.start refuses an
 * empty app name; otherwise it sets isStart, initialises the manager and request queue, applies
 * the environment and HTTPS settings, and registers an activity lifecycle listener. Many setters
 * forward to the manager only while isStart is true and otherwise log a message; others only check
 * that the manager exists, so they work after init() even if start was refused. The H5 reporting
 * methods tag the map they receive with viewtp before forwarding it.
 */
package com.mivaro.newstatistics;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.newstatistics.h5parse.JSBridgeWebChromeClient;
import com.mivaro.newstatistics.network.Requester;
import com.mivaro.newstatistics.tools.LogoutCallBackInterface;
import com.mivaro.newstatistics.tools.StatisticConstant;
import com.mivaro.newstatistics.tools.LogUtil;
import com.mivaro.newstatistics.tools.StatisticsManager;

import java.util.Map;

public class StatisticsTools {
    public static String FROM_NATIVE;
    /**
     * The value written to the viewtp key by the H5 reporting methods.
     */
    private static String FROM_H5;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile StatisticsTools sStatisticsTools;
    /**
     * Assigned in the constructor, so it stays null until init() first runs; the null guards in
     * the methods below rely on that.
     */
    static StatisticsManager mStatisticsService;
    /**
     * Created when the class loads, so the isStart checks never see a null Build before init().
     * The constructor swaps in a new Build, and that is the one init() returns.
     */
    private static Build mBuild = new Build();

    static {
        FROM_NATIVE = "native";
        FROM_H5 = "h5";
    }

    private StatisticsTools() {
        // The manager is fetched once, on the first init(); later calls reuse the same instance.
        mStatisticsService = StatisticsManager.getInstance();
        mBuild = new Build();
    }

    /**
     * The unsynchronised check keeps later calls lock-free, and the check inside the lock stops
     * two threads that both saw null from each building an instance.
     */
    private static StatisticsTools getInstance() {
        if (sStatisticsTools == null) {
            synchronized (StatisticsTools.class) {
                if (sStatisticsTools == null) {
                    sStatisticsTools = new StatisticsTools();
                }
            }
        }
        return sStatisticsTools;

    }

    /**
     * 数据收集初始化
     */
    public static Build init() {
        LogUtil.log("Build init()");
        // A repeated init() returns the same Build, so settings and start state carry over.
        getInstance();
        return mBuild;
    }

    @Deprecated
    public static void setCPUInfo(String cpu) {

    }

    @Deprecated
    public static void setMacValue(String mac) {

    }

    /**
     *
     *
     * @param contentFlag
     *            渠道来源值
     *
     */
    @Deprecated
    public static void setContentFlag(String contentFlag) {
        // This checks only that init() has run, not that start succeeded.
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setContentFlag(contentFlag);
    }

    /*
     * 渠道号
     */
    public static void setDownloadChannel(String downloadChannel) {
        // The call is dropped, and only logged, until start accepts a non-empty app name; by then
        // the manager is non-null because start has already used it.
        if (mBuild.isStart) {
            mStatisticsService.setDownloadChannel(downloadChannel);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }

    /**
     * 上报数据，数据先添加公共字段，再放入typeParams,最后添加extparam
     *
     * @param context
     *            context
     * @param dataType
     *            上报类型
     * @param pgtp
     *            页面类型
     * @param typeParams
     *            专有参数
     * @param extMap
     *            拓展字段
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType dataType, String pgtp,
                                     Map<String, String> typeParams, Map<String, String> extMap) {

        // pgtp, typeParams and extMap go to recordEvent unchanged; the overloads below pass an
        // empty pgtp and, where extMap is absent, null.
        if (mBuild.isStart) {
            mStatisticsService.recordEvent(dataType, pgtp, typeParams, extMap);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    /**
     * 上报数据，此方法不需要传递pgtp
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType dataType,
                                     Map<String, String> typeParams) {

        if (mBuild.isStart) {
            mStatisticsService.recordEvent(dataType, "", typeParams, null);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }

    /**
     * 上报数据，数据先添加公共字段，再放入typeParams,最后添加extparam：此方法不需要传递pgtp
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType dataType,
                                     Map<String, String> typeParams, Map<String, String> extMap) {

        if (mBuild.isStart) {
            mStatisticsService.recordEvent(dataType, "", typeParams, extMap);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }


    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType, String pgtp,
                                     Map<String, String> typeParams, Map<String, String> extMap) {

        if (mBuild.isStart) {
            // With isStart true, a null fragment throws a NullPointerException here before
            // anything is recorded; the returned activity is not kept.
            fragment.getActivity();
            mStatisticsService.recordEvent(dataType, pgtp, typeParams, extMap);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType,
                                     Map<String, String> typeParams) {

        if (mBuild.isStart) {
            fragment.getActivity();
            mStatisticsService.recordEvent(dataType, "", typeParams, null);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }

    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType,
                                     Map<String, String> typeParams, Map<String, String> extMap) {

        if (mBuild.isStart) {
            fragment.getActivity();
            mStatisticsService.recordEvent(dataType, "", typeParams, extMap);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }


    /**
     * These platform Fragment overloads mirror the support-library ones above, including the
     * NullPointerException on a null fragment.
     */
    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType dataType, String pgtp,
                                     Map<String, String> typeParams, Map<String, String> extMap) {
        if (mBuild.isStart) {
            fragment.getActivity();
            mStatisticsService.recordEvent(dataType, pgtp, typeParams, extMap);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType dataType,
                                     Map<String, String> typeParams) {
        if (mBuild.isStart) {
            fragment.getActivity();
            mStatisticsService.recordEvent(dataType, "", typeParams, null);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType dataType,
                                     Map<String, String> typeParams, Map<String, String> extMap) {
        if (mBuild.isStart) {
            fragment.getActivity();
            mStatisticsService.recordEvent(dataType, "", typeParams, extMap);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    /**
     * 上送页面信息
     *
     *
     */
    public static void onPageInfo(Map<String, String> pageInfo) {
        if (mStatisticsService == null) {
            return;

        }
        // Pages without a non-empty curl entry are dropped; otherwise the caller's own map gets
        // viewtp set to h5 before it is sent.
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.get("curl"))) {
            pageInfo.put("viewtp", FROM_H5);
            mStatisticsService.onPageInfo(pageInfo);
        }
    }



    /**
     * H5 上传点击
     *
     */
    public static void setH5CLick(Map<String, String> clickInfo, Map<String, String> extMap) {
        if (mStatisticsService == null) {
            return;
        }
        // A null clickInfo is still forwarded, untagged, together with extMap.
        if (clickInfo != null) {
            clickInfo.put("viewtp", FROM_H5);
        }
        mStatisticsService.setClick(clickInfo, extMap);
    }

    /**
     *
     * H5 上传播放
     *
     */
    public static void sendH5Play(Map<String, String> extMap) {
        if (mStatisticsService == null) {
            return;
        }
        // The tag goes into extMap itself, which is then passed as the first argument, with null
        // as the second.
        if (extMap != null) {
            extMap.put("viewtp", FROM_H5);
        }
        mStatisticsService.setPlay(extMap, null);
    }

    /**
     * H5 上传马上观看
     *
     */
    public static void sendH5PlayOnline(Map<String, String> extMap) {
        if (mStatisticsService == null) {
            return;
        }
        if (extMap != null) {
            extMap.put("viewtp", FROM_H5);
        }
        mStatisticsService.setPlayOnline(extMap, null);
    }

    /**
     * SDK 处理 H5 的 JS prompt
     *
     */
    public static boolean onSDkJSPromt(String type, String params) {
        if (mStatisticsService == null) {
            return false;
        }
        // Returns false before init(); otherwise it returns whatever onJsPrompt gives back.
        return mStatisticsService.onJsPrompt(type, params);

    }

    /**
     *
     * PPTV 模式
     *
     */
    public static void setPPTVMode(String ppUid, String ppId) {
        if (mBuild.isStart) {
            mStatisticsService.setPPTVMode(ppUid, ppId);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    /**
     * 下载来源
     *
     */
    public static void setSourceChannel(String loginSource, String advertizeSource, String cps,
                                        String sem, String community, String... others) {
        if (mBuild.isStart) {
            // others arrives as the varargs array, which is empty rather than null when no extra
            // values are given.
            mStatisticsService.setSourceChannel(loginSource, advertizeSource, cps, sem, community, others);
        }else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setVipType(String vipType) {
        if (mBuild.isStart) {
            mStatisticsService.setVipType(vipType);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setStartExtMap(Map<String,String> map){
        if (mStatisticsService == null){
            return;
        } else {
            mStatisticsService.setStartExtMap(map);
        }
    }


    public static void setSNId(String utdId,String snivid,String wvcode){
        if (mStatisticsService == null){
            return;
        }
        mStatisticsService.setSNId(utdId,snivid,wvcode);
    }

    public static void setPPuid(String puid){
        if (mStatisticsService == null){
            return;
        }
        mStatisticsService.setPPuid(puid);
    }

    public static void setSignOut(){
        if (mStatisticsService == null){
            return;
        }
        mStatisticsService.setSignOut();
    }
    /**
     * 上报来源
     *
     */
    public static void setStartType(String startType) {
        if (mBuild.isStart) {
            mStatisticsService.setStartType(startType);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setLoginMode(String loginType) {
        if (mBuild.isStart) {
            mStatisticsService.setLoginMode(loginType);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }

    public static void setTimelySendMode(long time) {
        if (mBuild.isStart) {
            mStatisticsService.setTimelySendMode(time);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }

    public static void setExtraParams(Map<String, String> extraParams) {
        // A null map takes the same branch as a refused start, so the logged message also appears
        // when isStart is true.
        if (mBuild.isStart && extraParams != null) {
            mStatisticsService.setExtraParams(extraParams);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }


    public static void setTerminalType(String terminaltype) {
        if (mBuild.isStart) {
            mStatisticsService.setTerminalType(terminaltype);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }

    }

    public static void setHttpsSwitch(int httpsCode) {
        if (mBuild.isStart) {
            mStatisticsService.setHttpsSwitch(httpsCode);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setAppStart() {
        if (mBuild.isStart) {
            LogUtil.log("-setAppStart()-");
            mStatisticsService.appStart();
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setAppLogout(LogoutCallBackInterface cBack, String appName) {
        if (mBuild.isStart) {
            LogUtil.log("-setAppLogout()-");
            mStatisticsService.appLogout();
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setCustomeEvent(String pgtpd, String primary, Map<String, String> pairs) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setCustomEvent(pgtpd, primary, pairs);
    }


    /**
     * Changes the environment after start; Build.setUrlsitOrprd sets the value that start applies
     * first.
     */
    public static void setUrlsitOrprd(int domain) {
        if (mBuild.isStart) {
            mStatisticsService.setEnvironment(domain);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }
    public static void setPhoneCode(String phoneCode) {
        if (mBuild.isStart) {
            mStatisticsService.setPhoneCode(phoneCode);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void setLocation(String latitude,String longitude){
        if (mStatisticsService == null){
            return;
        }
        mStatisticsService.setLocation(latitude,longitude);
    }

    /**
     * 为 WebView 注册 JS 桥
     */
    public static void registerBridge(final Context context, WebView webView, WebChromeClient client) {
        // Returning true after loadUrl keeps every navigated link inside this WebView instead of
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // With no client given, a new JSBridgeWebChromeClient is installed; a supplied client is
        // installed as is.
        if (client == null) {
            JSBridgeWebChromeClient jsBridgeWebChromeClient = new JSBridgeWebChromeClient();
            webView.setWebChromeClient(jsBridgeWebChromeClient);
        } else {
            webView.setWebChromeClient(client);
        }
    }

    /**
     * A fluent settings holder: each setter returns this, and start consumes the values. The
     * defaults are prdorsit 1, httpCode 0, debug and H5 page views off, and an empty app name.
     */
    public static class Build {

        private boolean isDebug;
        private String appName = "";

        private boolean hasH5PV = false;

        public Build enableDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public Build enableH5PV(boolean isH5PV) {
            this.hasH5PV = isH5PV;
            return this;
        }

        public Build setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        private int prdorsit = 1;

        public Build setUrlsitOrprd(int prdorsit) {
            this.prdorsit = prdorsit;
            return this;
        }

        private int httpCode = 0;

        public Build setHttpsSwitch(int hCode) {
            this.httpCode = hCode;
            return this;
        }

        /**
         * Read by the outer class's setters through mBuild. It stays false until start accepts an
         * app name, and a later start with an empty name sets it back to false.
         */
        private boolean isStart = false;

        /**
         * Requires init() first, because it uses mStatisticsService, which the singleton sets. An
         * empty app name returns before any setup, so nothing is initialised and every
         * isStart-gated call stays off.
         */
        public void start(Application mApplication) {
            LogUtil.info("SDK start");
            if (TextUtils.isEmpty(appName)) {
                isStart = false;
                LogUtil.log("appKey 参数有误，检查后重试！");
                return;
            } else {
                isStart = true;

            }
            LogUtil.debug = isDebug;
            // The application context is used instead of the Application itself; both the manager
            // and the request queue get it.
            mStatisticsService.init(mApplication.getApplicationContext());
            mStatisticsService.setAppName(appName);
            JSBridgeWebChromeClient.a = hasH5PV;
            Requester.getInstance().initRequestQueue(mApplication.getApplicationContext());
            // The environment and HTTPS codes stored in the Build are applied after the manager's
            // init, in this order.
            mStatisticsService.setEnvironment(prdorsit);
            mStatisticsService.setHttpsSwitch(httpCode);
            // Registering on the application means activity starts anywhere in the app reach the
            // manager.
            mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }

        /**
         * Of these callbacks, only onActivityStarted does anything; it forwards the activity to
         * the manager.
         */
        private ActivityLifecycleCallbacks mLifecycleCallbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStatisticsService.onActivityStarted(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }
        };
    }


}
