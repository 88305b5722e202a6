/*
 * Keeps one shared state object for the speech SDK and passes app settings to a CommonInterface
 * control object. startUp parses the app info JSON on the calling thread, then a background thread
 * sets up logging and the context and registers a library-loading callback. Once the library
 * loads, that callback initialises the semantic engine and the QUA string, then starts a
 * low-priority looper. The looper starts or cancels uploading of the wakeup buffer, based on a
 * network-type mask that aisdkSetConfig records. Most setters send string values through
 * aisdkSetConfig, which also updates that wakeup state.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ai.sdk.config.AIConfig;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.log.LogConfig;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.settings.WakeupConfig;
import com.tencent.ai.sdk.utils.EncodedFileUtils;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NetworkUtil;
import com.tencent.ai.sdk.utils.VersionInfo;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Only one instance is created through getInstance. Its fields are read both by the loading
 * callback and by later setter calls, so settings given before startUp finishes, such as sp or
 * vendor, are applied once the library loads.
 */
public class SpeechManager {
    private final static String TAG = "SpeechManager";

    /**
     * Levels 1 to 5 are passed unchanged as the level argument of setOfflineLogLevel.
     */
    public static final int VOICE_OFFLINE_LOG_LEVEL_NONE = 1;
    public static final int VOICE_OFFLINE_LOG_LEVEL_ERROR = 2;
    public static final int VOICE_OFFLINE_LOG_LEVEL_WARN = 3;
    public static final int VOICE_OFFLINE_LOG_LEVEL_INFO = 4;
    public static final int VOICE_OFFLINE_LOG_LEVEL_DEBUG = 5;
    
    /**
     * Passed as the timeFomat argument of setOfflineLogLevel.
     */
    public static final int VOICE_OFFLINE_TIME_FOMAT_NOMAL = 1;
    public static final int VOICE_OFFLINE_TIME_FOMAT_MM = 2;

    private static SpeechManager sInstance = null;
    /**
     * The two commands are sent under AISDK_CONFIG_WAKEUP_BUFFER_CONTROL by
     * startUploadWakeupBuffer and cancelUploadWakeupBuffer.
     */
    private static String WAKEUP_CMD_DO_UPLOAD = "1";
    private static String WAKEUP_CMD_CANCEL_UPLOAD = "2";
    private String packageName;
    private String productName;
    private String chanel;
    private String vendor;
    private String extraLib;
    /**
     * Taken from "shared_guid" in the app info, which defaults to true. When false,
     * updateSemanticConfig passes an empty GUID path to init.
     */
    private boolean mIsSharedGuid = true;
    private boolean isManualMode = false;
    private boolean isFullMode = false;
    private boolean mStartup = false;
    private Context mContext;
    private CommonInterface mControl;

    /**
     * The response-speech version. It is sent in setAiConfig at load time and again whenever
     * setRespSpeakVersion is called.
     */
    private int sp = 1;

    /**
     * A bit mask compared with canUpload's flag: bit 1 matches network state 1, and bit 2 matches
     * states 3 or 4. It is set only by setWakeupConfig and read back directly by aisdkGetConfig.
     */
    private int mWakeupUploadingNet = 0;//上传的网络条件
    private HandlerThread mWakeupBufferHandleThread;
    private Handler mWakeupBufferHandler;

    private SpeechManager(){
    }

    private boolean isPcm;
    private boolean savePcm;

