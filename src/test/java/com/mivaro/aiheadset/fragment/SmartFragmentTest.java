package com.mivaro.aiheadset.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** HEADSET-UI-2: the Smart tab, logged out: "add device" asks for a login first, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartFragmentTest {

    private BoundServices services;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // what the recognition service does at start-up
        PageTemplateManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // the shop image facade gives Glide its view tag id once, before any image is loaded into a
        // view (the chat and card screens use it; Glide refuses it after a first load)
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void addDeviceLoggedOutAsksForLogin() {
        Intent open = new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        MainActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(false, LoginManager.getInstance().isLoggedIn());

        activity.findViewById(R.id.tv_main_add_device).performClick();
        assertEquals(activity.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
    }
}
