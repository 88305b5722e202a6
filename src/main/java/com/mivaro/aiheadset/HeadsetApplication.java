package com.mivaro.aiheadset;

import android.app.Application;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.mivaro.aiheadset.db.DaoMaster;
import com.mivaro.aiheadset.db.DaoSession;
import com.mivaro.aiheadset.recognition.RecognitionUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.vui.convert.BadgeManager;
import com.mivaro.aiheadset.vui.convert.PushManager2;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.module.MMBuilder;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.pagerouter.PageRouter;
import com.mivaro.mobile.services.ServiceRegistry;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.service.ServiceManager;
import com.mivaro.mobile.login.session.LoginServiceImpl;
import com.mivaro.sastatistics.SaStatistics;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.statistics.SAStatistics;
import com.mivaro.service.ebuy.service.statistics.StatisticsManager;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.statistic.StatisticsUtils;

/**
 * The app's Application: one object, reached through {@link #instance}, {@link #getInstance()}
 * and {@link #getAppInstance()}. Each part's start-up is called from {@link #onCreate()} once
 * that part is in the build.
 */
public class HeadsetApplication extends MultiDexApplication implements ServiceFacade {

    /**
     * Null until onCreate assigns it.
     */
    public static HeadsetApplication instance;

    /**
     * 事件统计 appKey
     */
    private static final String SA_APPKEY = "YOUR_SA_APPKEY";

    /** Set by the start screen once the app is set up; MainActivity clears it when it closes. */
    public static boolean isInitialized;

    /** part mobile-base: the services that ModuleRouter.getService hands out, by name */
    public final ServiceRegistry serviceRegistry = new ServiceRegistry();

    private String sceneRecommendUrl;

    /**
     * Null until setCityCode is called; there is no default.
     */
    private String cityCode;

    /**
     * Null until onCreate opens it; the one session for the whole app.
     */
    private DaoSession daoSession;

    /**
     * Same field as getAppInstance; null before onCreate.
     */
    public static HeadsetApplication getInstance() {
        return instance;
    }

    public static HeadsetApplication getAppInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any start-up call, so code reached from those calls can already use
        // getInstance().
        instance = this;
        // part snsdk: the shared preferences and the net framework's request queue and cookie
        // store, before any task runs (login's init later sets its own User-Agent)
        SuningSP.init(this);
        SuningCaller.getInstance().init(this, null);
        // part statistics: event analytics for the chat screens (SaStatistics.reportEvent); nothing
        // else starts it
        SaStatistics.init().setAppKey(SA_APPKEY).start(this);
        // part ebuy-service: the SA tracker that StatisticsTools' custom events (the share sheet's
        // clicks) go through, to the SDK above
        StatisticsManager.getInstance().init(SAStatistics.class, null);
        // part statistics: page/click analytics and the APM (crash, HTTP, logs), both started by
        // StatisticsUtils.init
        StatisticsUtils.getInstance().init(this);
        // part sdks: the radio SDK (its usage log and the player's stream API) needs the app context and key
        fm.qingting.qtsdk.QTSdk.init(this, getString(R.string.qtsdk_app_key));
        // part snsdk: the shop image facade gives Glide its view tag id, which Glide takes only before
        // its first load (the chat and card screens load through the facade after other images)
        Meteor.get();
        // part headset-core: the one greenDAO session (chat records, favourites, play history)
        daoSession = DaoMaster.newDevSession(this, "aiheadset.db");
        // part headset-core: the debug switches of aiheadset_config.txt (nothing else loads them)
        ConfigManager.getInstance().loadConfigAsync();
        // part headset-core: the declared permissions not granted yet, which a later grant reports
        // to PermissionManager's listeners (nothing else calls its init)
        PermissionManager.getInstance().init(this);
        // part headset-vui-shop: the launcher badge (MainActivity's unread count) names this app's
        // launcher activity and sends through the app context
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity. The
        // badge then gets null as the class name.
        BadgeManager.init(getPackageName(), launch != null ? launch.getComponent().getClassName() : null, this);
        // part headset-vui-shop: push (the vendor service, token report, notification taps) takes the
        // Application, which its other calls use
        PushManager2.getInstance().initPush(this);
        // part mobile-base: the module manager that ModuleRouter/BaseModule (the base screens' services
        // and page routes) go through; the ebuy services are registered in its registry by their facade
        MMBuilder.setModuleManagerImpl(new ModuleManager(this, serviceRegistry, new PageRouter()) {
        }).build();
        // part yunxin-common: the chat bridge keeps the app context (YunXinDepend: login, routes,
        // background check) and the chat config its app name and environment
        YunXinDepend.getInstance().init(this);
        // Environment and build type are passed as literals. They do not follow
        // BuildConfig.EVN_SERVICE or DEBUG.
        YunXinConfig.getInstance().initYunxin(this, getString(R.string.app_name), "prd", "release");
        // part login: the login session (environment, User-Agent, SUNINGEBUY.DB, the shop services,
        // LOGIN_SUCCESS when a session exists), then the "user" service that logout and the net
        // results look up through ServiceManager.find("user")
        LoginManager.getInstance().init(this);
        ServiceManager serviceManager = new ServiceManager();
        serviceManager.init(this);
        // This is ServiceManager's registry, separate from serviceRegistry, which the loop below
        // fills under the same "user" name.
        serviceManager.register("user", new LoginServiceImpl());
        // the shop services that login built, in the registry the base screens and modules read
        for (String name : new String[]{"user", "device_info", "SALE", "location", "net_connect"}) {
            // Must stay after LoginManager's init, which builds the services fetched here. Each
            // name is used as written, upper-case "SALE" included, for both the lookup and the
            // registration.
            serviceRegistry.registerService(name, SuningAuthManager.getInstance().getService(name));
        }
        // part headset-core: the voice assistant service runs from the app's start (the player hub
        // starts it only below API 26)
        startService(RecognitionUtils.getRecognitionServiceIntent(this));
    }

    // ServiceFacade (the chat service and screens cast the Application to it): the login session's
    // services

    @Override
    public Application getApplication() {
        return this;
    }

    /**
     * Each service getter below asks SuningAuthManager on every call, so it reflects login's
     * current services. Nothing is cached here.
     */
    @Override
    public UserService getUserService() {
        return SuningAuthManager.getInstance().getUserService();
    }

    @Override
    public LocationService getLocationService() {
        return SuningAuthManager.getInstance().getLocationService();
    }

    @Override
    public SaleService getSaleService() {
        return SuningAuthManager.getInstance().getSaleService();
    }

    @Override
    public DeviceInfoService getDeviceInfoService() {
        return SuningAuthManager.getInstance().getDeviceInfoService();
    }

    @Override
    public NetConnectService getNetConnectService() {
        return SuningAuthManager.getInstance().getNetConnectService();
    }

    @Override
    public DatabaseHelper getDatabase() {
        return SuningAuthManager.getInstance().getDatabase();
    }

    public DaoSession getDao() {
        // Null until onCreate has opened the session.
        return daoSession;
    }

    /** Asks every open screen of this app to finish (SNBaseActivity and ShopBaseActivity listen). */
    public void exitApp() {
        // setPackage limits delivery to this app, so other apps' receivers never get the exit
        // action.
        sendBroadcast(new Intent("com.mivaro.aiheadset.action.EXIT_APP").setPackage(getPackageName()));
    }

    public void setSceneRecommendUrl(String url) {
        sceneRecommendUrl = url;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
