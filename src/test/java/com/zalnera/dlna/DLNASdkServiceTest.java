package com.zalnera.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalnera.dlna.database.DlnaDeviceStore;
import com.zalnera.download.database.DownloadDatabase;
import com.zalnera.sdk.MediaSdkConfig;
import com.zalnera.sdk.PPDLNAManager;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLNASdkServiceTest {
    private Application app;
    private ServiceController<DLNASdkService> controller;
    private final List<String> devices = new ArrayList<>();

    static class DmcListenerAdapter implements DmcListener {
        public void onDevicesChanged(List<SortableEntry> deviceMap) {}
        public void onStateChanged(String uuid, String state) {}
        public void onUrlChanged(String uuid, String url) {}
        public void onCapsChanged(String uuid, String caps) {}
        public void onUrlSetResult(String uuid, long aError) {}
        public void onVolumeChanged(String uuid, long aNewVolume) {}
        public void onMuteChanged(String uuid, boolean aNewMute) {}
        public void onPositionChanged(String uuid, int position, int duration) {}
        public void onPlaybackFinished(String uuid) {}
        public void onDeviceRemoved(String uuid) {}
        public void onError(String uuid, int errorType, int errorCode, int aError) {}
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Init below starts a service. Clearing first makes getNextStartedService return exactly
        // that one.
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        // the database singletons hold the previous test's application
        for (Class<?> c : new Class<?>[]{DownloadDatabase.class, DlnaDeviceStore.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MediaSdkConfig.dataDir = app.getFilesDir().getPath();
        // Two renderers, and only tv-1 has a duration. The tests expect both to appear, and expect
        // 600 as tv-1's total time.
        FileWriter w = new FileWriter(app.getFilesDir() + "/dlna_renderers.json");
        w.write("[{\"uuid\":\"tv-1\",\"name\":\"Living room\",\"duration\":600},{\"uuid\":\"tv-2\",\"name\":\"Bedroom\"}]");
        w.close();
        PPDLNAManager.getManager().init(app);
        // The listener is set before the service starts so that it receives the first device list.
        PPDLNAManager.getManager().getDlnaController().setOnDMCListener(new DmcListenerAdapter() {
            @Override
            public void onDevicesChanged(List<SortableEntry> list) {
                devices.clear();
                for (SortableEntry e : list) devices.add(e.name);
            }
        });
        // Robolectric only records started services. The recorded intent is replayed here on a
        // real service instance.
        Intent started = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(DLNASdkService.class, started).create().startCommand(0, 1);
        // Runs what the service posted to the main looper before the tests assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Sends one command to the same service instance, using a later start id, then idles so its
     * effects land before returning.
     */
    private void command(int key, Bundle value) {
        Intent i = new Intent(app, DLNASdkService.class);
        i.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
        i.putExtra("key", key);
        i.putExtra("value", value);
        controller.withIntent(i).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bundle uuid(String uuid) {
        Bundle b = new Bundle();
        b.putString("uuid", uuid);
        return b;
    }

    @Test
    public void refreshFindsRenderersAndCastsToOne() {
        assertEquals(2, DLNASdkService.rendererList.size());
        assertEquals(2, devices.size());

        Bundle uri = uuid("tv-1");
        uri.putString("uri", "http://127.0.0.1/film.mp4");
        command(43, uri);
        command(44, uuid("tv-1"));

        DlnaController c = PPDLNAManager.getManager().getDlnaController();
        assertEquals("PLAYING", c.getTransportState("tv-1"));
        assertEquals(600, c.getTotalTime("tv-1"));
        // Commands sent to tv-1 leave tv-2 untouched.
        assertEquals("NO_MEDIA_PRESENT", c.getTransportState("tv-2"));
    }

    @Test
    public void lastConnectedDeviceIsSortedFirst() {
        String second = DLNASdkService.deviceList.get(1).name;
        ContentValues row = new ContentValues();
        // The dmres row has to exist before updateLastConnectedDate is called. Its uuid column
        // holds the entry's name, as it stands.
        row.put("uuid", second);
        DownloadDatabase.getInstance(app).getWritableDatabase().insert("dmres", null, row);

        DLNASdkService.updateLastConnectedDate(second, "PLAYING");

        // After the update, the entry moves from index 1 to index 0.
        assertEquals(second, DLNASdkService.deviceList.get(0).name);
    }

    @Test
    public void seekWaitsUntilTheRendererPlays() {
        // Before the renderer plays, the position is only stored and no command is started.
        DLNASdkUIReceiver.seekTo(app, "tv-1", 120, 600);
        assertEquals(120, DLNASdkUIReceiver.mSeekPosition);
        assertNull(shadowOf(app).getNextStartedService());

        Bundle uri = uuid("tv-1");
        uri.putString("uri", "http://127.0.0.1/film.mp4");
        command(43, uri);
        command(44, uuid("tv-1"));
        DLNASdkUIReceiver.seekTo(app, "tv-1", 120, 600);

        Intent seek = shadowOf(app).getNextStartedService();
        assertEquals(47, seek.getIntExtra("key", -1));
        // A request for 120 is sent as 119.
        assertEquals(119, seek.getBundleExtra("value").getLong("position"));
    }

    @Test
    public void onlyANewAccessPointRestartsTheSdk() {
        DLNASdkUIReceiver receiver = new DLNASdkUIReceiver();
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connected.putExtra("bssid", "aa:bb:cc:00:00:01");

        // The first connection to an access point starts key 194 at once, then key 2 after a delay
        // of up to 2 s.
        receiver.onReceive(app, connected);
        assertEquals(194, shadowOf(app).getNextStartedService().getIntExtra("key", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("key", -1));

        // A second report with the same BSSID starts nothing, even after the delay.
        receiver.onReceive(app, connected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fileListEntryWithoutAKeyFailsTheList() throws Exception {
        MediaItem[] items = DLNASdkService.parseFileList("[{\"objectId\":\"1\",\"parentObjectId\":\"0\",\"titleName\":\"a\","
                + "\"isDirectory\":false,\"fileSize\":5,\"downloadUrl\":\"http://127.0.0.1/a\"}]");
        assertEquals("a", items[0].title);
        try {
            // A single entry missing a key fails the whole list with JSONException. The message
            // names parentObjectId, the first missing key, as the assertion expects.
            DLNASdkService.parseFileList("[{\"objectId\":\"1\"}]");
            fail();
        } catch (JSONException expected) {
            assertTrue(expected.getMessage().contains("parentObjectId"));
        }
    }
}
