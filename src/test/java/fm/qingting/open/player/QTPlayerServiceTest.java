package fm.qingting.open.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.player.exception.PlaybackSourceException;
import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.entity.AccessToken;
import fm.qingting.qtsdk.entity.StreamConfig;
import fm.qingting.qtsdk.net.ApiConfig;
import fm.qingting.qtsdk.net.TokenManager;
import fm.qingting.qtsdk.player.Player;
import fm.qingting.qtsdk.player.QTPlayerManager;
import fm.qingting.qtsdk.player.callback.ErrorCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class QTPlayerServiceTest {
    private RadioApiServer server;
    private String defaultBaseUrl;
    private ServiceController<QTPlayerService> service;
    private Player player;
    private final List<Object> events = new ArrayList<>();
    private final List<Boolean> done = new ArrayList<>();

    @Before
    public void bindPlayer() throws Exception {
        server = new RadioApiServer(new File("stubs/data/radio-api.json"));
        // a free port: a fixed one clashes with other test JVMs running on this machine
        defaultBaseUrl = ApiConfig.baseUrl;
        ApiConfig.baseUrl = server.start(0);
        TokenManager.setToken(null);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(QTPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QTPlayerService.class),
                service.get().onBind(new Intent(app, QTPlayerService.class)));
        List<Player> connected = new ArrayList<>();
        QTPlayerManager.bind(new QTPlayerManager.PlayerCallback() {
            @Override
            public void onConnected(Player p) {
                connected.add(p);
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(QTException e) {
            }
        });
        waitUntil(() -> !connected.isEmpty());
        player = connected.get(0);
        player.setErrorCallback(new ErrorCallback() {
            @Override
            public void onStateChanged(PlaybackState state) {
                events.add(state);
            }

            @Override
            public void onError(PlaybackException error) {
                events.add(error);
            }

            @Override
            public void onError(QTException exception) {
                events.add(exception);
            }
        });
    }

    @After
    public void unbind() {
        try {
            QTPlayerManager.unbind();
            service.destroy();
        } finally {
            server.stop();
            ApiConfig.baseUrl = defaultBaseUrl;
        }
    }

    private void open(int channel) throws Exception {
        StreamConfig config = new StreamConfig();
        config.setBitrate(channel);
        player.open(config, done::add);
        waitUntil(() -> !done.isEmpty() && (events.contains(PlaybackState.PLAYING)
                || events.stream().anyMatch(e -> e instanceof Exception)));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // a generous bound: the server and the player's loader threads are slow on a loaded machine
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void opensLiveChannelAndPlaysItsStream() throws Exception {
        open(386);
        assertEquals(Arrays.asList(true), done);
        assertTrue(events.toString(), events.contains(PlaybackState.PLAYING));
        // The default definition takes every edition's URLs in order; the first one plays.
        assertEquals(Arrays.asList("386-24.aac"), server.audioRequests);
    }

    @Test
    public void stopHaltsThePlayingStream() throws Exception {
        open(386);
        events.clear();
        player.stop();
        waitUntil(() -> events.contains(PlaybackState.IDLE));
        assertEquals(Arrays.asList(PlaybackState.IDLE), events);
    }

    @Test
    public void tokenTheServerNoLongerKnowsIsReplacedAndTheCallSentAgain() throws Exception {
        TokenManager.setToken(AccessToken.parse("{\"access_token\":\"old\",\"expires_in\":7200}"));
        open(386);
        assertEquals(Arrays.asList(true), done);
        assertTrue(events.toString(), events.contains(PlaybackState.PLAYING));
    }

    @Test
    public void brokenStreamFallsBackToTheNextUrlAndFailsOnlyAfterTheLast() throws Exception {
        open(387);
        assertTrue(events.contains(PlaybackState.PLAYING));
        assertEquals(Arrays.asList("missing.aac", "387-64.aac"), server.audioRequests);

        events.clear();
        done.clear();
        server.audioRequests.clear();
        open(388);
        assertEquals(Arrays.asList("gone-1.aac", "gone-2.aac"), server.audioRequests);
        assertTrue(events.toString(), events.get(events.size() - 1) instanceof PlaybackSourceException);
    }

    @Test
    public void unknownChannelReportsTheServerError() throws Exception {
        open(999);
        assertEquals(Arrays.asList(false), done);
        QTException error = (QTException) events.get(events.size() - 1);
        assertEquals(20001, error.getCode());
    }
}
