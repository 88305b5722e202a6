/*
 * An application-wide singleton that starts the login stack and answers the SNApplication queries
 * made by services. init, run from the Application, sets up preferences and the environment, the
 * network caller, the database helper, a device session cookie, the service map and its services,
 * and the login service manager. It then copies these into LoginConfig. Login state is read
 * through the "user" service. logout asks that service to log out, opens the login screen and
 * broadcasts a logout action. Network errors of type 3 clear or end the login, except for requests
 * to the payment passport host.
 */
package com.mivaro.mobile.login;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.commonlib.service.ILoginUserService;
import com.mivaro.mobile.login.commonlib.service.LoginServiceMgr;
import com.mivaro.mobile.login.commonlib.utils.CookieUtils;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.httplib.SuningMicsUrl;
import com.mivaro.mobile.login.service.LoginUserService;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.odin.utils.DataUtil;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SPKeyConstants;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.newstatistics.StatisticsTools;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 维护用户登录认证登入登出流程
 * 初始化的时候需要在Application中调用init即可
 */
public class SuningAuthManager implements SNApplication {
    private static final String TAG = "SuningAuthManager";
    private Application context;
    private SuningCaller mCaller;
    private LoginServiceMgr loginServiceMgr;
    private Map<String, SuningService> serviceMap;
    private SuningDBHelper databaseHelper;
    /**
     * Set only as the last step of init. If an earlier step throws, it stays false and a later
     * init call runs every step again.
     */
    private boolean initSuccess = false;

    /**
     * The JVM runs the holder's static initializer once, on the first getInstance call, so
     * concurrent first calls see one instance.
     */
    private static class InstanceHoler {
        private static SuningAuthManager INSTANCE = new SuningAuthManager();
    }

    private SuningAuthManager() {
    }

    public static SuningAuthManager getInstance() {
        return InstanceHoler.INSTANCE;
    }

    /**
     * setPackage limits delivery to receivers in this app's package. Before init, context is null
     * and this throws NullPointerException.
     */
    public void sendCusBrodcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 登录成功广播: the one success action the app's screens and LoginWatcherReceiver wait for.
     */
    public void sendLoginSuccessBroadcast() {
        sendCusBrodcast("com.mivaro.aiheadset.action.LOGIN_SUCCESS");
    }

    /**
     * Before init, serviceMap is null and this throws. A name with no entry gives null.
     */
    public SuningService getService(String name) {
        return serviceMap.get(name);
    }

    @Override
    public Application getApplication() {
        return context;
    }

    @Override
    public UserService getUserService() {
        return (UserService) getService("user");
    }

    @Override
    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    @Override
    public SaleService getSaleService() {
        // The key is upper case to match the entry added in initService; the other keys are lower
        // case.
        return (SaleService) getService("SALE");
    }

    @Override
    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    @Override
    public NetConnectService getNetConnectService() {
        return (NetConnectService) getService("net_connect");
    }

    @Override
    public TransactionService getTransactionService() {
        // Always null, because no transaction service is put in serviceMap.
        return null;
    }

    @Override
    public DatabaseHelper getDatabase() {
        // The cast succeeds only if the helper is a DatabaseHelper. Before init this returns null.
        return (DatabaseHelper) this.databaseHelper;
    }

    @Override
    public SuningDBHelper getSuningDBHelper() {
        return this.databaseHelper;
    }

    /**
     * Always 0.
     */
    public int getProcessState() {
        return 0;
    }

    /**
     * Runs only until it succeeds once; a later call is ignored. The order matters: preferences
     * and environment come first, the caller must exist before services register on it, and
     * serviceMap must be filled before initLoginSdk hands it to LoginConfig.
     */
    public void init(Application context) {
        if (!initSuccess) {
            this.context = context;
            SuningSP.init(this.context);
            SPKeyConstants.init(this.context);
            initEnvironment();
            SuningLog.logEnabled = true;

            // 先初始化Caller
            initSuningCaller();
            // The helper exists before initService, so services given this manager in
            // onApplicationCreate can already reach it through getDatabase. The empty
            // DatabaseWatcher is added here, and LoginConfig's table watcher is added later in
            // initLoginSdk.
            databaseHelper = SuningDBHelper.getInstance(context, 170);
            databaseHelper.addDatabaseListener(DatabaseWatcher.getInstance());
            // 初始化odinSessionId
            initDeviceSessionId();
            initService();

            initLoginService();
            CookieUtils.dumpCookies();
            initLoginSdk();
            initLoginTabUI();

            // When the user service already reports a login at start-up, the success broadcast is
            // sent once here as well.
            if (isLogin()) {
                sendLoginSuccessBroadcast();
            }

            initSuccess = true;
        }
    }

    /**
     * false is returned only when the map has no "user" entry. Before init, getService throws
     * instead.
     */
    public boolean isLogin() {
        UserService userService = getUserService();
        if (userService != null) {
            return userService.isLogin();
        }
        return false;
    }

    /**
     * An empty string is returned when no user service exists. Before init, getService throws.
     */
    public String getLoginCustNum() {
        UserService userService = getUserService();
        if (userService != null) {
            return userService.getLoginCustNum();
        }
        return "";
    }

    /**
     * Runs after initService, so LoginConfig gets the filled map. It also runs before
     * initLoginTabUI, which reads the application set on the first line here.
     */
    private void initLoginSdk() {
        LoginConfig.setApplicationContext(context);
        LoginConfig.getInstance().setServiceMap(serviceMap);
        LoginConfig.getInstance().setSuningDBHelper(databaseHelper);
        LoginConfig.getInstance().setLoginType(LoginConfig.ALLIANCE);
        LoginConfig.getInstance().setHeaderBackActionImageResource(R.drawable.btn_back_selector);
        LoginConfig.getInstance().setWebViewClass("com.mivaro.mobile.login.webview.WebViewResetPwdActivity");
    }

