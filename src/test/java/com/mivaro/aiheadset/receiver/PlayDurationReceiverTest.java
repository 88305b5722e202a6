package com.mivaro.aiheadset.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.mivaro.newstatistics.StatsHosts;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The player's PLAYER_DURATION broadcast reaches the manifest receiver, which posts a play event. */
@RunWith(RobolectricTestRunner.class)
public class PlayDurationReceiverTest {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsCollectorServer();
        StatsHosts.pointAt(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playDurationIsPostedAsPlayEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.PLAYER_DURATION")
                .setPackage(app.getPackageName()).putExtra("duration", "125"));
        ShadowLooper.idleMainLooper();

        List<JSONObject> plays = StatsHosts.events(server, "play", 1);
        assertEquals(1, plays.size());
        assertEquals("125", plays.get(0).getString("pt"));
    }
}
