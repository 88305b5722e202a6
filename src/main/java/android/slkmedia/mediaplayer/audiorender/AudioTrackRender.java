/*
 * Holds static audio-track settings: at class load, mode and defaultMode become 1 on API level 21
 * or higher and 0 below it. The class also names two kinds of start error and declares Callback2,
 * an interface with no methods.
 */
package android.slkmedia.mediaplayer.audiorender;

import android.annotation.TargetApi;
import android.os.Build;

public class AudioTrackRender {

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH
    }

    private static final int defaultMode = queryMode();
    private static int mode = defaultMode;
    private static volatile boolean initialized = false;
    private static Callback2 callback = null;

    private static int queryMode() {
        if (Build.VERSION.SDK_INT >= 21)
            return queryModeApi21();

        else
            return 0;
    }

    /**
     * TargetApi only tells lint about the API level; queryMode guards this call with the SDK
     * check.
     */
    @TargetApi(value = 21)
    private static int queryModeApi21() {
        return 1;
    }

    public interface Callback2 {

    }
}
