/*
 * Holds process-wide app state and helpers in one lazily created singleton: the Application
 * context, the cached logged-in user, location names, family and binding values, and wrappers
 * around SharedPreferences. setContext must run first, since it stores the context, creates the
 * remote map and activity list, checks connectivity, starts a one-shot location request when a
 * provider is on, and sets up the network caller, whose error listener can log the user out. Login
 * state moves between the in-memory user map and the "Configuration" preferences: getUserBean
 * rebuilds the user from preferences, saveAccount writes it, and logonOut clears it and broadcasts
 * a logout. Other methods read the APK manifest for a dex digest and look up process names.
 */
package com.mivaro.smarthome.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.liulishuo.filedownloader.FileDownloader;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.smarthome.AppConstants;
import com.mivaro.smarthome.commonlib.AppInfo;
import com.mivaro.smarthome.commonlib.DBConstants;
import com.mivaro.smarthome.commonlib.R;
import com.mivaro.smarthome.commonlib.model.DfpToken;
import com.mivaro.smarthome.commonlib.model.UserBean;
import com.mivaro.smarthome.commonlib.oupons.OdinManager;
import com.mivaro.smarthome.config.DebugOrRelease;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.picshowlibrary.ImageLoader;
import com.mivaro.smarthome.picshowlibrary.ImageShowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class ApplicationUtils {
    /**
     * Key under which installFinish stores the classes2.dex digest and needWait looks it up, in a
     * preferences file named after the app version.
     */
    protected static final String KEY_DEX2_SHA1 = "suning_smarthome_key_dex2_sha1";
    /**
     * Name of the preferences file used by every save and read helper here except
     * readEnableVibrateSPString.
     */
    public final String SHAREDNAME = "Configuration";
    /**
     * Computed once when the class loads, from the external storage root plus "/SmartHome";
     * APP_PICTURE_SAVE_PATH builds on it.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/SmartHome";
    /**
     * The only key of mStoreBean; the logged-in user is stored and looked up under it.
     */
    public final static String USER_BEAN = "userBean";

    public static final String APP_PICTURE_SAVE_PATH = BASE_DIR + "/savePic";

    /**
     * Preferences file name read by readEnableVibrateSPString, separate from SHAREDNAME.
     */
    public static final String ENABLE_VIBRATE_NAME = "enable_vibrate";
    public static String mIndoorTempDevice = "";
    public static String mIndoorPMDevice = "";
    public static String openedRemote_device_id = "";
    private Context context;
    /**
     * In-memory user cache, created in setContext if absent; a null value under USER_BEAN means no
     * user is logged in.
     */
    public HashMap<String, UserBean> mStoreBean;
    /**
     * Set by initCaller to the caller singleton and returned by getSuningCaller.
     */
    protected SuningCaller mCaller;
    public String mTemp, mWeather, mPM;
    protected String mideaModel;
    public String mCurrentFamilyId;
    protected String mFamilyId;
    public static long mLastAutoLoginTime = 0;
    public static long chekcOnLineTime = 0;
    public static boolean mForceUpgrade = false;
    public static boolean isFirstLogin = true;
    protected String cityCode;
    protected String sceneRecommendUrl;
    protected String bindDeviceResJson;
    protected String bindFailCode;
    protected long bindStartTime;
    protected String setNetwork;
    protected int h5Base;
    protected int store;
    protected String key;
    /**
     * Device id to function code pairs; every setContext call replaces it with a new empty map, so
     * putRemoteMap needs setContext to have run.
     */
    protected Map<String, String> remoteMap;
    protected DfpToken mDfpToken;
    protected ArrayList<Activity> activityList;
    public String mProvinceName;
    public String mCityName;
    public String mDistrictName;

    /**
     * The mLocation* names hold the last fix from the location listener, while mCityName can be
     * changed elsewhere and is reset to mLocationCityName on logout.
     */
    public String mLocationProvinceName;
    public String mLocationCityName;
    public String mLocationDistrictName;
    /**
     * Created in initBaiDuMap only when a location provider was on at setContext; otherwise it
     * stays null.
     */
    protected LocationClient mLocationClient;

    /**
     * 是否需要动态请求权限  大于等于6.0的系统需要动态请求
     */
    boolean isMoreM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    /**
     * 版本更新  全局变量 类型
     */
    public boolean updateTypeAll = false;

    /**
     * Private, so the only instance is the one held by InnerClass.
     */
    private ApplicationUtils() {
    }

    // 内部类实现单例
    private static class InnerClass {
        /**
         * The JVM initializes this holder on first access, so the instance is created on the first
         * getInstance call, and class initialization makes that happen once even across threads.
         */
        private static ApplicationUtils applicationUtils = new ApplicationUtils();
    }

    //获取ApplicationUtils实例
    public static ApplicationUtils getInstance() {
        return InnerClass.applicationUtils;
    }

    /**
     * Log output and debug mode are switched on only when the log flag is set, and before init so
     * they apply to it; ARouter navigation needs this call first.
     */
    public void initARouter(Application application) {
        if (SuningLog.logEnabled) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }

        ARouter.init(application);
    }

    /**
     * Must run before the other instance methods, which all use context. Each call replaces
     * remoteMap and activityList with empty ones and re-runs initCaller, while an existing
     * mStoreBean is kept.
     */
    public void setContext(Application mContext) {
        this.context = mContext;
        remoteMap = new HashMap<String, String>();
        activityList = new ArrayList<>();
        if (mStoreBean == null) {
            mStoreBean = new HashMap<String, UserBean>();
        }
        // A one-time snapshot of connectivity at startup, stored in AppInfo.hasNet.
        AppInfo.hasNet = getInstance().isNetworkConnected();
        if (!DebugOrRelease.getDebugOrRelease().equals(SmartHomeConfig.Env.PRD)) {
            SuningLog.logEnabled = true;
        } else {
            SuningLog.logEnabled = true;
        }
        // Location is requested only if GPS or the network provider is on; otherwise
        // mLocationClient stays null and the city names stay unset.
        if (isOPen(mContext)) {
            initBaiDuMap();
        }
        initCaller();
        TipToast.init(mContext);
    }

    /**
     * Casts context to Application, so setContext must have run first; sets up routing, the
     * download library and the image loading hook.
     */
    public void initOther() {
        initARouter((Application) context);
        FileDownloader.setup(context);
        // Sends every image load from ImageShowManager through ImageLoaderUtil, passing the
        // placeholder resource along.
        ImageShowManager.setImageLoader(new ImageLoader() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView, int placeHolder) {
                ImageLoaderUtil.getInstance().displayImage(context, placeHolder, url, imageView);
            }
        });
    }

    public Context getContext() {
        return context;

    }

    public Application getApplication() {
        return (Application) context;
    }

    /**
     * 保存SharedPreferences
     *
     */
    public void savePreferencesString(String preName, String values) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(preName, values);
        // commit is synchronous, so the value is on disk when the method returns, at the cost of
        // blocking the calling thread.
        editor.commit();
    }

    /**
     * 读取SharedPreferences
     *
     */
    public String readPreferencesString(String preName, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
        return preferences.getString(preName, defaultValue);
    }

    /**
     * 保存SharedPreferences
     *
     */
    public void savePreferencesBoolean(String preName, Boolean b) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(preName, b);
        editor.commit();
    }

    /**
     * Returns b when the key is absent from the Configuration file.
     */
    public boolean readPreferencesBoolean(String key, Boolean b) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, b);
    }

    public void savePreferencesInt(String preName, int i) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(preName, i);
        editor.commit();
    }

    public int readPreferencesInt(String key, int i) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, i);
    }

    /**
     * Reads from the enable_vibrate file, not Configuration, so values written by
     * savePreferencesBoolean are not seen here.
     */
    public boolean readEnableVibrateSPString(String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(ENABLE_VIBRATE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Storing null marks the user as logged out; the next getUserBean then tries preferences
     * again.
     */
    public void putUserBean(UserBean userBean) {
        mStoreBean.put(USER_BEAN, userBean);
    }

    /**
     * Returns the cached user, else rebuilds one from preferences. Example: with nothing cached
     * and "custNum" = "123", the new bean gets userId and custNum both "123", plus nickname and
     * account from "usrNickName" and "usrAccount", and is cached. With "custNum" empty, null is
     * cached and returned.
     */
    public UserBean getUserBean() {
        //获取userBean
        UserBean bean = mStoreBean.get(USER_BEAN);
        if (bean != null) {
            return bean;
        }
        String userId = getInstance().readPreferencesString("custNum", "");
        if (TextUtils.isEmpty(userId)) {
            putUserBean(null);
            return null;
        }
        bean = new UserBean();
        // userId comes from the "custNum" key, not from "usrId", so isLoginUser compares ids
        // against the stored customer number.
        bean.userId = userId;
        bean.nickName = getInstance().readPreferencesString("usrNickName", "");
        bean.logonId = getInstance().readPreferencesString("usrAccount", "");
        bean.custNum = getInstance().readPreferencesString("custNum", "");
        putUserBean(bean);
        return bean;
    }

    /**
     * Writes five fields to Configuration; getUserBean reads back only account, nickname and
     * custNum.
     */
    public static void saveAccount(UserBean bean) {
        getInstance().savePreferencesString("usrAccount", bean.logonId);
        getInstance().savePreferencesString("usrName", bean.name);
        getInstance().savePreferencesString("usrNickName", bean.nickName);
        getInstance().savePreferencesString("usrId", bean.userId);
        getInstance().savePreferencesString("custNum", bean.custNum);
    }

    /**
     * True only when uId is non-empty, getUserBean finds a user, and its userId equals uId
     * exactly.
     */
    public boolean isLoginUser(String uId) {
        if (uId == null || uId.equals("")) {
            return false;
        }

        UserBean local = getUserBean();

        if (local == null) {
            return false;
        }

        if (local.userId.equals(uId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断网络连接
     */
    public boolean isNetworkConnected() {
        // Counts a connecting network as connected; returns false when there is no active network.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }


   /**
    * Opens the login screen by implicit action; FLAG_ACTIVITY_NEW_TASK is needed because context
    * is the Application, not an Activity.
    */
   public void goLogin() {
        Intent startIntent = new Intent();
        //登录页面
        startIntent.setAction("com.mivaro.smarthome.ui.logon.LoginActivity");
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }

    /**
     * 跳入登录
     */
    public void jumpLogin() {
        // Toast failures are swallowed so the login screen still opens.
        try {
            ToastUtil.showToast(context, "您的登录信息已经失效，请重新登录。", 3000);
        } catch (Exception e) {

        }
        Intent startIntent = new Intent();
        startIntent.setAction("com.mivaro.smarthome.ui.logon.LoginActivity");
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }
    /**
     * installs完成
     */
    public void installFinish(Context context) {
        // 获得已安装版本的classes2.dex签名信息。
        String current2thDexSHA1 = get2thDexSHA1(context);
        // 获得sp
        SharedPreferences sp = context.getSharedPreferences(CommonUtils.getVersionName(),
                Context.MODE_MULTI_PROCESS);
        // 保存到sp
        sp.edit()
                .putString(KEY_DEX2_SHA1, current2thDexSHA1)
                .commit();
    }

    /**
     * 从apk的manifest中读取classes2.dex的SHA1签名
     */
    public String get2thDexSHA1(Context context) {
        // sourceDir is the installed APK path; its JAR manifest carries per-entry digest sections.
        String apk = context.getApplicationInfo().sourceDir;
        JarFile jar = null;
        try {
            jar = new JarFile(apk);
            java.util.jar.Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            // Any failure, including a missing classes2.dex section that leaves a null here, lands
            // in the catch and the method returns null.
            Attributes a = map.get("classes2.dex");
            return a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One-shot location request: asks for address data, registers LocationListener and starts the
     * client; the listener unregisters and stops it after the first result.
     */
    protected void initBaiDuMap() {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(LocationListener);
        mLocationClient.start();
    }

    /**
     * True when GPS or the network provider is on. An exception for one provider leaves that flag
     * false, so the result then depends only on the other.
     */
    public boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        try {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            LogX.i("isOPen", "java.lang.SecurityException: gps location provider requires ACCESS_FINE_LOCATION permission");
        }
        try {
            network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            LogX.i("isOPen", "java.lang.SecurityException: NETWORK_PROVIDER location provider requires ACCESS_FINE_LOCATION permission");
        }

        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Fills province, district and city names from the first fix and saves the city under
     * AppConstants.LOACTION_INFO. A null location or address, or an empty city, sets only
     * mCityName to the fallback string resource and saves nothing.
     */
    BDLocationListener LocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || null == location.getAddress()) {
                mCityName = context.getResources().getString(R.string.beijing_city);
            } else {
                String city = location.getCity();

                LogX.d("initBaiDuMap", "initBaiDuMap-getCity:" + location.getCity());
                LogX.d("initBaiDuMap", "initBaiDuMap-getProvince:" + location.getProvince());

                mProvinceName = location.getProvince();
                mLocationProvinceName = location.getProvince();
                mDistrictName = location.getDistrict();
                mLocationDistrictName = location.getDistrict();

                if (!TextUtils.isEmpty(city)) {
                    // Strips a trailing "市", so "ABC市" becomes "ABC"; the same trimmed name goes
                    // to both fields and to preferences.
                    if (city.endsWith("市")) {
                        mCityName = city.substring(0, city.length() - 1);
                        mLocationCityName = city.substring(0, city.length() - 1);
                    } else {
                        mCityName = city;
                        mLocationCityName = city;
                    }
                    getInstance().savePreferencesString(AppConstants.LOACTION_INFO, mCityName);
                } else {
                    mCityName = context.getResources().getString(R.string.beijing_city);
                }
            }

            // Unregistering and stopping here makes this a single fix rather than continuous
            // updates.
            if (LocationListener != null) {
                mLocationClient.unRegisterLocationListener(LocationListener);
            }

            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }
    };

    protected boolean isHouseUser = false;
    protected String boardlinkType = "";
    /**
     * 退出登录清除数据
     */
    public void logonOut() {
        // Clears the stored account keys, the cached user, the key and cookies on disk and in
        // HttpUtil, then broadcasts "com.mivaro.Logout". Afterwards getUserBean returns null,
        // because "custNum" is empty.
        getInstance().savePreferencesBoolean("has_family", false);
        getInstance().savePreferencesString("custLevelCN", "");
        getInstance().savePreferencesString("custNum", "");
        getInstance().savePreferencesString("usrPassword", "");
        getInstance().savePreferencesString("usrName", "");
        getInstance().savePreferencesString("usrNickName", "");
        // Putting a null string value removes the "usrId" key rather than storing an empty one.
        getInstance().savePreferencesString("usrId", null);
        getInstance().putUserBean(null);
        setKey("");
        CookieUtils.getInstance().deleteCookieValueFromSdCard();
        HttpUtil.clearCookie();
        sendCusBrodcast("com.mivaro.Logout");
        // The working city falls back to the last located city, which may be null if no fix
        // arrived.
        getInstance().mCityName = getInstance().mLocationCityName;
        DBConstants.userId = "";
    }

    /**
     * 退出登录清除数据 但是不清理Cookie
     */
    public void logonOutWithoutClearCookie() {
        // Same steps as logonOut except that the cookie store and HttpUtil cookies are kept.
        getInstance().savePreferencesBoolean("has_family", false);
        getInstance().savePreferencesString("custLevelCN", "");
        getInstance().savePreferencesString("custNum", "");
        getInstance().savePreferencesString("usrPassword", "");
        getInstance().savePreferencesString("usrName", "");
        getInstance().savePreferencesString("usrNickName", "");
        getInstance().savePreferencesString("usrId", null);
        putUserBean(null);
        setKey("");
        sendCusBrodcast("com.mivaro.Logout");
        getInstance().mCityName = getInstance().mLocationCityName;
        DBConstants.userId = "";
    }

    /**
     * Sends an implicit broadcast that carries only the action, with no extras.
     */
    public void sendCusBrodcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    public void setHouseUser(boolean isHouseUser) {
        this.isHouseUser = isHouseUser;
    }

    public boolean isHouseUser() {
        return isHouseUser;
    }

    public String getKey() {
        return key;
    }

    /**
     * Both logout methods reset this to an empty string.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void sendLoginSuccessBroadcast() {
        sendCusBrodcast("com.mivaro.smarthome.login.success");
    }

    public void setmDfpToken(DfpToken dfpToken){
        mDfpToken = dfpToken;
    }


    public DfpToken getmDfpToken() {
        return mDfpToken;
    }
    /**
     * Stores mFamilyId; the public mCurrentFamilyId field is separate and is not touched here.
     */
    public void setCurrentFamilyId(String familyId){
        this.mFamilyId = familyId;
    }

    /**
     * 获取当前家庭Id
     */
    public String getCurrentFamilyId() {
        return mFamilyId;
    }

    /**
     * 退出程序
     */
    public void exit() {
        // Failures while clearing Odin are printed and ignored so the exit broadcast still goes
        // out.
        try {
            OdinManager.clearOdin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送退出广播
        Intent intent = new Intent("android.intent.action.SUNINGEXIT");
        // Receivers of the exit action do the closing; afterwards the family id and house-user
        // flag are reset.
        context.sendBroadcast(intent);
        getInstance().setCurrentFamilyId("");
        getInstance().setHouseUser(false);
    }

    public SuningCaller getSuningCaller() {
        return this.mCaller;
    }

    /**
     * Sets up the caller singleton with the app's user agent and debug turned off.
     */
    public void initCaller() {
        mCaller = SuningCaller.getInstance();
        mCaller.init(context, HttpUtil.getUserAgentString());
        mCaller.setDebug(false);
        mCaller.setOnTaskErrorListener(new SuningCaller.OnTaskErrorListener() {
            @Override
            public <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {
                // 错误类型3: 用户未登录
                if (error != null && error.errorType == 3) {
                    // Error type 3 means a user who is not logged in. Logout and the login jump
                    // happen only while a user is still cached or stored; after the first logout
                    // clears "custNum", later errors of this type only log.
                    LogX.e("mCaller", "the user is not login");
                    if (ApplicationUtils.getInstance().getUserBean() != null) {
                        ApplicationUtils.getInstance().logonOut();
                        ApplicationUtils.getInstance().jumpLogin();
                    }
                }
            }
        });
    }


    /**
     * Returns true when no classes2.dex digest is stored in the preferences file named by the
     * installed versionName, and false once one is; the current digest is logged first.
     */
    public boolean needWait(Context context) {
        LogX.d("loadDex", "dex2-sha1"+getInstance().get2thDexSHA1(context));
        String flag ="";
        try {
            flag = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The file name is the versionName, so a version with no stored digest gives true until a
        // digest is saved under KEY_DEX2_SHA1.
        SharedPreferences sp = context.getSharedPreferences(flag, Context.MODE_MULTI_PROCESS);
        String dex2 = sp.getString(KEY_DEX2_SHA1, "");
        if (TextUtils.isEmpty(dex2)) {
            return true;
        }
        return false;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSceneRecommendUrl() {
        return sceneRecommendUrl;
    }

    public void setSceneRecommendUrl(String sceneRecommendUrl) {
        this.sceneRecommendUrl = sceneRecommendUrl;
    }
    public int getH5Base() {
        return h5Base;
    }

    public void setH5Base(int h5Base) {
        this.h5Base = h5Base;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public String getBoardlinkType() {
        return boardlinkType;
    }

    public void setBoardlinkType(String boardlinkType) {
        this.boardlinkType = boardlinkType;
    }

    public String getBindDeviceResJson() {
        return bindDeviceResJson;
    }

    public void setBindDeviceResJson(String bindDeviceResJson) {
        this.bindDeviceResJson = bindDeviceResJson;
    }

    public String getSetNetwork() {
        return setNetwork;
    }

    public void setSetNetwork(String setNetwork) {
        this.setNetwork = setNetwork;
    }

    public long getBindStartTime() {
        return bindStartTime;
    }

    public void setBindStartTime(long bindStartTime) {
        this.bindStartTime = bindStartTime;
    }

    public String getBindFailCode() {
        return bindFailCode;
    }

    public void setBindFailCode(String bindFailCode) {
        this.bindFailCode = bindFailCode;
    }

    protected boolean hasPrizeDrawRight = false;

    public boolean isHasPrizeDrawRight() {
        return hasPrizeDrawRight;
    }

    public void setHasPrizeDrawRight(boolean hasPrizeDrawRight) {
        this.hasPrizeDrawRight = hasPrizeDrawRight;
    }

    /**
     * Scans running processes for the pid; returns null when the list is null or nothing matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public String getMideaModel() {
        return mideaModel;
    }

    public void setMideaModel(String mideaModel) {
        this.mideaModel = mideaModel;
    }

    public Map<String, String> getRemoteMap() {
        return remoteMap;
    }

    /**
     * A later put for the same deviceID overwrites the earlier function code.
     */
    public void putRemoteMap(String deviceID, String functionCode) {
        remoteMap.put(deviceID, functionCode);
    }

    /**
     * Null check allows calling this before setContext has created the map.
     */
    public void clearRemoteMap() {
        if (remoteMap != null) {
            remoteMap.clear();
        }
    }

    /**
     * 是否是mini进程启动
     */
    protected boolean quikStart() {

        // Looks up the process name twice; true only if it is non-empty and contains ":mini".
        if (!TextUtils.isEmpty(getCurProcessName(context)) && getCurProcessName(context).contains(":mini")) {
            LogX.d("loadDex", ":mini start!");

            return true;
        }
        return false;
    }

    /**
     * 获取当前运行的进程名
     */
    protected String getCurProcessName(Context context) {

        // Any exception, such as a null process list, is printed and null is returned.
        try {
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the live list, not a copy; setContext replaces it with a new empty list.
     */
    public ArrayList<Activity> getActivityTaskList() {
        return this.activityList;
    }

    public void setIsUpdateShowed(boolean isUpdateShowed) {
        this.isUpdateShowed = isUpdateShowed;
    }

    public boolean isUpdateShowed() {
        return isUpdateShowed;
    }
    protected boolean isUpdateShowed = false;

    protected boolean mMideaSDKCreated;

    public boolean ismMideaSDKCreated() {
        return mMideaSDKCreated;
    }

    public void setmMideaSDKCreated(boolean mMideaSDKCreated) {
        this.mMideaSDKCreated = mMideaSDKCreated;
    }
}
