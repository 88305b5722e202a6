package com.mivaro.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SandboxCookies;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.commonlib.service.ILoginUserService;
import com.mivaro.mobile.login.commonlib.service.LoginServiceMgr;
import com.mivaro.mobile.login.commonlib.service.ServiceManager;
import com.mivaro.mobile.login.commonlib.utils.PreferenceUtils;
import com.mivaro.mobile.login.httplib.SuningMicsUrl;
import com.mivaro.mobile.login.session.LoginServiceImpl;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import shopbackend.ShopBackend;

/**
 * The login session as HeadsetApplication starts it (LoginManager.init, the "user" service), the
 * state queries, opening the login screen and logout against the shop backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private Application app;
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory the tests run from.
        backend = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        // A static field: every passport request in this process now goes to the stub, including
        // the logout call checked below.
        SuningUrl.PASSPORT_SUNING_COM = backend.url();
        SandboxCookies.useThisSandboxStore();
        // the session starts once a process (SuningAuthManager keeps the first Application of this
        // sandbox): hand it this test's Application, as a fresh process would have
        java.lang.reflect.Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        // Set before the switches are reset, so later getInstance(app) calls see this test's
        // Application.
        LoginConfig.setApplicationContext(app);
        resetSwitchManager();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        resetSwitchManager();
    }

    /** SwitchManager keeps the preferences of the first Context it is given, process-wide. */
    private static void resetSwitchManager() throws Exception {
        // These static fields keep the first Context's preferences; nulling them lets getInstance
        // rebuild from this test's Application.
        for (String name : new String[]{"mSwitchManager", "mPreferences", "mPreferencesEdit"}) {
            java.lang.reflect.Field field = SwitchManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the fields are static.
            field.set(null, null);
        }
    }

    /**
     * Pumps the main looper until the condition holds. It fails after 60 s instead of hanging.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The session that a passport login leaves: the member's cookie and number, logged in. */
    private UserService logIn() {
        // The cookie is scoped to the backend's URI, so its removal on logout can be checked
        // through the caller.
        SuningCaller.getInstance().addCookie(URI.create(backend.url()), new HttpCookie("custno", "7001"));
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "7001");
        UserService user = SuningAuthManager.getInstance().getUserService();
        user.setLoginState(true);
        return user;
    }

    @Test
    public void startUpBuildsTheSessionCore() {
        // The test Application is HeadsetApplication, whose startup already ran LoginManager.init.
        assertTrue(LoginConfig.getAppInstance() instanceof com.mivaro.aiheadset.HeadsetApplication);
        assertNotNull(LoginConfig.getInstance().getUserService());
        assertNotNull(SuningAuthManager.getInstance().getDatabase());
        assertTrue(ServiceManager.find("user") instanceof LoginServiceImpl);
        assertTrue(LoginServiceMgr.getService("user") instanceof ILoginUserService);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals("com.mivaro.mobile.login.webview.WebViewResetPwdActivity",
                LoginConfig.getInstance().getWebViewActivityName());
    }

    @Test
    public void startUpSetsTheLoginTabSwitchInTheAppsStore() {
        // Afterwards the switch must read "1" both from the raw "ebuyswitch" preferences and
        // through SwitchManager.
        SuningAuthManager.getInstance().initLoginTabUI();
        assertEquals("1", app.getSharedPreferences("ebuyswitch", Context.MODE_PRIVATE).getString("logintabmes", ""));
        assertEquals("1", SwitchManager.getInstance(app).getSwitchValue("logintabmes", ""));
    }

    @Test
    public void loggedInStateAndLogout() throws Exception {
        logIn();
        assertTrue(LoginManager.getInstance().isLogined());
        assertEquals("7001", LoginManager.getInstance().getCustNum());
        assertEquals("7001", LoginManager.getInstance().getUserInfo().getCustNum());

        final boolean[] ran = new boolean[1];
        // The callback flips the flag; waitFor pumps the looper until it does.
        LoginManager.getInstance().logout(() -> ran[0] = true);
        waitFor(() -> ran[0]);

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(PreferenceUtils.getBoolean(app, "isLogin", true));
        // After logout the cookie reads as "", not null.
        assertEquals("", SuningCaller.getInstance().getCookieValue("custno"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // the last broadcast of the logout itself (LoginWatcherReceiver answers it with LOGIN_STATUS_CHANGED)
        sent.removeIf(i -> "com.mivaro.aiheadset.action.LOGIN_STATUS_CHANGED".equals(i.getAction()));
        assertEquals("com.mivaro.aiheadset.action.LOGOUT", sent.get(sent.size() - 1).getAction());
        // The backend records request paths, so this proves the logout reached the server.
        assertTrue(backend.requests.contains("/ids/logout"));
    }

    @Test
    public void loginScreenIsOpenedByItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Request code 2; the screen is started for a result.
        LoginManager.getInstance().login(activity, 2);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, started.getAction());
        // The intent is restricted to the app's own package.
        assertEquals(app.getPackageName(), started.getPackage());
        // the manifest joins the action to the login screen
        assertEquals("com.mivaro.mobile.login.common.ui.LoginActivity",
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void forceLogoutOpensTheLoginScreenAndTellsTheApp() throws Exception {
        logIn();
        LoginManager.getInstance().forceLogout();
        waitFor(() -> !SuningAuthManager.getInstance().isLogin());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, started.getAction());
        // Started from the Application, not an Activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        boolean logoutSent = false;
        // Every broadcast is scanned, because LOGOUT need not be the last one sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            logoutSent |= "com.mivaro.aiheadset.action.LOGOUT".equals(intent.getAction());
        }
        assertTrue(logoutSent);
    }

    @Test
    public void environmentsSetThePassportHost() {
        // These calls rewrite the static SuningUrl; setUp points it back at the stub before each
        // test.
        SuningMicsUrl.initEnvironment("prexg");
        assertEquals("https://passportprexg.pre.example/", SuningUrl.PASSPORT_SUNING_COM);
        SuningMicsUrl.initEnvironment("uat");
        // "uat" leaves ENVIRONMENT set to "prd".
        assertEquals("prd", SuningMicsUrl.ENVIRONMENT);
    }
}
