package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.DiscoveryFragment;
import com.mivaro.aiheadset.fragment.MineFragment;
import com.mivaro.aiheadset.fragment.SmartFragment;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The main screen opened with MAIN shows its tab bar and the Discovery page; the tabs switch pages. */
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

    /** The receivers for the app's own notification, app-switch and play-record broadcasts are not exported. */
    @Test
    public void ownBroadcastReceiversAreNotExported() {
        open("com.mivaro.aiheadset.action.MAIN");
        int found = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            if (filter.hasAction("com.mivaro.aiheadset.action.RECEIVER_NOTIFICATION")
                    || filter.hasAction("com.mivaro.aiheadset.action.RECEIVER_PACKAGENAME")
                    || filter.hasAction("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA")) {
                assertTrue(filter.getAction(0), (wrapper.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                found++;
            }
        }
        assertEquals(3, found);
    }

    /**
     * Mine → 消息播报 (logged in, a headset bound) lists the advised apps that are
     * installed; a notification of the app switched on there is spoken, one of another app is not.
     */
    @Test
    public void notificationOfAnAppSwitchedOnIsSpoken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        cloud.setAdviceApps(new JSONArray().put("com.example.chat").put("com.example.absent"));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", cloud.base()));
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            HeadsetPrefs.setSupportedDevices(app, new JSONObject().put("success", true)
                    .put("data", new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8))).toString());
        }
        HeadsetPrefs.setCloudBoundedDevices(app, new JSONArray().put(new JSONObject().put("bindFlag", 1).put("id", 7)
                .put("deviceId", 9).put("farFieldVoiceFalg", 0).put("modelId", "m901").put("deviceMac", "00:11:22:33:44:55")).toString());
        SupportedDeviceManager.getInstance().init(app);
        CloudBoundedDeviceManager.getInstance().init(app);
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        try {
            MainActivity activity = open("com.mivaro.aiheadset.action.MAIN_MINE");
            RecyclerView mine = activity.findViewById(R.id.rv_mine);
            mine.scrollToPosition(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            mine.findViewHolderForAdapterPosition(5).itemView.performClick();
            Intent set = shadowOf(app).getNextStartedActivity();
            assertEquals(NotificationSetActivity.class.getName(), app.getPackageManager().resolveActivity(set, 0).activityInfo.name);
            ActivityController<NotificationSetActivity> setScreen = Robolectric.buildActivity(NotificationSetActivity.class, set).setup();
            try {
                RecyclerView apps = setScreen.get().findViewById(R.id.rv_notification_apps);
                long end = System.currentTimeMillis() + 60000;
                while (apps.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertEquals(1, apps.getAdapter().getItemCount());
                View row = apps.findViewHolderForAdapterPosition(0).itemView;
                assertEquals("Chat", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
                row.findViewById(R.id.sw_app_state).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                setScreen.destroy();
            }

            // what the notification service hands on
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
        } finally {
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
            CloudBoundedDeviceManager.getInstance().clearCache();
            CloudBoundedDeviceManager.getInstance().release();
            SupportedDeviceManager.getInstance().release();
            SuningCaller.getInstance().setHttpUrlModifier(null);
            cloud.stop();
        }
    }
}