    public void initLoginTabUI() {
        // Uses the application from LoginConfig, which initLoginSdk sets before this runs.
        SwitchManager.getInstance(LoginConfig.getAppInstance()).putString("logintabmes", "1");
        SwitchManager.getInstance(LoginConfig.getAppInstance()).saveSwitchPreference();
    }

    /**
     * This registry is separate from serviceMap: its "user" is a LoginUserService. The error
     * listener in initSuningCaller looks up this one through LoginServiceMgr.getService.
     */
    private void initLoginService() {
        loginServiceMgr = new LoginServiceMgr();
        loginServiceMgr.init(this.context.getApplicationContext());
        loginServiceMgr.registerService("user", new LoginUserService());
    }

    private void initService() {
        serviceMap = new HashMap<>();
        serviceMap.put("user", new UserService());
        serviceMap.put("device_info", new DeviceInfoService());
        serviceMap.put("device_info", new DeviceInfoService());
        serviceMap.put("SALE", new SaleService());
        serviceMap.put("location", new LocationService());
        serviceMap.put("net_connect", new NetConnectService());

        // Each service is started only after the whole map is filled, so a service can look up
        // another through getService during onApplicationCreate. HashMap iteration order is
        // unspecified.
        for (Map.Entry<String, SuningService> entry : serviceMap.entrySet()) {
            entry.getValue().onApplicationCreate(this);
        }

        // initSuningCaller also sets a task error listener through SuningCaller.getInstance(), and
        // this call runs after it in init.
        SuningCaller.getInstance().setOnTaskErrorListener(new SuningCaller.OnTaskErrorListener() {
            @Override
            public <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {

                // 支付域名下的请求出现登录状态过期时，不修改登录状态
                if (task instanceof SuningJsonTask) {
                    // Only JSON tasks get the host test. The request host is compared with the
                    // host of SuningUrl.PAYPASSPORT_SUNING_COM, and a match returns before the
                    // state is touched. A malformed URL is logged and falls through to the check
                    // below.
                    SuningJsonTask jsonTask = (SuningJsonTask) task;
                    String url = jsonTask.getUrl();
                    try {
                        URL u1 = new URL(url);
                        URL u2 = new URL(SuningUrl.PAYPASSPORT_SUNING_COM);
                        if (u1.getHost().equals(u2.getHost())) {
                            return;
                        }
                    } catch (MalformedURLException e) {
                        SuningLog.e(TAG, e);
                    }
                }
                // Error type 3 clears the login flag and the stored "logonCustnum" value.
                if (error != null && error.errorType == 3) {
                    getUserService().setLoginState(false);
                    SuningSP.getInstance().putPreferencesVal(
                            "logonCustnum", "");
                }
            }
        });
    }

    private void initDeviceSessionId() {
        String odinSessionId = DataUtil.getLocalOdin(context.getApplicationContext());
        // A null or empty id adds no cookie.
        if (!TextUtils.isEmpty(odinSessionId)) {
            SuningCaller.getInstance().addPublicCookie("_device_session_id", odinSessionId);
        }
    }

    private void initEnvironment() {
        String env = AppUtils.getEnvService();
        // "pre" is treated as "prexg". Any other value, including null, selects "prd": for
        // example, "pre" gives "prexg" and "uat" gives "prd".
        if ("pre".equals(env)) {
            env = "prexg";
        }
        if ("prexg".equals(env) || "sit".equals(env)) {
            SuningMicsUrl.initEnvironment(env);
            SuningLog.logEnabled = true;
        } else {
            SuningMicsUrl.initEnvironment("prd");
            SuningLog.logEnabled = true;
        }
    }

    private void initSuningCaller() {
        mCaller = SuningCaller.getInstance();
        mCaller.init(context, StringUtil.getUserAgentString(context));

        mCaller.setDebug(false);
        mCaller.setOnTaskErrorListener(new SuningCaller.OnTaskErrorListener() {
            @Override
            public <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {
                if (error != null && error.errorType == 3) {
                    LogX.e("mCaller", "the user is not login");
                    // Logs out and opens the login screen only while isLogin is true. An error of
                    // another type does nothing.
                    ILoginUserService userService = (ILoginUserService) LoginServiceMgr.getService("user");
                    if (userService.isLogin()) {
                        userService.logonOut();
                        userService.goLogin();
                    }
                }
            }
        });
    }

    public void logout() {
        UserService userService = getUserService();
        // The logout request is sent only when logged in. The login screen and the logout
        // broadcast follow in every case.
        if (isLogin()) {
            userService.logout(new UserService.LogoutCallback() {
                @Override
                public void onLogoutResult(boolean result) {
                    LogUtils.debug("logOut " + result);
                }
            });
        }
        //去登陆界面
        Intent intent = new Intent("com.mivaro.aiheadset.action.LOGIN");
        // The context is the Application rather than an Activity, so the new-task flag is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        //登出通知
        sendCusBrodcast("com.mivaro.aiheadset.action.LOGOUT");
        // Reads the customer number after the logout request has started; a finished logout may
        // already have cleared it, and an empty string is sent when no user service exists.
        // StatisticsUtils.sendLoginStatusLog(custNum, false) is out of the build with the APM (README,
        // statistics); this is the call it makes for a logged-out user.
        StatisticsTools.setSNId(SuningAuthManager.getInstance().getLoginCustNum(), "", "");
    }
}
