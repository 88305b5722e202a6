package com.mivaro.service.ebuy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.prefs.SwitchConfigStore;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import shopbackend.ShopBackend;

/**
 * Test fixture: the shop backend stand-in on 127.0.0.1 with SuningUrl's hosts pointed at it, and
 * the services built and started the way the app's facade (login's SuningAuthManager) does.
 */
public final class ShopTestEnv implements ServiceFacade {

    public final ShopBackend backend;

    private final Application app;

    private final Map<String, SuningService> services = new HashMap<>();

    /**
     * Statics are cleared first, so the services read fresh preferences; hosts are overwritten
     * after initEnvironment, which fills every host and would undo them.
     */
    public ShopTestEnv() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the preference holders keep their SharedPreferences in statics: drop the previous test's
        forget(SwitchStore.class, "prefs", "editor");
        forget(SwitchConfigStore.class, "prefs", "editor");
        forget(SwitchManager.class, "mPreferences", "mPreferencesEdit");
        backend = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        SuningUrl.initEnvironment("sit");
        String url = backend.url();
        SuningUrl.IPSERVICE_SUNING_COM = url;
        SuningUrl.MPCS_SUNING_COM = url;
        SuningUrl.MOIS_SUNING_COM = url;
        SuningUrl.PASSPORT_SUNING_COM = url;
        SuningUrl.MY_API_SUNING_COM = url;
        // The caller is set up before any service starts, as the services send through it.
        SuningCaller.getInstance().init(app, "TestAgent/1.0");
        // Cookies go to this sandbox's store rather than one shared with another test.
        com.mivaro.mobile.ebuy.snsdk.net.SandboxCookies.useThisSandboxStore();
        services.put(SuningService.USER, new UserService());
        services.put(SuningService.DEVICE_INFO, new DeviceInfoService());
        services.put(SuningService.SALE, new SaleService());
        services.put(SuningService.LOCATION, new LocationService());
        services.put(SuningService.NET_CONNECT, new NetConnectService());
        for (SuningService service : services.values()) {
            // Each service gets this fixture as its facade, so it reaches the others through the
            // getters below.
            service.onApplicationCreate(this);
        }
    }

    /**
     * Field.set with a null target only works on static fields; an instance field would throw.
     */
    private static void forget(Class<?> cls, String... fields) throws Exception {
        for (String name : fields) {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Stops the stub backend and closes the shop database; each test that builds the fixture calls
     * this.
     */
    public void close() {
        backend.stop();
        getDatabase().close();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs only the tasks already due; the sleep gives the network threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public SuningService getService(String name) {
        return services.get(name);
    }

    @Override
    public Application getApplication() {
        return app;
    }

    @Override
    public UserService getUserService() {
        // The cast holds because the constructor stores a UserService under this key.
        return (UserService) services.get(SuningService.USER);
    }

    @Override
    public LocationService getLocationService() {
        return (LocationService) services.get(SuningService.LOCATION);
    }

    @Override
    public SaleService getSaleService() {
        return (SaleService) services.get(SuningService.SALE);
    }

    @Override
    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) services.get(SuningService.DEVICE_INFO);
    }

    @Override
    public NetConnectService getNetConnectService() {
        return (NetConnectService) services.get(SuningService.NET_CONNECT);
    }

    @Override
    public DatabaseHelper getDatabase() {
        return DatabaseHelper.getInstance(app, 1);
    }
}
