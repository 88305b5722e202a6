/*
 * Static facade over the shared StatisticsService. setAppKey creates the singleton, which takes
 * the service instance and a shared Build, then returns that Build so the caller can chain
 * configuration and finish with start(context). Until setAppKey has run once, mStatisticsService
 * stays null and every other static entry point returns early, yielding null or false where it has
 * a result. After that, page, performance, custom, event, launch, module, user, location and
 * log-upload calls forward their arguments to the service, sometimes filling defaults or clamping
 * values first. Build.start pushes the collected options into the service, the MAA globals,
 * MaaUrlConnector and TaskManager2.
 */
package com.mivaro.statistics;

import android.content.Context;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.MaaUrlConnector;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.ExceptionRecord;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.netcheck.TaskManager2;

/**
 * All state is static; the instance exists only so its constructor runs once and fills the static
 * fields.
 */
public class CloudytraceStatisticsProcessor {

    /**
     * 基础SDK实现引用
     */
    private static StatisticsService mStatisticsService;

    /**
     * Shared builder returned by every setAppKey call. It is created once in the constructor, so
     * repeated setAppKey calls keep earlier options and only overwrite the key.
     */
    private static Build mBuild;

    /**
     * Volatile so the double-checked lock in getInstance never lets another thread see a partly
     * built instance.
     */
    private static volatile CloudytraceStatisticsProcessor statisticsProcessor;

    /**
     * Lazy singleton. The outer null check skips locking once the instance exists, and the inner
     * check under the class lock stops two threads that both passed the outer check from creating
     * two instances and two Build objects.
     */
    private static CloudytraceStatisticsProcessor getInstance() {
        if (statisticsProcessor == null) {
            synchronized (CloudytraceStatisticsProcessor.class) {
                if (statisticsProcessor == null) {
                    statisticsProcessor = new CloudytraceStatisticsProcessor();
                }
            }

        }
        return statisticsProcessor;
    }

    /**
     * Constructing the instance is what fills the static service and builder fields that every
     * other method checks for null.
     */
    private CloudytraceStatisticsProcessor() {
        mStatisticsService = StatisticsService.getInstance();
        mBuild = new Build();
    }

    /**
     * 设置AppKey
     */
    public static Build setAppKey(String key) {
        // Called only for its side effect of making sure mStatisticsService and mBuild are set
        // before the key is stored.
        getInstance();
        mBuild.setAppKey(key);
        return mBuild;
    }

    /**
     * 设置机型
     */
    public static void setCellPhoneType(String type) {
        // Same guard as in every forwarding method below: with no prior setAppKey call, the
        // request is dropped silently instead of failing.
        if (mStatisticsService == null)
            return;
        mStatisticsService.setCellPhoneType(type);
    }

    /**
     * 设置SDK向哪个环境上报数据
     *
     * @param runMode 0-SIT, 1-PRD, 2-PRE
     */
    @Deprecated
    public static void setUrlsitOrprd(int runMode) {
        if (mStatisticsService == null)
            return;
        // The raw code goes to the service with no range check, so callers must pass 0, 1 or 2 as
        // documented.
        mStatisticsService.setServerEnv(runMode);
    }

    /**
     * 设置SDK向哪个环境上报数据
     */
    public static void setServerEnv(ServerEnv env) {
        if (mStatisticsService == null)
            return;
        // The ordinal serves as the environment code, so SIT, PRD and PRE map to 0, 1 and 2 by
        // declaration order. Reordering the enum would change what is sent.
        mStatisticsService.setServerEnv(env.ordinal());
    }