    /**
     * Uses double-checked locking on the class object, so concurrent first callers still create
     * one instance.
     */
    public static SpeechManager getInstance() {
        if(sInstance == null){
            synchronized (SpeechManager.class){
                if(sInstance == null){
                    sInstance = new SpeechManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A single callback object is registered with the native control after a successful init.
     * addCallback and removeCallback add and remove handlers on it by id.
     */
    private TVSCallBack mCallback = new TVSCallBack();

    /**
     * Returns at once, and the result arrives through callback. A second call after a successful
     * start reports true without initialising again. Calls that are still waiting for the library
     * each register their own loading callback.
     */
    public void startUp(@NonNull final Context context, @NonNull String appInfo, @NonNull final LoadingCallback callback) {
        // Runs on the caller's thread before the background thread starts, so AIConfig already
        // holds the key, token and device fields when updateSemanticConfig reads them.
        parseAppInfo(appInfo);
        if(mControl == null){
            mControl = new CommonInterface();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A non-null mContext means an earlier start succeeded, or is still past this
                // point. It is checked once outside the lock and again inside it.
                if (mContext != null) {
                    if (callback != null) {
                        callback.onLoadFinished(true);
                    }
                    return;
                }
                synchronized (SpeechManager.class) {
                    if (mContext != null) {
                        if (callback != null) {
                            callback.onLoadFinished(true);
                        }
                        return;
                    }
                    //初始日志模块
                    LogConfig.getInstance().init(context);
                    // Stores the application context rather than the caller's, so the singleton
                    // does not hold an Activity.
                    mContext = context.getApplicationContext();
                    packageName = mContext.getPackageName();
                    getCommonControl();
                    //设置library加载的回调
                    CommonInterface.setLoadingCallback(new LoadingCallback() {
                        @Override
                        public void onLoadFinished(boolean isSuccess) {
                            if(!isSuccess){
                                callback.onLoadFinished(isSuccess);
                                return;
                            }

                            // Resets the forced-online flag that setTestEnvironment may have set,
                            // before the environment manager initialises.
                            EnvironmentManager.setForceOnline(false);
                            EnvironmentManager.getInstance().init();

                            int semanticResult = updateSemanticConfig();
                            // Runs even when the semantic init failed, so the QUA, response
                            // version and channel are still pushed to the control.
                            setAiConfig();

                            if(semanticResult != 0){
                                // Clearing the context lets a later startUp call run the whole
                                // initialisation again instead of reporting success early.
                                mContext = null;
                                if(callback != null){
                                    callback.onLoadFinished(false);
                                }
                            } else {
                                //进行识别的配置,这里需要加载一次
                                TsrConfigManager.getInstance().loadConfig();

                                if(callback != null){
                                    callback.onLoadFinished(true);
                                }
                            }
                            //定期检查唤醒数据上传
                            if (mWakeupBufferHandleThread == null && mWakeupBufferHandler==null) {
                                mWakeupBufferHandleThread = new HandlerThread("wakeupUpload",
                                        Thread.MIN_PRIORITY);
                                SpeechManager.this.mWakeupBufferHandleThread.start();
                                if (mWakeupBufferHandleThread.getLooper() != null) {
                                    mWakeupBufferHandler = new Handler(mWakeupBufferHandleThread.getLooper());
                                    mWakeupBufferHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            doWakeupUploadTick();
                                        }
                                    }, 60 * 1000L);
                                }
                            }

                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Returns 0 on success. It returns -2 if AIConfig has no key, and returns a native error code
     * unchanged. When init succeeds, it returns the result of registering mCallback.
     */
    private int updateSemanticConfig() {
        if (!AIConfig.isConfigured()) {
            LogUtils.d(TAG, "Load AppKey failed!");
            return -2;
        }

        //语义接口配置初始化
        String appKey = AIConfig.getAppKey();
        String appTocken = AIConfig.getToken();
        String deviceSerialNum = AIConfig.getDeviceSerialNum();
        LogUtils.d(TAG, "AppKey = " + appKey + ", deviceSerialNum=" + deviceSerialNum);

        getCommonControl();
        // Calling getCommonControl just before this ensures a control object exists. The
        // load-success check is static, though.
        if (!CommonInterface.isLoadSuccess()) {
            //error 语义库加载失败
            return 20002;
        }
        File path = EncodedFileUtils.getSdcardDir();
        if (path == null) {
            return 10103;
        } else {
            // For example, the package "a.b" gives "<sdcard>/Android/data/a.b/files". It reads
            // mContext, so it must run only after startUp has set it.
            String dicPath = path.getAbsolutePath() + "/Android/data/" + mContext.getPackageName() + "/files";
            String guidPath = "";
            if (mIsSharedGuid) {
                guidPath = path.getAbsolutePath() + "/dobby/aiguid";
            }

            int ret = getCommonControl().init(dicPath, guidPath,
                            appKey,
                            appTocken,
                            deviceSerialNum);
            if(ret != 0){
                return ret;
            } else {
                LogUtils.d(TAG, "aisdkInit success!");
                // The shared mCallback is registered only after init returns 0.
                return getCommonControl().setCallback(mCallback);
            }
        }
    }

    /**
     * Before startUp sets a context, this returns a fixed string without calling the native layer.
     */
    public String getGuidStr(){
        if(mContext == null){
            return "00000000000000000000000000000000";
        }

        return aisdkGetConfig(CommonConfig.AISDK_CONFIG_GUID);
    }

    public String getExtraLib(){
        return extraLib;
    }

    public String getQua(){
        if(mContext == null){
            return "";
        }
        return aisdkGetConfig(CommonConfig.AISDK_CONFIG_QUA);
    }

    public TVSCallBack getTVSCallback(){
        return mCallback;
    }

    /**
     * The vendor and product come from the app info or from an earlier setAiQua call. The return
     * value is always 0.
     */
    private int setAiConfig(){
        LogUtils.d(TAG, "QUA message: productName = " + productName +
                " - version = " + VersionInfo.getVersion() +
                " - versionNum = " + VersionInfo.getVersionNum() +
                " - packageName = " + packageName +
                " - device = " + AIConfig.getDeviceName());

        getCommonControl().setQUA("ADR", vendor, productName,
                VersionInfo.getVersionNum(), packageName, AIConfig.getDeviceName());
        getCommonControl().setRspVersion(sp);
        // The channel is sent only when "CHID" was present and non-empty.
        if(!TextUtils.isEmpty(chanel)){
            getCommonControl().setChannel(chanel);
        }
        aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_ENABLE_CALCULATE_VOLUME, "1");
        return 0;
    }

    /**
     * 设置离线语音日志信息级别
     * @param level  日志级别
     * @param timeFomat 时间格式
     */
    public int setOfflineLogLevel(int level, int timeFomat){

        // Passes the current context, which stays null until startUp's background thread has run.
        return VoiceLogManager.getInstance().init(mContext, level, timeFomat);
    }

    /**
     * Returns 10106 both for a null argument and for a non-zero native result.
     */
    public int setAppKeyAndAccessToken(String appkey, String accessToken) {
        if (appkey == null || accessToken == null) {
            return 10106;
        }
        // The key and token are stored in AIConfig before the native call, so they stay there even
        // if the call fails.
        AIConfig.setAppKeyAndToken(appkey, accessToken);
        int ret = aisdkSetConfig(CommonConfig.AISDK_CONFIG_APP_KEY_AND_TOKEN, appkey + "|" + accessToken);
        // On success, the config is stored again together with the current device name and serial
        // number.
        if (ret == 0) {
            AIConfig.setConfig(appkey, accessToken, AIConfig.getDeviceName(), AIConfig.getDeviceSerialNum());
            return 0;
        }
        return 10106;
    }

    /**
     * @param vendorName  vendor
     * @param product     product
     * @param device      setdevice
     */
    public int setAiQua(String vendorName, String product, String device){
        return setAiQua(vendorName, product, device, null, null);
    }

    /**
     * @param vendorName	厂商名称
     * @param product   	产品名称
     * @param device      	设备名称
     * @param version       版本号
     * @param versionNum  	版本号
     */
    public int setAiQua(String vendorName, String product, String device, String version, String versionNum){
        // Null product or vendor becomes "" and replaces any value taken from the app info.
        productName = product == null ? "" : product;
        vendor = vendorName == null ? "" : vendorName;
        AIConfig.setDeviceName(device);
        // When version is null, the default versionNum from VersionInfo fills the version slot of
        // the QUA.
        getCommonControl().setQUA("ADR", vendor, productName, version==null ? VersionInfo.getVersionNum() : version, packageName, AIConfig.getDeviceName());
        aisdkSetConfig(CommonConfig.AISDK_CONFIG_APP_VERSION_NUM, versionNum==null ? VersionInfo.getVersionNum() : versionNum);
        return 0;
    }

    /**
     * @param serialNum      the Device Serial Number
     * @param imei      the Device imei Number
     * @param mac      the Device mac Number
     * @param androidId      the Device Android ID
     * @param guid      the GUID passed in by the integrator; if empty, the current GUID is used
     */
    @Deprecated
    public int setAiDeviceInfo(String serialNum, String imei, String mac, String androidId, String guid){
        // Empty or null fields become "". An empty GUID is replaced by getGuidStr, which before
        // startUp gives the fixed string instead of the native GUID.
        if(TextUtils.isEmpty(serialNum)){
            serialNum = "";
        }
        if(TextUtils.isEmpty(imei)){
            imei = "";
        }
        if(TextUtils.isEmpty(mac)){
            mac = "";
        }
        if(TextUtils.isEmpty(androidId)){
            androidId = "";
        }
        if(TextUtils.isEmpty(guid)){
            guid = getGuidStr();
        }

        AIConfig.setDeviceSerialNum(serialNum);
        return getCommonControl().setAiDeviceInfo(serialNum, imei, mac, androidId, guid);
    }

    /**
     * 设置响应音的版本
     * @param sp
     */
    public void setRespSpeakVersion(int sp) {
        // Stored first so the value survives into setAiConfig if the library loads later.
        this.sp = sp;
        getCommonControl().setRspVersion(this.sp);
    }

    /**
     * 设置语义返回超时时间
     * @param time  超时时间
     */
    public int setReqTimeout(int time){
        return aisdkSetConfig(CommonConfig.AISDK_CONFIG_REQ_TIMEOUT,time+"");
    }

    /**
     * 作为保留手动模式，默认为否
     * @param isManualMode
     */
    public void setManualMode(boolean isManualMode) {
        this.isManualMode = isManualMode;
    }

    public boolean getIsManualMode(){
        return this.isManualMode;
    }

    public void setFullMode(boolean isFullMode){
        this.isFullMode = isFullMode;
    }

    public boolean getIsFullMode(){
        return this.isFullMode;
    }

    /**
     * Reads fields from the "info" object. A missing string field yields "", and a missing
     * "shared_guid" yields true.
     */
    private void parseAppInfo(String resultStr){
        try {
            JSONObject baseObj = new JSONObject(resultStr);
            JSONObject info = baseObj.optJSONObject("info");
            productName = info.optString("productName");
            chanel = info.optString("CHID");
            String appKey = info.optString("appkey");
            String appToken = info.optString("token");
            String deviceName = info.optString("deviceName");
            String deviceSerialNum = info.optString("deviceSerialNum");
            vendor = info.optString("vendor");
            // An absent or empty vendor falls back to a fixed default.
            if (TextUtils.isEmpty(vendor)) {
                //默认vendor为tencent
                vendor = "tencent";
            }
            extraLib = info.optString("extra_lib");
            mIsSharedGuid = info.optBoolean("shared_guid", true);
            AIConfig.setConfig(appKey, appToken, deviceName, deviceSerialNum);
        } catch (Exception e){
        }
    }

    /**
     * 设置识别的领域ID
     * @param domainId
     */
    public int setAsrDomain(int domainId){
        return aisdkSetConfig(CommonConfig.AISDK_CONFIG_ASR_DOMAIN, String.valueOf(domainId));
    }

    /**
     * 设置当前的位置
     * @param location
     */
    public void setCurrentLocation(Location location){
        aisdkSetConfig(CommonConfig.AISDK_CONFIG_LBS_DATA,
                location.getLongitude() + "|" + location.getLatitude());
    }

    /**
     * 设置静音超时时间，大于5000才会生效
     * @param silence
     */
    public void setSilenceTimeout(int silence){
        // Only values above 5000 are applied. For example, 6000 is stored and sent, while 5000 is
        // ignored. The value sent is the one read back from TsrConfigManager.
        if(silence > 5000){
            TsrConfigManager.getInstance().setTimeout(silence);
            aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT, String.valueOf(TsrConfigManager.getInstance().getTimeout()));
        }
    }

    /**
     * 设置是否忽略wakeup返回
     * @param ignore
     */
    public void setIfIgnoreWakeupWhenReco(boolean ignore){
        // Sent to the native side as "1" or "0", taken from the value TsrConfigManager holds.
        TsrConfigManager.getInstance().setIgnoreWakeup(ignore);
        aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_IGNORE_WAKEUP_WHEN_RECO, String.valueOf(TsrConfigManager.getInstance().isIgnoreWakeup()?1:0));
    }

    /**
     * 设置buffer记录的时间，不小于500才会生效
     * @param silenceTime
     */
    public void setSilenceTime(int silenceTime){
        // Values of 500 and above are applied, so 499 is ignored and 500 is sent.
        if(silenceTime >= 500){
            TsrConfigManager.getInstance().setBufferSize(silenceTime);
            aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SIL_TIME, String.valueOf(TsrConfigManager.getInstance().getBufferSize()));
        }
    }


    /**
     * @param display 日志打印开关
     */
    public void setDisplayLog(boolean display){
        LogUtils.setDisplayLog(display);
    }

    /**
     * 日志打印开关
     *
     * @param isForce 是否强制输出
     */
    public void setForceLog(boolean isForce){
        LogUtils.setForceLog(isForce);
    }

    /**
     * set test environment
     *
     * @param isTest isTest
     *               true is test,false is online
     */
    public void setTestEnvironment(boolean isTest){
        // Also maps true to type "1" and false to type "0" for setEnvironment.
        EnvironmentManager.setForceOnline(isTest);
        this.setEnvironment(isTest ? "1" : "0");
    }

    /**
     * 设置环境变量
     *
     * @param type 环境类型："0"、"1" 或 "2"
     */
    public void setEnvironment(String type){
        // Any type other than "0", "1" or "2" is dropped without a call or a return code.
        if(TextUtils.equals(type, "0") || TextUtils.equals(type, "1") || TextUtils.equals(type, "2")){
            int ret = aisdkSetConfig(CommonConfig.AISDK_CONFIG_ENV_TYPE, type);
            LogUtils.d(TAG, "setEnvironment type is "+type + ", ret is "+ret);
        }
    }

    /**
     * 沙盒环境开关
     * @param isSaneBox
     */
    public void setSandBox(boolean isSaneBox) {
        String boxSetConfigStr = isSaneBox?"1":"0";
        int ret = aisdkSetConfig(CommonConfig.AISDK_CONFIG_OPEN_SANDBOX, boxSetConfigStr);
        LogUtils.d(TAG, "setSandBox is "+isSaneBox + ", ret is "+ret);
    }

    /**
     * @param key keys @class CommonInterface
     * @param value
     */
    public int aisdkSetConfig(int key, String value){
        // The native result is returned even when it is non-zero. The wakeup state below is still
        // updated in that case.
        int ret = getCommonControl().setConfig(key, value);
        //key 12 的值含有 token，不输出到日志
        LogUtils.d(TAG, "aisdkSetConfig key is "+key + "-- value is " + (key == CommonConfig.AISDK_CONFIG_APP_KEY_AND_TOKEN ? "***" : value) + " -- ret is "+ret);
        // This side effect means a setting of AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE or
        // AISDK_CONFIG_WAKEUP_BUFFER_SAVING_ENABLED from any caller also changes the upload
        // scheduler.
        setWakeupConfig(key, value);
        return ret;
    }

    public String aisdkGetConfig(int key){

        // This key is answered from the Java-side mask, not from the native config.
        if (key == WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE) {//当前上传网络条件
            return mWakeupUploadingNet + "";
        } else {
            return getCommonControl().getConfig(key);
        }

    }

    public void addCallback(int id, Handler.Callback callback){
        mCallback.addCallback(id, callback);
    }

    public void removeCallback(int id){
        mCallback.removeCallback(id);
    }

    public static Context getApplication(){
        return getInstance().getContext();
    }
    
    public String getLinuxVersion(){
        return getCommonControl().getVersion();
    }

    public String getPackageName(){
        return packageName;
    }

    public String getProductName(){
        return productName == null ? "" : productName;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Only clears the context, which lets a later startUp initialise again. The control object and
     * the upload looper are kept.
     */
    public void destory(){
        synchronized(SpeechManager.class){
            if(mContext == null){
                return;
            }
            mContext = null;
        }
    }

    public boolean isSavePcm(){
        return savePcm;
    }

    public void setSavePcm(boolean savePcm){
        this.savePcm = savePcm;
    }

    public boolean isPcm(){
        return isPcm;
    }

    public void setPcm(boolean isPcm){
        this.isPcm = isPcm;
    }

    public List<String[]> getLogPaths(Context context){
        return null;
    }

    public void doLogReport(Context context){}

    public void doLogZip(Context context){}

    public void clearReportLog(Context context){}

    /**
     * 判断当前网络条件是否符合
     */
    private boolean canUpload() {
        int uploadingFlag = 0;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            int network = NetworkUtil.getNetworkState(mContext);
            if (network == 1) {
                uploadingFlag = 1;
            } else if (network == 3 ||
                    network == 4) {
                uploadingFlag = 2;
            }
        }
        // A bitwise AND, so a mask of 3 allows both flags.
        return (uploadingFlag & mWakeupUploadingNet) != 0;
    }

    /**
     * Keeps the Java-side upload state in step with the config keys that pass through
     * aisdkSetConfig.
     */
    private void setWakeupConfig(int key, String value) {
        if (key == WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE) {//上传的网络条件
            // The value must be a decimal integer string. Anything else throws
            // NumberFormatException out of aisdkSetConfig.
            mWakeupUploadingNet = Integer.valueOf(value);
        } else if (key == WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_SAVING_ENABLED && TextUtils.equals(value, "1") && mWakeupBufferHandler!=null && mWakeupBufferHandleThread != null) {
            // Drops any pending delayed tick, so only one tick chain continues.
            mWakeupBufferHandler.removeCallbacksAndMessages(null);
            mWakeupBufferHandler.post(new Runnable() {
                @Override
                public void run() {
                    doWakeupUploadTick();
                }
            });
        }
    }

    /**
     * Each tick schedules the next, so a single chain runs on the looper thread. The chain ends
     * when the saving switch reads null or "0", and setWakeupConfig restarts it when saving is set
     * to "1".
     */
    private void doWakeupUploadTick() {
        //检查是否开启了唤醒上传
        String uploadSwitch = aisdkGetConfig(WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_SAVING_ENABLED);
        if (uploadSwitch == null || uploadSwitch.equals("0")) {
            return;
        }
        LogUtils.i(TAG, "doWakeupUploadTick: start");
        // When the network does not match the mask, any upload is cancelled and the next check
        // waits 10 minutes. Otherwise an upload is started and the check repeats after 1 minute.
        if (!canUpload()) {
            LogUtils.i(TAG, "doWakeupUploadTick: will cancel upload");
            cancelUploadWakeupBuffer();
            //待机10min 再check
            if (mWakeupBufferHandler != null && mWakeupBufferHandleThread != null) {
                mWakeupBufferHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doWakeupUploadTick();
                    }
                }, 1000 * 60 * 10);
            }
        } else {
            LogUtils.i(TAG, "doWakeupUploadTick: upload, delay to check again");
            startUploadWakeupBuffer();
            //待机1min，继续check
            if (mWakeupBufferHandler != null && mWakeupBufferHandleThread != null) {
                mWakeupBufferHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doWakeupUploadTick();
                    }
                }, 60 * 1000);
            }
        }
    }

    /**
     * 开始上传buffer
     */
    private void startUploadWakeupBuffer() {
        aisdkSetConfig(WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_CONTROL, WAKEUP_CMD_DO_UPLOAD);
    }

    /**
     * 取消上传
     */
    private void cancelUploadWakeupBuffer() {
        aisdkSetConfig(WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_CONTROL, WAKEUP_CMD_CANCEL_UPLOAD);
    }

    /**
     * Creates the control lazily, so setters that run before startUp still have an object to call.
     */
    private CommonInterface getCommonControl() {
        if(mControl == null){
            LogUtils.e(TAG, "CommonInterface is Null, Reinitialization!!!");
            mControl = new CommonInterface();
        }
        return mControl;
    }
}
