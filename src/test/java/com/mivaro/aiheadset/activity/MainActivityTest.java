package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.DiscoveryFragment;
import com.mivaro.aiheadset.fragment.MineFragment;
import com.mivaro.aiheadset.fragment.SmartFragment;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** HEADSET-UI-1: the main screen opened with MAIN shows its tab bar and the Discovery page; the tabs switch pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BoundServices services;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // what the recognition service does at start-up (it is not run here: its token request
        // would outlive the test); the playback hub runs as the screen binds it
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

    private MainActivity open(String action) {
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void launchShowsDiscoveryThenTabsSwitch() {
        MainActivity activity = open("com.mivaro.aiheadset.action.MAIN");
        assertEquals(activity.getString(R.string.main_tab_discovery),
                ((TextView) activity.findViewById(R.id.mtv_main_tab_discovery).findViewById(R.id.tv_main_tab_view_title)).getText().toString());
        assertTrue(shown(activity, DiscoveryFragment.class) != null);

        activity.findViewById(R.id.mtv_main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, MineFragment.class) != null);
        assertTrue(shown(activity, DiscoveryFragment.class) == null);

        activity.findViewById(R.id.mtv_main_tab_smart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, SmartFragment.class) != null);
        assertFalse(shown(activity, MineFragment.class) != null);
    }

    /** HEADSET-UI-9: a notification of a package switched on for read-out is spoken; others are not. */
    @Test
    public void notificationOfAnOpenedPackageIsSpoken() {
        MainActivity activity = open("com.mivaro.aiheadset.action.MAIN");
        activity.sendBroadcast(new Intent("com.mivaro.aiheadset.action.RECEIVER_PACKAGENAME")
                .putExtra("packageName", "com.example.chat").putExtra("state", "state_open"));
        activity.sendBroadcast(new Intent("com.mivaro.aiheadset.action.RECEIVER_NOTIFICATION")
                .putExtra("packageName", "com.example.other").putExtra("text", "ignored"));
        activity.sendBroadcast(new Intent("com.mivaro.aiheadset.action.RECEIVER_NOTIFICATION")
                .putExtra("packageName", "com.example.chat").putExtra("text", "Dinner at eight"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent spoken = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            if ("com.mivaro.aiheadset.action.PLAY_TTS".equals(started.getAction())) {
                assertTrue("spoken twice", spoken == null);
                spoken = started;
            }
        }
        assertEquals("Dinner at eight", spoken.getStringExtra("tts_text"));
    }
}
