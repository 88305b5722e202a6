package com.mivaro.aiheadset.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.widget.InitialPermissionStatementDialog;
import com.mivaro.aiheadset.stub.ConfigServer;
import com.mivaro.mobile.login.commonlib.utils.SpUtil;
import com.mivaro.smarthome.config.SmartHomeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher fetches the config from the stand-in, asks for consent once, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer();
        server.put("weex_qz_url", "http://127.0.0.1/qz");
        SmartHomeConfig.getInstance().setServer(server.baseUrl());
        HeadsetApplication.isInitialized = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent awaitNext(ActivityController<InitialActivity> controller) throws InterruptedException {
        Intent next = null;
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(controller.get()).getNextStartedActivity();
            Thread.sleep(10);
        }
        return next;
    }

    @Test
    public void firstStartShowsConsentThenOpensMain() throws Exception {
        ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class,
                new Intent("com.mivaro.aiheadset.action.INITIAL")).setup();
        Dialog dialog = null;
        long end = System.currentTimeMillis() + 60000;
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertTrue(dialog instanceof InitialPermissionStatementDialog);
        assertTrue(dialog.isShowing());
        assertNull("main opened before consent", shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(HeadsetApplication.isInitialized);

        dialog.findViewById(R.id.allow_btn).performClick();
        Intent next = awaitNext(controller);
        assertNotNull(next);
        assertEquals("com.mivaro.aiheadset.action.MAIN", next.getAction());
        assertTrue(HeadsetPrefs.isPrivacyPolicyAgreed(controller.get()));
        assertFalse(HeadsetPrefs.isFirstInitialDialog(controller.get()));
    }

    @Test
    public void pushLaunchFetchesConfigAndOpensMainWithSameExtras() throws Exception {
        HeadsetPrefs.setFirstInitialDialog(RuntimeEnvironment.getApplication(), false);
        Intent start = new Intent("com.mivaro.aiheadset.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("albumId", "42");
        ActivityController<InitialActivity> controller =
                Robolectric.buildActivity(InitialActivity.class, start).setup();
        Intent next = awaitNext(controller);
        assertNotNull("main screen not started", next);
        assertEquals(1, server.requests().size());
        assertTrue(server.requests().get(0).contains("weex_qz_url"));
        assertEquals("http://127.0.0.1/qz",
                SpUtil.readPreferencesString(controller.get(), "wxCommunityUrl", null));
        assertEquals("com.mivaro.aiheadset.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO", next.getAction());
        assertEquals("42", next.getStringExtra("albumId"));
        assertTrue(HeadsetApplication.isInitialized);
        assertTrue(controller.get().isFinishing());
    }
}
