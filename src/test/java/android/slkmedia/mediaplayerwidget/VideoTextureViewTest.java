package android.slkmedia.mediaplayerwidget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.slkmedia.mediaplayer.PlayerEventListener;
import android.slkmedia.mediaplayer.PlayerProxy;
import android.slkmedia.stub.VideoFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import android.slkmedia.NoNativeLibsTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The view the program uses (zalnera's PPTVVideoView extends it), driven as PPTVVideoView drives
 * it: native config, URL, prepare with a start position, start. The native libraries are absent,
 * so the platform MediaPlayer (Robolectric's) plays; it learns the clip's length from the file
 * the local server sends.
 */
@RunWith(NoNativeLibsTestRunner.class)
public class VideoTextureViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private VideoFileServer server;
    private MediaPlayer mediaPlayer;
    private ShadowMediaPlayer shadow;
    private final List<String> events = new ArrayList<>();
    private final PlayerEventListener listener = new PlayerEventListener() {
        public void onPrepared() { events.add("prepared"); }
        public void onBufferingUpdate(int percent) { }
        public void onError(int what, int extra) { events.add("error " + what + " " + extra); }
        public void onCompletion() { events.add("completion"); }
        public void onInfo(int what, int extra) { events.add("info " + what); }
        public void onSeekComplete() { events.add("seek"); }
        public void onVideoSizeChanged(int width, int height) { }
    };

    @Before
    public void setUp() throws IOException {
        File videos = tmp.newFolder("videos");
        writeMp4(new File(videos, "clip.mp4"), 2000);
        server = new VideoFileServer(videos);
        // The view builds its platform player inside play(), so this listener is the only way to
        // reach that player and its shadow; both fields hold the last one created.
        ShadowMediaPlayer.setCreateListener((player, s) -> { mediaPlayer = player; shadow = s; });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A header-only mp4: ftyp and a moov with the movie header (timescale 1000). */
    private static void writeMp4(File file, int durationMs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // ftyp is 4 + 4 + 4 + 4 + 4 = 20 bytes.
        out.writeInt(20); out.writeBytes("ftypisom"); out.writeInt(0x200); out.writeBytes("isom");
        out.writeInt(116); out.writeBytes("moov");
        // mvhd is an 8-byte header, five ints (version and flags, creation, modification,
        // timescale, duration) and 80 more bytes: 8 + 20 + 80 = 108. moov wraps it: 8 + 108 = 116.
        out.writeInt(108); out.writeBytes("mvhd");
        out.writeInt(0); out.writeInt(0); out.writeInt(0); out.writeInt(1000); out.writeInt(durationMs);
        out.write(new byte[80]);
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(bytes.toByteArray());
        }
    }

    /** Fetches the URL as a player would and tells the platform player the clip's length. */
    private void fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            // nothing to play: preparing never completes
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(0, -1));
            return;
        }
        byte[] body;
        try (InputStream in = connection.getInputStream()) {
            body = in.readAllBytes();
        }
        int at = new String(body, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        // The tag is followed by version and flags, creation time and modification time (12
        // bytes), so the timescale starts at at + 4 + 12 = at + 16.
        ByteBuffer mvhd = ByteBuffer.wrap(body, at + 16, 8);
        int timescale = mvhd.getInt();
        int duration = mvhd.getInt();
        // Milliseconds = units × 1000 / timescale, e.g. 2000 × 1000 / 1000 = 2000. The product
        // overflows an int above 2,147,483 units.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration * 1000 / timescale, 0));
    }

    private VideoTextureView play(String url, String cacheDir) throws IOException {
        return play(url, cacheDir, new PlayerProxy.Config());
    }

    private VideoTextureView play(String url, String cacheDir, PlayerProxy.Config config) throws IOException {
        // The media info is registered before the view sets its source, because the shadow player
        // looks it up for that source.
        fetch(url);
        VideoTextureView view = new VideoTextureView(RuntimeEnvironment.getApplication());
        view.setDataSource(config);
        view.setListener(listener);
        if (cacheDir != null) {
            view.setDataSourceCached(url, 3, cacheDir, 10000);
        } else {
            view.setDataSourceAt(url, 3);
        }
        view.setBufferSize(0);
        // Runs the main looper so the shadow's prepare completes and onPrepared is recorded before
        // play() returns.
        shadowOf(getMainLooper()).idle();
        return view;
    }

    @Test
    public void playsServedClipToCompletion() throws IOException {
        VideoTextureView view = play(server.url("clip.mp4"), null);
        assertEquals(Arrays.asList("prepared"), events);
        assertEquals(2000, view.getDuration());

        view.start();
        assertTrue(view.isPlaying());
        // This is 100 ms past the 2000 ms clip, so the completion the shadow schedules at the
        // clip's end has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(Arrays.asList("prepared", "completion"), events);
    }

    @Test
    public void hardwareDecodeModePlaysThroughRenderBackend() throws IOException {
        PlayerProxy.Config config = new PlayerProxy.Config();
        config.decodeMode = 1;
        // With decodeMode 1 the same platform player still plays the clip to completion, and
        // release ends it.
        VideoTextureView view = play(server.url("clip.mp4"), null, config);
        view.start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(Arrays.asList("prepared", "completion"), events);
        view.release();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }

    @Test
    public void controlsReachTheMatchingPlayerCalls() throws IOException {
        VideoTextureView view = play(server.url("clip.mp4"), null);
        view.start();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        view.setLooping(true);
        assertTrue(mediaPlayer.isLooping());
        view.setVolume(0.25f);
        assertEquals(0.25f, shadow.getLeftVolume(), 0f);
        // Here setSeekMode moves to 500 ms. Its seek completion is posted, so the looper is idled
        // before the last event is checked.
        view.setSeekMode(500);
        shadowOf(getMainLooper()).idle();
        assertEquals("seek", events.get(events.size() - 1));
        assertEquals(500, view.getCurrentPosition());
        view.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        // setPrepared(true) stops the platform player, as the STOPPED state shows.
        view.setPrepared(true);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadow.getState());
        view.release();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertEquals(0, view.getDuration());
    }

    @Test
    public void missingClipAndPlayerErrorsReachTheListener() throws IOException {
        play(server.url("missing.mp4"), null);
        // The server answered with an error status, so preparing never completes and no event
        // reaches the listener.
        assertTrue(events.isEmpty());
        // the platform player reports the failed fetch as an I/O error
        shadow.invokeErrorListener(1, -1004);
        assertEquals(Arrays.asList("error 1 -1004"), events);
    }

    @Test
    public void cachedPlayWritesStatsLogInCacheDir() throws IOException {
        File cache = tmp.newFolder("cache");
        VideoTextureView view = play(server.url("clip.mp4"), cache.getPath());
        view.start();
        // the engine reports the session opened (bits 128 and 1)
        shadow.invokeInfoListener(301, 129);
        shadowOf(getMainLooper()).idle();

        // The only file in the cache directory is the stats log started by the info event, and its
        // single line ends with CRLF.
        File[] logs = cache.listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("player_.+\\.json"));
        String line = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(line, line.contains("\"ps\":1") && line.endsWith("\r\n"));
    }
}
