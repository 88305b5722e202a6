package com.zalnera.videoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.slkmedia.NoNativeLibsTestRunner;
import android.slkmedia.stub.VideoFileServer;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player view as its host uses it: an activity holds a PPTVView, which plays a URL it is
 * given. The native players are absent, so the platform MediaPlayer (Robolectric's) plays.
 */
@RunWith(NoNativeLibsTestRunner.class)
public class PPTVViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private VideoFileServer server;
    private final List<String> events = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private ShadowMediaPlayer player;

    private final b_2 listener = new b_2() {
        @Override public void onPrepared() { events.add("prepared"); }
        @Override public void onStarted() { events.add("started"); }
        @Override public void onPaused() { events.add("paused"); }
        @Override public void onCompletion() { events.add("completion"); }
        @Override public void onError(int what, int extra, int controlId) { events.add("error " + what + " " + extra + " " + controlId); }
        @Override public void onProgressUpdate(int pos, int duration) { progress.add(pos); }
    };

    @Before
    public void setUp() throws IOException {
        File videos = tmp.newFolder("videos");
        try (FileOutputStream out = new FileOutputStream(new File(videos, "film.mp4"))) {
            out.write(new byte[1024]);
        }
        server = new VideoFileServer(videos);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PPTVView openView(Activity activity) {
        PPTVView view = new PPTVView(activity, null);
        activity.setContentView(view);
        view.initVideoView(activity, new ImageView(activity));
        view.setOnPlayerStatusListener(listener);
        return view;
    }

    @Test
    public void playsUrlAndReportsProgress() throws Exception {
        String url = server.url("film.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PPTVView view = openView(activity);

        assertTrue(view.playUrl(activity, url, "isNeedPlayAd=false"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("prepared", "started"), events);
        assertEquals(7, view.getPlayState());
        assertEquals(5, view.getDuration());

        // the first frame is drawn (MediaPlayer info 3): progress reports start, once a second
        player.invokeInfoListener(3, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(List.of(0, 1, 2), progress);

        view.pause(false);
        assertEquals(8, view.getPlayState());
        view.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("prepared", "started", "paused", "started", "completion"), events);
        assertEquals(5, view.getPlayState());

        view.unInitVideoView();
        assertEquals(0, view.getChildCount());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void playerErrorStopsAndReplayStartsAgain() throws Exception {
        String url = server.url("film.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PPTVView view = openView(activity);
        view.playUrl(activity, url, "");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));

        player.invokeErrorListener(1, -1004);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("prepared", "started", "error 0 1 -1004"), events);
        assertEquals(10, view.getPlayState());

        // a replay opens the same URL again
        view.replay();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("prepared", "started", "error 0 1 -1004", "prepared", "started"), events);
        assertEquals(7, view.getPlayState());
    }

    @Test
    public void aPlayWithATokenLogsNoToken() throws Exception {
        String url = server.url("film.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PPTVView view = openView(activity);

        assertTrue(view.playUrl(activity, url, "vid=1001&token=u7secret&ft=1"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("prepared", "started"), events);
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertTrue(item.msg, item.msg == null || !item.msg.contains("u7secret"));
    }
}
