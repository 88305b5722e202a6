/*
 * Static entry point of the statistics SDK. getConfig lazily creates the single agent, which
 * fetches the StatisticsManager core and a fresh Builder. The caller configures that Builder and
 * calls start, which checks the app key, pushes the settings into the core, Config, LogUtil and
 * Requester, and registers activity lifecycle callbacks. All the static track, record, send,
 * submit and report methods then forward their arguments to the shared core. Most are gated on the
 * static Builder's initialized flag and log an error otherwise, while a few only need core to
 * exist, so they work after getConfig even without a successful start.
 */
package com.mivaro.newstatistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.newstatistics.network.Requester;
import com.mivaro.newstatistics.config.Config;
import com.mivaro.newstatistics.tools.LogUtil;
import com.mivaro.newstatistics.tools.StatisticsManager;
import com.mivaro.newstatistics.tools.StatisticConstant;

import java.util.Map;

/**
 * 用户用过此类，完成SDK的初始化工作
 */

public class StatisticsAgent {
    public static String sourceType = "native";
    private static volatile StatisticsAgent instance;
    /**
     * Replaced by the constructor on the first getInstance call, so the Builder returned by
     * getConfig is the one whose initialized flag gates the forwarding methods; until then this
     * one stays uninitialized and every gated call only logs.
     */
    private static Builder config = new Builder();
    static StatisticsManager core;
    /**
     * Written under the viewtp key into the maps passed to trackMapWithExtras, recordMap, sendMap
     * and submitMap.
     */
    private static String viewType = "h5";


    private StatisticsAgent() {
        core = StatisticsManager.getInstance();
        config = new Builder();
    }
    public static Builder getConfig() {
        LogUtil.log("Build init()");
        getInstance();
        return config;
    }
    /**
     * Only the instance returned by getConfig is checked by the agent's gated methods, so starting
     * a Builder created directly with new does not enable them.
     */
    public static class Builder {
        private int sessionTimeout = 1;
        private int batchSize;
        private String appKey;
        private boolean initialized;
        private boolean debug;
        private boolean httpsEnabled;
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
        {
            batchSize = 0;
            appKey = "";
            initialized = false;
            httpsEnabled = false;
            // The tracker is given this builder, so each Builder gets its own tracker, which start
            // registers.
            lifecycleCallbacks = new ActivityTracker(this);
        }

        public Builder setSessionTimeout(int sessionTimeout) {
            this.sessionTimeout = sessionTimeout;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void start(Application app) {
            LogUtil.info("SDK start");
            // A null or empty key leaves initialized false and skips all setup, including
            // lifecycle registration; calling start again after setAppKey retries the whole
            // sequence.
            if (TextUtils.isEmpty(appKey)) {
                this.initialized = false;
                LogUtil.log("appKey 参数有误，检查后重试！");
                return;
            }
            this.initialized = true;
            LogUtil.debug = debug;
            core.init(app.getApplicationContext());
            core.setAppName(appKey);
            Config.httpsEnabled = httpsEnabled;
            Requester.getInstance().initRequestQueue(app.getApplicationContext());
            core.setEnvironment(sessionTimeout);
            core.setSdkType(batchSize);
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        public Builder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public Builder setHttpsEnabled(boolean httpsEnabled) {
            this.httpsEnabled = httpsEnabled;
            return this;
        }
    }


    /**
     * Double-checked locking on the volatile field makes the constructor, and with it the
     * replacement of config, run once even when getConfig is called from several threads.
     */
    private static StatisticsAgent getInstance() {
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }
        return instance;
    }

    /**
     * The context argument is not used; the event is recorded with an empty string as the second
     * argument, and sendEvent below does the same but passes null extras.
     */
    public static void sendEventWithExtras(Context context, StatisticConstant.DataType dataType, Map infos, Map extras) {
        if (config.initialized) {
            core.recordEvent(dataType,"",infos,extras);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void sendEvent(Context context, StatisticConstant.DataType dataType, Map tData) {
        if (config.initialized) {
            core.recordEvent(dataType,"",tData,null);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void onEvent(String pageName) {
        if (config.initialized) {
            core.setStartType(pageName);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void trackPair(String spage, String sname) {
        if (config.initialized) {
            core.setModeInfo(spage, sname);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void trackTriple(String s1, String s2, String s3) {
        // Guarded only by core, so this works once getConfig has run even if start was never
        // called or failed, and it returns silently before that.
        if (core == null) return;
        core.setIdentifiers(s1,s2,s3);
    }


    public static void trackCustom(String sw, String sh, String modelName, String modelId, String sdkVersion, String... appsOfWifi) {
        if (config.initialized) {
            core.setSourceChannel( sw,  sh,  modelName,  modelId,  sdkVersion, appsOfWifi );
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void trackMap(Map map) {
        if (config.initialized) {
            // Inside the initialized branch a null map logs the same app key message and is not
            // forwarded.
            if (map==null) {
                LogUtil.log("appKey 参数有误，检查后重试！");
                return;
            }
            core.setExtMap(map);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }
    public static void trackMapWithExtras(Map map,Map extras) {
        if (core == null) return;
        // The caller's map is modified in place, while a null map is still forwarded to the core.
        if (map!=null)
            map.put("viewtp",viewType);
        core.setClick(map, extras);
    }
    public static void trackPageEnd(String pageKey) {
        if (config.initialized) {
            core.setTerminalType(pageKey);
        } else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void recordPair(String key, String value) {
        if (core == null) return;

        core.setLocation(key, value);
    }

    public static void recordMap(Map map) {
        if (core == null) return;
        // The map must carry a non-empty curl value, and that value must be a CharSequence for the
        // cast; otherwise nothing is recorded. Unlike the neighbouring methods, a null map is
        // dropped here.
        if (map==null || TextUtils.isEmpty((CharSequence)map.get("curl"))) return;
        map.put("viewtp",viewType);

        core.onPageInfo(map);
    }


    public static void sendRaw(String uid) {
        if (config.initialized) {
            core.setLoginMode(uid);
        }else {
            LogUtil.log("appKey 参数有误，检查后重试！");

        }
    }

    public static void sendMap(Map map) {
        if (core == null) return;
        if (null!=map)
            map.put("viewtp",viewType);
        // Like submitMap, this passes null as the second argument to the core.
        core.setPlay(map,null);
    }

    public static void submitKey(String channelId) {
        if (config.initialized) {
            core.setChannel(channelId);
        }else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void submitMap(Map map) {
        if (core == null) return;
        if (map!=null)
            map.put("viewtp",viewType);
        core.setPlayOnline(map,null);
    }


    public static void reportError(String phoneNumber) {
        if (config.initialized) {
            // Forwards the argument unchanged to the core's setPhoneNumber.
            core.setPhoneNumber(phoneNumber);
        }else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }

    public static void reportCrash(String vipLevel) {
        if (config.initialized) {
            // Forwards the argument unchanged to the core's setVipType.
            core.setVipType(vipLevel);
        }else {
            LogUtil.log("appKey 参数有误，检查后重试！");
        }
    }
}
