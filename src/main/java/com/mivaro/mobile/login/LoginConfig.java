/*
 * Holds, in one eagerly created instance, the settings the login SDK reads: the application
 * object, a name-to-service map, the database helper, the web page activity class name, an auth
 * Handler, and header and button styling. SuningAuthManager.initLoginSdk fills it at start-up.
 * Until then its getters return null, 0 or an empty string, while getService and the typed service
 * getters throw. Handing over the database helper also registers a watcher that creates the two
 * login history tables.
 */
package com.mivaro.mobile.login;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBWatcher;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.sql.SQLException;
import java.util.Map;

/**
 * 类说明：登录sdk配置信息的ApplicationContext
 */
public class LoginConfig {

    //公司常量
    public static final int EBUY = 1;
    public static final int REDBABY = 2;
    public static final int STORE = 3;
    public static final int FOOTBALL = 4;
    public static final int OVERSEABUY = 5;
    /**
     * ALLIANCE is the type SuningAuthManager.initLoginSdk sets, so getLoginType, getAppType and
     * getBrandType return 6 after start-up.
     */
    public static final int ALLIANCE = 6;

    /**
     * Created when the class loads, so getInstance needs no lock and never returns null.
     */
    private static LoginConfig instance = new LoginConfig();

    /**
     * Null until setServiceMap runs. getService reads it without a check, so any service lookup
     * before then throws NullPointerException.
     */
    private Map<String, SuningService> serviceMap;

    private SuningDBHelper databaseHelper;

    /**
     * createTableIfNotExists skips tables that already exist, so onUpgrade, which reruns onCreate,
     * only adds a missing table and never changes or drops existing tables or their rows. A
     * SQLException is logged and not rethrown; if the first table fails, the second is not
     * attempted in that call.
     */
    private SuningDBWatcher mDBWatcher = new SuningDBWatcher() {

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
                TableUtils.createTableIfNotExists(connectionSource, LoginPhoneHistory.class);
            } catch (SQLException e) {
                SuningLog.e(this, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            onCreate(database, connectionSource);
        }
    };

    /**
     * Static and set only by setApplicationContext. The four application getters below all return
     * it and give null before that call.
     */
    private static Application mContext;

    private String webViewClass;

    public Handler wxAuthHandler;
    /**
     * Defaults to 1, the EBUY value, and is the field read by getLoginType, getAppType and
     * getBrandType.
     */
    int logingType = 1;
    int backResId = 0;
    int titleResId = 0;
    int btnStyle = 0;
    String titleColor = "";

    private LoginConfig() {
    }


    /**
     * Passing null throws NullPointerException when the watcher is added. From then on the
     * helper's create and upgrade callbacks reach mDBWatcher.
     */
    public void setSuningDBHelper(SuningDBHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        this.databaseHelper.addDatabaseListener(mDBWatcher);
    }

    public static final LoginConfig getInstance() {
        return instance;
    }

    public static Application getAppInstance() {
        return mContext;
    }

    public static Application getApplication() {
        return mContext;
    }

    public static Application getContext() {
        return mContext;
    }

    public static Application getAppContext() {
        return mContext;
    }

    public static void setApplicationContext(Application context) {
        mContext = context;
    }

    public void setServiceMap(Map<String, SuningService> map) {
        this.serviceMap = map;
    }

    /**
     * A name with no entry gives null.
     */
    public SuningService getService(String name) {
        return serviceMap.get(name);
    }

    /**
     * A missing key gives null, since casting null succeeds; a service of another type under the
     * key throws ClassCastException.
     */
    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public NetConnectService getNetConnectService() {
        return (NetConnectService) getService("net_connect");
    }

    public UserService getUserService() {
        return (UserService) getService("user");
    }

    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    public SuningDBHelper getDatabaseHelper() {
        return this.databaseHelper;
    }

    public SuningDBHelper getDatabase() {
        return getDatabaseHelper();
    }

    public void setWebViewClass(String webViewClass) {
        this.webViewClass = webViewClass;
    }

    public String getWebViewClass() {
        return webViewClass;
    }

    public String getWebViewActivityName() {
        return getWebViewClass();
    }

    public String getWebViewClassName() {
        return getWebViewClass();
    }

    /**
     * wxAuthHandler is also a public field, so it can be replaced without going through
     * setAuthHandler.
     */
    public Handler getAuthHandler() {
        return wxAuthHandler;
    }

    public void setAuthHandler(Handler handler) {
        this.wxAuthHandler = handler;
    }

    public void setLoginType(int loginType) {
        this.logingType = loginType;
    }

    public int getLoginType() {
        return logingType;
    }

    public void setTitleTextColor(String color) {
        titleColor = color;
    }

    public void setHeaderBackActionImageResource(int resId) {
        backResId = resId;
    }

    public void setHeaderBackgroundResource(int resId) {
        titleResId = resId;
    }

    public void setLogonButtonStyle(int style) {
        btnStyle = style;
    }

    public String getTitleTextColor() {
        return titleColor;
    }

    public int getHeaderBackActionImageResource() {
        return backResId;
    }

    public int getHeaderBackgroundResource() {
        return titleResId;
    }

    public int getLogonButtonStyle() {
        return btnStyle;
    }

    /**
     * The app type set at start-up (setLoginType: EBUY, REDBABY, ... ALLIANCE).
     */
    public int getAppType() {
        return logingType;
    }

    public int getBrandType() {
        return logingType;
    }

    public LocationService getLocation() {
        return getLocationService();
    }

    /**
     * The text appearance of the logon button (setLogonButtonStyle); 0 keeps the layout's.
     */
    public int getTextAppearance() {
        return btnStyle;
    }

    /**
     * The page that shows the privacy policy link from the login web pages: the login web page,
     * which takes "url" and "title".
     */
    public String getPrivacyActivityName() {
        return getWebViewClass();
    }
}
