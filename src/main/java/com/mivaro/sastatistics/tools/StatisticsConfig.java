/*
 * Holds the reporting setup: region and scheme, the app id, the config fetched from the server and
 * one upload queue per event type. parseConfig fills config from a server response, then tunes
 * each queue's interval and batch size, drops queues for switched-off log ids, records the server
 * time and updates the encryptor. The URL, filtering and timestamp methods read this state, so
 * their answers change after parseConfig runs.
 */
package com.mivaro.sastatistics.tools;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.sastatistics.tools.crypto.ValueEncryptor;
import com.mivaro.sastatistics.tools.upload.AppSetting;
import com.mivaro.sastatistics.tools.upload.BizDao;
import com.mivaro.sastatistics.tools.upload.IterableSparseArray;

import java.util.List;

import org.json.JSONObject;

/**
 * description:日志发送接口地址和参数配置
 */

public final class StatisticsConfig {

    /**
     * 锁对象
     */
    private static final Object lock = new Object();

    private AppSetting config;

    private ValueEncryptor encryptor;

    private int region;
    private int secureFlag;
    private String appId;
    /**
     * launchTime is the server time and elapsedBase is the elapsedRealtime reading taken when that
     * time was set; both stay 0 until a positive server time is parsed.
     */
    private long launchTime;
    private long elapsedBase;
    private int uploadInterval;//上传间隔类型

    /**
     * 各区域的统计服务器
     */
    String sitHost = "sit.stats.example/";
    String xgpreHost = "xgpre.stats.example/";
    String preHost = "pre.stats.example/";
    String prodHost = "stats.example/";

    /**
     * 所有区域改用同一服务器，如 "127.0.0.1:8700/"
     */
    public final void setServerHost(String host) {
        // The host must end with "/", because buildBaseUrl appends paths such as "sa/saSdkLog.gif"
        // directly.
        sitHost = host;
        xgpreHost = host;
        preHost = host;
        prodHost = host;
    }

    /**
     * 事件类型 2、8、9、13 各有一个上报队列（BizDaoImpl）
     */
    public StatisticsConfig(String appId, int region, int secureFlag) {
        this.appId = appId;
        this.region = region;
        this.secureFlag = secureFlag;
        this.config = new AppSetting();
        this.encryptor = new ValueEncryptor();
        this.listeners = new IterableSparseArray<BizDao>();
        // Queues exist only for these four types; isEventAllowed later checks which of them
        // parseConfig has left.
        for (int type : new int[]{2, 8, 9, 13}) {
            listeners.put(type, new BizDao.BizDaoImpl(type));
        }
    }

    /**
     * 停报日志监听器
     */
    private IterableSparseArray<BizDao> listeners;

    protected final IterableSparseArray<BizDao> getListeners() {
        return listeners;
    }


    //事件是否允许上报
    protected final boolean isEventAllowed(int type) {
        // Once a switch-off list is present, a type passes only if its queue is still in
        // listeners. A type that never had a queue, such as 5, is then rejected even when it is
        // not listed.
        if (!config.hasAppConfig()) {
            //没有下发AppConfig不做过滤
            return true;
        }
        String switchOffLogs = config.appConfig.switchOffLogs;
        if (TextUtils.isEmpty(switchOffLogs)) {
            //停报logIds为空不做过滤
            return true;
        } else {
            return listeners.containsKey(type);
        }
    }


    public final String getAppId() {
        return appId;
    }



    protected final AppSetting parseConfig(JSONObject response) {

        if (response == null) {
            //直接使用默认
            return config;
        }

        // A response with "sdkConfig" carries appConfig and sdkConfig as separate JSON strings
        // plus an optional encryptConfig object; otherwise the whole response is read as the
        // server config. A missing appConfig key gives "", which fromJson turns into null,
        // clearing the earlier appConfig.
        if (response.has("sdkConfig")) {
            //两行json数据，分别表示SDKConfig和appConfig配置
            String appJson = response.optString("appConfig");
            config.appConfig = JsonUtil.fromJson(appJson, AppSetting.AppConfig.class);

            String sdkJson = response.optString("sdkConfig");
            config.sdkConfig = JsonUtil.fromJson(sdkJson, AppSetting.ServerConfig.class);

            JSONObject encryptConfig = response.optJSONObject("encryptConfig");
            // Encryption settings are rebuilt from scratch on each such response, and only the
            // text "false", in any case, clears enabled.
            AppSetting.EncryptConfig encrypt = new AppSetting.EncryptConfig();
            if (encryptConfig != null) {
                if ("false".equalsIgnoreCase(encryptConfig.optString("ena"))) {
                    encrypt.enabled = false;
                }
                encrypt.pub = encryptConfig.optString("pub");
                encrypt.version = encryptConfig.optString("version");
            }
            config.encryptConfig = encrypt;
        } else {
            //一行json数据，表示sdkConfig配置
            config.sdkConfig = JsonUtil.fromJson(response.toString(),
                    AppSetting.ServerConfig.class);
        }

        AppSetting.AppConfig appConfig = config.appConfig;
        if (appConfig != null) {
            AppSetting.SpecialConfig sp = config.findSpecialConfig(uploadInterval);
            Logger.info("StatisticsConfig", "read upload interval type:" + uploadInterval);
            for (BizDao item : listeners) {
                int interval = item.getUploadInterval(appConfig, sp);
                item.setInterval(interval);

                int maxSize = item.getUploadNumber(appConfig);
                item.setMaxSize(maxSize);
            }

            //检查停报logId
            String switchOffLogs = appConfig.switchOffLogs;
            if (!TextUtils.isEmpty(switchOffLogs)) {

                // Ids go through Integer.valueOf, so an entry with spaces such as " 8" throws, is
                // logged and leaves its queue in place. Ids 17 and 18 are ignored, and 1 or 19
                // removes both. For example, "8,19,17" removes 8, 1 and 19 and keeps 2, 9 and 13.
                String[] logIds = switchOffLogs.split(",");
                for (String id : logIds) {
                    try {
                        int type = Integer.valueOf(id);

                        //17 和 18 不屏蔽
                        //1 或 19 表示1和19都屏蔽
                        if (18 != type && 17 != type) {
                            if (1 != type && 19 != type) {
                                listeners.remove(type);
                            } else {
                                listeners.remove(1);
                                listeners.remove(19);
                            }
                        }
                    } catch (Throwable e) {
                        Logger.errorWithThrowable("StatisticsConfig", e.getMessage(), e);
                    }
                }
            }
           
        }

        final AppSetting.ServerConfig sdkConfig = config.sdkConfig;
        if (sdkConfig != null) {
            long time = -1L;
            try {
                // A missing or non-numeric serverTime leaves time at -1, so launchTime keeps its
                // previous value.
                time = Long.valueOf(sdkConfig.serverTime);
            } catch (NumberFormatException ignore) {
                //ignore: parse error
            }
            //平台后台请求返回服务器时间
            if (time > 0) {
                launchTime = time;
                elapsedBase = SystemClock.elapsedRealtime();
            }
        }

        if (config.encryptConfig != null) {
            encryptor.updateConfig(config.encryptConfig);
        }

        return config;
    }


