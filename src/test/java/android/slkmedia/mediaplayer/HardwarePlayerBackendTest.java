package android.slkmedia.mediaplayer;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.slkmedia.NoNativeLibsTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(NoNativeLibsTestRunner.class)
public class HardwarePlayerBackendTest {
    private MediaPlayer mediaPlayer;

    @Test
    public void videoSizeIsStoredWithoutAnEventListener() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
        HardwarePlayerBackend backend = new HardwarePlayerBackend();
        backend.setDataSource(new PlayerProxy.Config(), null, null, RuntimeEnvironment.getApplication());
        // the platform player reports the decoded size; no listener was set on the backend
        MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(mediaPlayer, "mOnVideoSizeChangedListener");
        sizeListener.onVideoSizeChanged(mediaPlayer, 640, 360);
        assertEquals(640, backend.frameWidth);
        assertEquals(360, backend.frameHeight);
        backend.release();
    }
}