    /**
     * activity 在resume 中使用
     */
    public static void onResume(Context context) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.onPageResume(context, null);
    }

    /**
     * 页面resume时调用，可指定页面名称
     */
    public static void onResume(Context context, String pageName) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.onPageResume(context, pageName);
    }

    /**
     * activity 在pause 中使用
     */
    public static void onPause(Context context) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.onPause();
    }

    /**
     * 设置页面埋点
     *
     * @param traceName 页面跟踪名称
     */
    public static void setPageTraceName(Context context, String traceName) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.recordPage(context, traceName);
    }

    /**
     * 设置性能数据
     */
    public static void setPerfData(String interfaceName, String c2c,
                                   String payload, String payload2, String payload3) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.addPerfRecord(interfaceName, c2c, payload, payload2,
                payload3);
    }

    /**
     * 设置自定义数据
     */
    public static void setCustomData(String pageflag, String obj, Object result, boolean isExceptionCrash) {
        if (mStatisticsService == null)
            return;
        // Overloads without paramIndex send an empty string for it, and those without
        // isNeedEncrypt send false, so all six end in the same addCustomRecord call.
        mStatisticsService.addCustomRecord(pageflag, "", obj, result, false);
    }

    /**
     * 设置自定义数据
     */
    public static void setCustomData(String pageflag, String obj, Object result) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.addCustomRecord(pageflag, "", obj, result, false);
    }

    /**
     * 设置自定义数据
     */
    public static void setCustomData(String pageflag, String obj,
                                     Object result, boolean isExceptionCrash, boolean isNeedEncrypt) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.addCustomRecord(pageflag, "", obj, result, isNeedEncrypt);
    }

    /**
     * 设置自定义数据
     */
    public static void setCustomData(String pageflag, String paramIndex,
                                     String obj, Object result, boolean isExceptionCrash, boolean isNeedEncrypt) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.addCustomRecord(pageflag, paramIndex, obj, result, isNeedEncrypt);
    }

    /**
     * 设置自定义数据
     */
    public static void setCustomData(String pageflag, String paramIndex,
                                     String obj, Object result, boolean isExceptionCrash) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.addCustomRecord(pageflag, paramIndex, obj, result, false);
    }

    /**
     * 设置自定义数据
     */
    public static void setCustomData(String pageflag, String paramIndex,
                                     String obj, Object result) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.addCustomRecord(pageflag, paramIndex, obj, result, false);
    }

    /**
     * 设置业务异常：比如网络异常
     */
    public static void setBusiExceptionData(String pageflag, String result,
                                            String source, String extend1, String extend2, String extend3,
                                            String extend4, String extend5, String extend6) {
        if (mStatisticsService == null)
            return;

        // Unlike the other forwarders, failures from the service are caught and logged through
        // StatisticsLog, so an error while recording a business exception never reaches the
        // caller.
        try {
            mStatisticsService.addEventRecord(pageflag, result, source, extend1,
                    extend2, extend3, extend4, extend5, extend6);
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("Set business error that happen exception: " + e.toString());
        }
    }

    /**
     * 设置用户ID
     */
    public static void setUserId(String userID) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.setUserId(userID);
    }

    /**
     * 设置用户ID信息
     *
     * @param userID      用户id
     * @param userName    用户名
     * @param userContact 用户联系方式
     */
    public static void setUserId(String userID, String userName, String userContact) {
        if (mStatisticsService == null)
            return;
        // The two setUserId overloads reach different service calls: setUserId for a bare ID,
        // setUserInfo when name and contact are also given.
        mStatisticsService.setUserInfo(userID, userName, userContact);
    }

    /**
     * 无网络请求的采样率
     *
     * @param noResUrl 无网络请求
     */
    @Deprecated
    public static void setNoResUrlSamplingRate(int noResUrl) {
        if (mStatisticsService == null)
            return;
        // Writes the ratio into the settings object held by the service, not onto the service
        // itself.
        mStatisticsService.getSettings().setNoresRatio(noResUrl);
    }

    /**
     * 有网络请求的采样
     *
     * @param resUrl 有网络请求
     */
    @Deprecated
    public static void setResUrlSamplingRate(int resUrl) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.getSettings().setResRatio(resUrl);
    }

    /**
     * 是否加速
     */
    public static void setWebViewFaster(boolean result) {
        // Needs no initialization, because the flag is written straight to MAAGlobal, so it may be
        // set before setAppKey.
        MAAGlobal.webViewFaster = result;
    }

    /**
     * 获取页面来源请求头的Key
     */
    public static String getPageHeaderKey() {
        // Constant header name, available without initialization.
        return "sn_page_source";
    }

    /**
     * 应用启动时间和类型
     */
    public static void setAppLaunchTimeData(AppLaunchType launchType,
                                            String launchStartTime, long launchEndTime) {
        if (mStatisticsService == null)
            return;
        // Negative end times are clamped to 0, so -15 becomes 0. A null launch type falls back to
        // AppLaunchType.icon, so the service never receives either value.
        if (launchEndTime < 0) {
            launchEndTime = 0;
        }
        if (launchType == null) {
            launchType = AppLaunchType.icon;
        }
        mStatisticsService.addLaunchRecord(launchType, launchStartTime,
                launchEndTime);
    }

    /**
     * 模块调用耗时 接口
     */
    public static String moduleStart(String module, String type) {
        // Returns null when not initialized, so callers must handle a null result as well as
        // whatever string the service returns.
        if (mStatisticsService == null)
            return null;
        return mStatisticsService.moduleStart(module, type);
    }

    /**
     * 本地包资源等初始化
     */
    public static void setModuleInitTimeData(ModuleDataType type, String data) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.setModuleInitTimeData(type, data);

    }

    /**
     * 设置模块时间
     */
    public static void setModuleTime(String sessionID, long initStartTime,
                                     long initEndTime, long ocuStartTime, long ocuEndTime,
                                     long dispCall4ShowTime, long jsTryCatchTime) {
        if (mStatisticsService == null)
            return;

        mStatisticsService.setModuleTime(sessionID, initStartTime,
                initEndTime, ocuStartTime, ocuEndTime, dispCall4ShowTime,
                jsTryCatchTime);
    }

    /**
     * 上传日志文件
     */
    public static void uploadLogFile(final String email, final Object appVer,
                                     boolean isCloud, boolean isCrash, boolean isForce, CloudytraceLogFileUploadListener listener) {
        if (mStatisticsService == null)
            return;
        // Both overloads fix the last two service flags at true and false. This one hands the
        // outcome to the listener and discards the returned value.
        mStatisticsService.uploadLog(email, appVer, isCloud, isCrash, isForce,
                true, false, listener);
    }

    /**
     * 上传日志文件
     */
    public static boolean uploadLogFile(final String email, final Object appVer,
                                        boolean isCloud, boolean isCrash, boolean isForce) {
        if (mStatisticsService == null)
            return false;
        // Same call with no listener, returning the service's result directly, or false before
        // initialization.
        return mStatisticsService.uploadLog(email, appVer, isCloud, isCrash, isForce,
                true, false, null);
    }

    /**
     * 缓存日志的大小
     */
    public static void setLogFileCacheSize(long cacheSize) {
        if (mStatisticsService == null)
            return;
        // Cache size is forwarded unchanged, with no bound applied here.
        mStatisticsService.setMaxFileSize(cacheSize);
    }

    /**
     * @param url          接口号
     * @param errorCode    异常编码
     * @param errorContent 异常信息
     * @param isforeverPost 是否强制上传
     * @return 上报结果，SDK未初始化时为false
     */
    public static boolean postNetcheck(String url, int errorCode,
                                       String errorContent, boolean isforeverPost) {
        if (mStatisticsService == null)
            return false;
        // Wraps the error in an ExceptionRecord, and isforeverPost sets its ignore-interval flag.
        // The result is whatever StatisticsUtils.needCheck decides for that record.
        ExceptionRecord mRecord = new ExceptionRecord(url, errorCode,
                errorContent);
        mRecord.setIgnoreInterval(isforeverPost);
        return StatisticsUtils.needCheck(mRecord);
    }

    /**
     * 获取有网络请求和无网络请求采样率
     */
    public static String getCustomSampling() {
        if (mStatisticsService == null)
            return null;
        // Returns the settings' custom configuration string, or null before initialization.
        return mStatisticsService.getSettings().getCustomConf();
    }

    /**
     * 设置位置信息
     *
     * @param latitude   纬度
     * @param mLongitude 经度
     * @param cLatitude  国测局用的纬度
     * @param cLongitude 国测局用的经度
     */
    public static void setCustomLocation(String latitude, String mLongitude,
                                         String cLatitude, String cLongitude, String lbsAddress, String lbsCountry) {
        if (mStatisticsService == null)
            return;
        mStatisticsService.setLocation(latitude, cLongitude, mLongitude, cLatitude, lbsAddress, lbsCountry);
    }

    /**
     * 本地日志采样结果，是否上传日志文件
     */
    public static boolean isLogFileSampling(boolean isUrgent) {
        if (mStatisticsService == null)
            return false;
        // Urgent requests use the urgent-log sampling decision, and all others use the normal one.
        if (isUrgent) {
            return mStatisticsService.shouldSampleUrgentLog();
        } else {
            return mStatisticsService.shouldSampleNormalLog();
        }
    }

    /**
     * 配置初始化
     */
    public static class Build {

        /**
         * 应用标识
         */
        private String appKey;

        /**
         * 当前所属渠道
         */
        private String channel;

        /**
         * 更新最新的参数，默认更新
         */
        private boolean isUpdateRatio = true;

        /**
         * 是否开启定位服务
         */
        private boolean isEnableLocation = true;

        /**
         * 是否打印日志
         */
        private boolean isDebug;

        /**
         * 上报环境 (0-SIT,1-PRD,2-PRE)，默认PRD
         */
        private int serverEnv = ServerEnv.PRD.ordinal();

        /**
         * 初始化结果监听
         */
        private InitResultListener initResultListener;

        /**
         * 代理或者加密字符串
         */
        private String proxyParameter;

        /**
         * maa加速 key
         */
        private String maaKey;

        /**
         * 是否开启dns加速
         */
        private boolean isDnsFastest = false;

        /**
         * 是否开启http加速
         */
        private boolean isHttpFastest = false;

        /**
         * 是否开启https加速
         */
        private boolean isHttpsFastest = false;

        /**
         * Mode passed unchanged to MAAGlobal.setEncrypt in start. It stays 0 unless
         * setProxyOrEncrypt changes it.
         */
        private int encrypt = 0;

        /**
         * 是否捕捉Crash
         */
        private boolean isCatchCrash = true;

       /**
         * 是否捕获NativeCrash
         */
        private boolean isCatchNativeCrash = true;

        /**
         * Callback handed to the service during start; it stays null unless setStatisticsListener
         * is called.
         */
        private CloudytraceListener listener;

        /**
         * Each setter stores one value and returns this so calls can be chained. Nothing takes
         * effect until start.
         */
        public Build setAppKey(String key) {
            this.appKey = key;
            return this;
        }

        /**
         * 是否重新获取提升参数
         */
        public Build setIsUpdateRatio(boolean isUpdateRatio) {
            // Defaults to true; start passes it to setAutoRetryEnabled.
            this.isUpdateRatio = isUpdateRatio;
            return this;
        }

        /**
         * 设置渠道
         */
        public Build setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 代理值
         */
        public Build setProxyParameter(String proxy) {
            this.proxyParameter = proxy;
            return this;
        }

        /**
         * 设置回调接口
         */
        public Build setStatisticsListener(CloudytraceListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 开启定位
         */
        public Build enableLocation(boolean isEnableLocation) {
            this.isEnableLocation = isEnableLocation;
            return this;
        }

        /**
         * 是否开启日志
         */
        public Build enableDebug(boolean isDegub) {
            this.isDebug = isDegub;
            return this;
        }

        /**
         * SDK向哪个环境上报数据 0-SIT, 1-PRD, 2-PRE
         */
        @Deprecated
        public Build setUrlsitOrprd(int isUrlisOrPrd) {
            // Stored as given without validation; start forwards it to setServerEnv.
            this.serverEnv = isUrlisOrPrd;
            return this;
        }

        /**
         * SDK上报环境 (SIT,PRD,PRE)
         */
        public Build setEnv(ServerEnv env) {
            this.serverEnv = env.ordinal();
            return this;
        }

        /**
         * 代理或者加密，默认为0
         */
        public Build setProxyOrEncrypt(int isEncrypt) {
            this.encrypt = isEncrypt;
            return this;
        }

        /**
         * 设置MAAkey
         */
        public Build setMAAKey(String maaKey) {
            this.maaKey = maaKey;
            return this;
        }

        /**
         * 是否开启Dns加速
         */
        public Build enableDnsAccelerate(boolean isDnsFastest) {
            this.isDnsFastest = isDnsFastest;
            return this;
        }

        /**
         * 是否开启HTTP加速
         */
        public Build enableHttpAccelerate(boolean httpFastest) {
            this.isHttpFastest = httpFastest;
            return this;
        }

        /**
         * 是否开启HTTPS加速
         */
        public Build enableHttpsAccelerate(boolean httpsFastest) {
            this.isHttpsFastest = httpsFastest;
            return this;
        }

        /**
         * 是否开启crash监听功能
         */
        public Build enableCrash(boolean isCatchCrash) {
            this.isCatchCrash = isCatchCrash;
            return this;
        }

        /**
         * 是否捕获NativeCrash
         */
        public Build enableNativeCrash(boolean isCatchNativeCrash) {
            this.isCatchNativeCrash = isCatchNativeCrash;
            return this;
        }

        /**
         * Requires mStatisticsService to be set, which happens only through the static setAppKey.
         * The steps below run in a fixed order against that shared service.
         */
        public void start(Context context) {

            /*
             * 是否打印日志
			 */
            mStatisticsService.setDebugMode(isDebug);

            /*
             * 是否捕捉 crashs
			 */
            mStatisticsService.setDataCollectEnabled(isCatchCrash);
            /*
             * 是否捕捉 NativeCrash
             */
            mStatisticsService.setNativeCrashEnabled(isCatchNativeCrash);

			/*
             * 设置 AppKey
			 */
            mStatisticsService.setAppKey(appKey);
			/*
			 * 初始化SDK
			 */
            mStatisticsService.init(isEnableLocation, context
                    .getApplicationContext());

			/*
			 * 是否开启重新获取采集比率
			 */
            mStatisticsService.setAutoRetryEnabled(isUpdateRatio);

            /*
             * 设置回调事件
             */
            mStatisticsService.setListener(listener);

            // Only null is rejected, so an empty key passes. The check comes after setAppKey, init
            // and setListener, so those calls have already run with the null key when the
            // RuntimeException is thrown.
            if (appKey == null) {
                throw new RuntimeException("appkey can not be empty!!");
            }

			/*
             * 设置上传数据的渠道
			 */
            if (channel != null) {
                // Channel and proxy are applied only when set. Otherwise no call is made, and the
                // service and MAAGlobal keep what they already hold.
                mStatisticsService.setChannel(channel);
            }

            // The environment is applied after init, and it is PRD (1) unless setEnv or
            // setUrlsitOrprd changed it.
            mStatisticsService.setServerEnv(serverEnv);

            if (proxyParameter != null) {
                MAAGlobal.setProxyParameter(proxyParameter);
            }

            // The encryption mode is always written, so a start without setProxyOrEncrypt sets it
            // to 0.
            MAAGlobal.setEncrypt(encrypt);

            // MaaUrlConnector receives the context as passed, while TaskManager2 below receives
            // its application context.
            MaaUrlConnector.init(context, isDebug, isDnsFastest,
                    isHttpFastest, isHttpsFastest, maaKey);

            // The application context is stored instead of the passed one, so an Activity given to
            // start is not what TaskManager2 keeps.
            TaskManager2.getInstance().setContext(context.getApplicationContext());

        }

    }
}
