package com.mivaro.aiheadset.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mqtt.MqttResponseBean;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import shopbackend.ShopBackend;

/**
 * MQTT's logged-in-elsewhere message (OTHER_LOGIN) reaches the manifest's
 * LoginWatcherReceiver: the session is logged out at the passport (LOGOUT, which restarts MQTT as a
 * guest), then the main screen is opened with the time and platform of the other login, which it
 * shows as the logged-out notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWatcherOtherLoginTest {

    /** A screen of the app, open. */
    public static class OpenScreen extends BaseActivity {
    }

    private Application app;
    private ShopBackend passport;
    private String passportUrl;
    private int screensOpen;
    private ActivityController<?> opened;
    private BoundServices services;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoginLeftovers.clear();
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        passport = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        passportUrl = SuningUrl.PASSPORT_SUNING_COM;
        SuningUrl.PASSPORT_SUNING_COM = passport.url();
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "7012345678");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        // the open-screen count is process-wide: a screen another test left open counts here too
        screensOpen = setScreensOpen(0);
    }

    @After
    public void tearDown() throws Exception {
        if (opened != null) {
            opened.destroy();
        }
        if (services != null) {
            services.destroy();
            Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        setScreensOpen(screensOpen);
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        SuningSP.getInstance().removeSP("logonCustnum");
        SuningUrl.PASSPORT_SUNING_COM = passportUrl;
        passport.stop();
    }

    private static int setScreensOpen(int count) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("instanceCount");
        field.setAccessible(true);
        int old = field.getInt(null);
        field.setInt(null, count);
        return old;
    }

    /** What MqttMessageService sends for an unexpired "001" message; returns the screen started. */
    private Intent otherLogin() throws InterruptedException {
        MqttResponseBean params = new MqttResponseBean();
        params.setIns("001");
        params.setAppplt("iPhone");
        params.setLoginTime("2026-12-13 20:00:00");
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.OTHER_LOGIN")
                .putExtra("params", params).setPackage(app.getPackageName()));
        for (int i = 0; i < 6000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(passport.requests.contains("/ids/logout"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // LOGOUT, answered by the receiver: MQTT goes on as a guest
        Intent mqtt = shadowOf(app).getNextStartedService();
        assertEquals("com.mivaro.aiheadset.action.MQTT", mqtt.getAction());
        assertFalse(mqtt.getBooleanExtra("isLogin", true));
        assertEquals("2026-12-13 20:00:00", started.getStringExtra("force_logout_time"));
        assertEquals("iPhone", started.getStringExtra("force_logout_platform"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private String screenOf(Intent intent) {
        ActivityInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo;
        return info.targetActivity != null ? info.targetActivity : info.name;
    }

    @Test
    public void inTheBackgroundTheMainScreenOpens() throws Exception {
        Intent started = otherLogin();
        assertEquals("com.mivaro.aiheadset.action.MAIN", started.getAction());
        assertEquals(MainActivity.class.getName(), screenOf(started));
    }

    @Test
    public void withAScreenOpenTheKickedOutMainScreenShowsTheNotice() throws Exception {
        ActivityController<OpenScreen> screen = Robolectric.buildActivity(OpenScreen.class).create();
        Intent started = otherLogin();
        screen.destroy();
        assertEquals("com.mivaro.aiheadset.action.LOGIN_KICKED", started.getAction());
        assertEquals(MainActivity.class.getName(), screenOf(started));

        // the main screen as MainActivityTest opens it (its playback hub bound, the page templates ready)
        PageTemplateManager.getInstance().setContext(app);
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        opened = Robolectric.buildActivity(MainActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("您的账号于2026-12-13 20:00:00在iPhone登录。如非本人操作，请及时修改密码。",
                ((TextView) notice.findViewById(R.id.dialog_tv_content)).getText().toString());
    }
}
