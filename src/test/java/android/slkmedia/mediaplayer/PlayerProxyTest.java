package android.slkmedia.mediaplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.slkmedia.NoNativeLibsTestRunner;
import android.slkmedia.mediaplayer.codec.CodecSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(NoNativeLibsTestRunner.class)
public class PlayerProxyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs one prepare and double release on a proxy, and records the events and durations seen.
     */
    private List<String> prepare(PlayerProxy.Config config, String libraryDir) throws IOException {
        String url = "http://127.0.0.1/clip.mp4";
        // Without this media info the shadow MediaPlayer rejects the URL. It reports a 1000 ms
        // duration and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<String> events = new ArrayList<>();
        PlayerProxy proxy = new PlayerProxy(config, libraryDir, null, 0, RuntimeEnvironment.getApplication());
        proxy.setOnPreparedListener(player -> events.add("prepared"));
        proxy.setDataSource(url, 3);
        proxy.prepareAsync();
        // Runs the queued prepare callback before the duration is read.
        shadowOf(getMainLooper()).idle();
        events.add("duration " + proxy.getDuration());
        proxy.release();
        // A second release must not throw.
        proxy.release();
        // After release the duration reads 0.
        events.add("released " + proxy.getDuration());
        return events;
    }

    @Test
    public void nativePlayersFallBackToMediaPlayerWhenLibrariesCannotLoad() throws IOException {
        // Every setup must end on the platform MediaPlayer and give the same events.
        List<String> expected = List.of("prepared", "duration 1000", "released 0");
        assertEquals(expected, prepare(new PlayerProxy.Config(), null));

        PlayerProxy.Config privatePlayer = new PlayerProxy.Config();
        privatePlayer.usePrivatePlayer = true;
        assertEquals(expected, prepare(privatePlayer, null));

        // a download folder holding files that are no libraries
        File libs = tmp.newFolder("libs");
        // The names match the libraries, but the contents cannot load, so the fallback must still
        // happen.
        for (String name : new String[]{"libffmpeg_pptv.so", "libSLKMediaPlayer.so"}) {
            try (FileWriter out = new FileWriter(new File(libs, name))) {
                out.write("not a library");
            }
        }
        assertEquals(expected, prepare(new PlayerProxy.Config(), libs.getPath() + "/"));
    }

    @Test
    public void hardwareDecodingStaysOnOnlyWithAHardwareAvcDecoder() {
        ShadowMediaCodecList.addCodec(decoder("OMX.google.h264.decoder", MediaFormat.MIMETYPE_VIDEO_AVC));
        ShadowMediaCodecList.addCodec(decoder("OMX.vendor.video.decoder.hevc", MediaFormat.MIMETYPE_VIDEO_HEVC));
        ShadowMediaCodecList.addCodec(decoder("OMX.vendor.video.decoder.avc", MediaFormat.MIMETYPE_VIDEO_AVC));
        // Of the three decoders, only the vendor AVC one is listed; the OMX.google AVC and the
        // HEVC one are left out.
        assertEquals(List.of("OMX.vendor.video.decoder.avc"), List.of(CodecSupport.getDecoderNames(RuntimeEnvironment.getApplication())));

        PlayerProxy.Config config = new PlayerProxy.Config();
        config.playerType = 1;
        config.useHardwareDecoder = true;
        new PlayerProxy(config, null, null, 0, RuntimeEnvironment.getApplication()).release();
        // With a context the vendor AVC decoder is found, so the flag stays on.
        assertTrue(config.useHardwareDecoder);
        // without a context no decoder is looked up
        new PlayerProxy(config, null, null, 0, null).release();
        assertFalse(config.useHardwareDecoder);
    }

    /**
     * One decoder entry for the shadow codec list, with a 1280x720 video format of the given type
     * and a flexible YUV colour format.
     */
    private static android.media.MediaCodecInfo decoder(String name, String mime) {
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, 1280, 720))
                        .setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build();
    }
}