    protected final String[] getExcludedTypes() {
        String[] types = {};

        if (config.hasAppConfig() && config.appConfig.pageId != null) {
            types = config.appConfig.pageId.split(",");
        }

        return types;
    }

    @Nullable
    protected final List<AppSetting.AdConfig> getSpecialEvents() {
        if (config.hasAppConfig()) {
            return config.appConfig.clickParams;
        }
        return null;
    }



    /**
     * 是否已标记时间
     */
    protected final boolean hasLaunchTime() {
        return launchTime > 0;
    }



    /**
     * Shifts a client timestamp by launchTime minus the current clock: with launchTime 1000 and
     * current time 900, t "500" becomes "600". Empty or non-numeric t is returned unchanged.
     */
    protected final String correctLaunchTime(String t) {
        if (!TextUtils.isEmpty(t)) {
            long curTime = System.currentTimeMillis();
            try {
                long interval = launchTime - curTime;
                Logger.info("StatisticsConfig", "need to correct launch time=" + t + ",interval=" + interval);
                return String.valueOf(Long.parseLong(t) + interval);
            } catch (NumberFormatException e) {
                //ignore
            }
        }
        return t;
    }

    /**
     * With the offset, the stamp is launchTime plus the elapsedRealtime passed since it was
     * recorded, so changes to the device clock do not affect it: launchTime 5000, elapsedBase 200
     * and elapsedRealtime 450 give "5250".
     */
    protected final String getTimeStamp(final boolean needSubLaunchTimeOffset) {
        if (needSubLaunchTimeOffset) {
            return  String.valueOf(launchTime + SystemClock.elapsedRealtime() - elapsedBase);
        } else {
            return HashUtils.currentTimeString();
        }
    }

    /**
     * Uses the device clock through HashUtils until a positive server time has been parsed.
     */
    protected final String getCurrentTimestamp() {
        return getTimeStamp(hasLaunchTime());
    }


    public final ValueEncryptor getEncryptor() {
        return encryptor;
    }

    protected final String getLogUrl() {

        StringBuilder url = buildBaseUrl();

        url.append("sa/saSdkLog.gif");

        return url.toString();
    }

    /**
     * With no app id the generic config path is used; otherwise the id is appended unencoded as
     * query parameter i.
     */
    protected final String getConfigUrl() {

        if (TextUtils.isEmpty(appId)) {
            StringBuilder url = buildBaseUrl();
            url.append("sa/phoneSDKConfig.gif");
            return url.toString();
        } else {
            StringBuilder url = buildBaseUrl();
            url.append("sa/conf/appSDKConfig.gif?i=");
            url.append(appId);
            return url.toString();
        }
    }



    protected final boolean isEnabled() {
        boolean enabled = false;
        if (config.hasSdkConfig()) {
            enabled = true;
        }
        return enabled;
    }

    private boolean isHttps() {
        return secureFlag != 0;
    }

    private StringBuilder buildBaseUrl() {
        StringBuilder url = new StringBuilder();
        url.append(isHttps() ? "https://" : "http://");
        // Regions 0, 2 and 3 select sitHost, xgpreHost and preHost; any other value, including 1,
        // uses prodHost.
        switch (region) {
            case 0:
                url.append(sitHost);
                break;

            case 2:
                url.append(xgpreHost);
                break;

            case 3:
                url.append(preHost);
                break;

            default:
                url.append(prodHost);
                break;

        }
        return url;

    }


    /**
     * Returns null until an app config has been parsed.
     */
    public final AppSetting.RealtimeSwitch getSdkFeature() {
        if (!config.hasAppConfig()) {
            return null;
        }

        return config.appConfig.realtimeSwitch;
    }



}
