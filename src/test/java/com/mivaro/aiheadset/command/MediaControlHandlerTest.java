package com.mivaro.aiheadset.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.newstatistics.StatsHosts;
import com.mivaro.newstatistics.tools.StatisticsManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.PlayerManagerService;
import com.mivaro.player.PlayerManagerServiceTest;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.stubs.StatsCollectorServer;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.MediaControlCommand.MediaControl;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * News asked for by voice (PlayAudioHandler), then the voice media controls ("暂停",
 * "快进 15 秒", "下一首", MediaControlHandler), through PlayerProxy on the
 * playback hub, bound as the voice service binds it (the player's MediaPlayer with playback speed, as
 * in PlayerManagerServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerManagerServiceTest.ShadowSpeedMediaPlayer.class)
public class MediaControlHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private IMediaController hub;
    private PlayerProxy player;
    private MediaControlHandler handler;
    private StatsCollectorServer stats;

    private final ExecuteListener listener = new ExecuteListener() {
        @Override
        public void onSuccess(Command command) {
            results.add("ok " + command.getRecommendOutput());
        }

        @Override
        public void onFailure(Command command) {
            results.add("failed " + command.getRecommendOutput());
        }
    };

    @Before
    public void setUp() throws Exception {
        // each pause on the local player is a PLAYER_DURATION broadcast, a play event for the statistics
        stats = new StatsCollectorServer();
        StatsHosts.pointAt(stats.baseUrl());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/news.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the stream player, bound by the hub as the system would
        ServiceController<AudioPlayerService> stream = Robolectric.buildService(AudioPlayerService.class).create();
        services.add(stream);
        Intent bind = new Intent(app, AudioPlayerService.class);
        IBinder binder = stream.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AudioPlayerService.class), binder);
        ServiceController<PlayerManagerService> manager = Robolectric.buildService(PlayerManagerService.class).create();
        services.add(manager);
        hub = IMediaController.Stub.asInterface(manager.get().onBind(new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE")));
        player = new PlayerProxy();
        player.setPlayer(hub);
        VuiCardListener feedback = (VuiCardListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VuiCardListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showText")) {
                        shown.add((String) args[0]);
                    }
                    return null;
                });
        handler = new MediaControlHandler(app, player, feedback);
    }

    @After
    public void tearDown() throws Exception {
        player.setPlayer(null);
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the statistics queue is process-wide: the play events of these pauses that wait in it to be sent
        // are not left for a later test's collector
        List<?> pending = (List<?>) field(StatisticsManager.class, "pending").get(StatisticsManager.getInstance());
        synchronized (pending) {
            pending.clear();
        }
        stats.stop();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    /** What the voice dialog's start does, then the command. */
    private void say(MediaControlCommand command) {
        player.refreshState();
        handler.execute(command, listener);
    }

    @Test
    public void controlsActOnTheHubsListAndKeepItsBounds() throws Exception {
        say(new MediaControlCommand(MediaControl.NEXT_ITEM));
        assertEquals("播放列表是空的", shown.get(0));
        assertEquals("ok 播放列表是空的", results.get(0));
        results.clear();

        // "播放新闻": the parser's news list goes to the hub as a news item
        NewsInfo news = new NewsInfo();
        news.setId("n1");
        news.setTitle("morning news");
        news.setPlayUrl("http://127.0.0.1/news.mp3");
        AudioInfoList<NewsInfo> found = new AudioInfoList<>();
        found.add(news);
        new PlayAudioHandler(app, player).execute(new PlayNewsCommand(found), listener);
        waitUntil(() -> hub.isPlaying());
        assertEquals("morning news", hub.getPlayList().get(0).getTitle());
        assertEquals(AudioType.TYPE_NEWS, hub.getPlayList().get(0).getType());
        assertTrue(results.get(0).startsWith("ok"));
        results.clear();

        // 15 s on from the start of a 60 s item
        say(new MediaControlCommand(MediaControl.FASTFORWARD, 15));
        assertEquals("ok null", results.get(0));
        waitUntil(() -> hub.getCurrentPosition() >= 15000);
        // past the end: refused, the position stays
        say(new MediaControlCommand(MediaControl.FASTFORWARD, 90));
        assertEquals("failed 快进时间超出范围", results.get(1));

        say(new MediaControlCommand(MediaControl.PAUSE));
        assertEquals("已暂停", shown.get(shown.size() - 1));
        waitUntil(() -> !hub.isPlaying());
        say(new MediaControlCommand(MediaControl.PAUSE));
        assertEquals("已经暂停了", shown.get(shown.size() - 1));
        assertFalse(hub.isPlaying());
        // both pauses reached the hub, which sends the time played for the statistics (a play event)
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.mivaro.aiheadset.action.PLAYER_DURATION".equals(i.getAction())).count());
    }
}
