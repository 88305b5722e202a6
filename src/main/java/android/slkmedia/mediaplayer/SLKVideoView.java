/*
 * A FrameLayout that passes the VideoPlayerControl calls on to an inner player field. Getters
 * return 0 and setters do nothing while that field is null. start and pause can also manage the
 * audio mode and audio focus through AudioManager when useAudioFocus is set. The static setters
 * store a library directory and a crash listener shared by every instance of this class.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class SLKVideoView extends FrameLayout implements VideoPlayerControl {

    /**
     * Static fields, so every SLKVideoView shares one value.
     */
    public static int videoScalingMode;
    public static int defaultScalingMode = 1;

    private static String externalLibraryDirectory = null;
    private static NativeCrashListener nativeCrashListener = null;

    VideoPlayerControl player = null;

    /**
     * Null or empty input is ignored and keeps the previous directory. An equal string is also
     * ignored, so the stored value changes only on a real change.
     */
    public static void setExternalLibraryDirectory(String dir) {
        if (dir == null || dir.isEmpty()) {
            return;
        }
        if (externalLibraryDirectory != null && externalLibraryDirectory.equals(dir)) {
            return;
        }
        externalLibraryDirectory = new String(dir);
    }

    public static void setOnNativeCrashListener(NativeCrashListener listener) {
        nativeCrashListener = listener;
    }

    public SLKVideoView(Context context) {
        super(context);
    }

    public SLKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SLKVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // before start, use AudioManager to request audiofocus
    boolean useAudioFocus = false;
    int savedAudioMode = -1;
    boolean audioModeChanged = false;
    /**
     * Set only when a player exists to take the call, so it stays false for start() on a view with
     * no player.
     */
    boolean playing = false;

    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    public View getView() { return this; }

    /**
     * With useAudioFocus set, the current mode is saved once and replaced by MODE_NORMAL, then
     * transient focus on the music stream is requested. A refused request is only logged, and
     * playback starts anyway.
     */
    @Override
    public void start() {
        if (useAudioFocus) {
            AudioManager am = (AudioManager) getContext().getSystemService (Context.AUDIO_SERVICE);
            // Guards the save, so a second start() cannot record MODE_NORMAL as the mode to
            // restore. For example, start, start, pause brings back the mode from before the first
            // start.
            if (!audioModeChanged) {
                savedAudioMode = am.getMode();
                am.setMode(AudioManager.MODE_NORMAL);
                audioModeChanged = true;
            }
            final int result = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.d("SLKVideoView", (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) ? "requestAudioFocus success" : "requestAudioFocus fail");
        }

        if (player != null) {
            player.start();
            playing = true;
        }
    }

    /**
     * Pauses the player first, then restores the saved audio mode and gives up focus, in the
     * reverse order of start().
     */
    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            playing = false;
        }

        if (useAudioFocus) {
            AudioManager am = (AudioManager) getContext().getSystemService (Context.AUDIO_SERVICE);
            if (audioModeChanged) {
                am.setMode(savedAudioMode);
                audioModeChanged = false;
            }
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    public long	getDownLoadSize() {
        if (player != null) {
            return	player.getDownLoadSize();
        }
        return 0;
    }

    @Override
    public int	getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    @Override
    public void	setPlayRate(float rate) {
        if (player != null) {
            player.setPlayRate(rate);
        }
    }

    @Override
    public void	setVolume(float rate) {
        if (player != null) {
            player.setVolume(rate);
        }
    }

    @Override
    public void	setVideoScaleRate(float scaleRate) {
        if (player != null) {
            player.setVideoScaleRate(scaleRate);
        }
    }

    @Override
    public void setVideoRotationMode(int rotation) {
        if (player != null) {
            player.setVideoRotationMode(rotation);
        }
    }

    @Override
    public void setVideoScalingMode(int mode) {
        if (player != null) {
            player.setVideoScalingMode(mode);
        }
    }

    @Override
    public void setVariablePlayRateOn(boolean onOroff) {
        if (player != null) {
            player.setVariablePlayRateOn(onOroff);
        }
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        if (player != null) {
            player.setListener(listener);
        }
    }
}
