/*
 * Wraps another PlayerControl in a FrameLayout and forwards each call to it under one
 * ReentrantLock. While none is set, calls do nothing or return 0 or false. When wasPlaying is
 * true, start and pause also manage the audio mode and audio focus: start saves the current mode
 * once, switches to normal mode and asks for transient focus, and pause restores the saved mode
 * and gives up focus. The lock keeps these steps and the forwarded call together when callers come
 * from several threads.
 */
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.media.AudioManager;
import android.slkmedia.mediaplayer.PlayerEventListener;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SLKVideoView
        extends FrameLayout implements PlayerControl
{
    /**
     * Public static values shared by every instance.
     */
    public static int scalingModeDefault = 1;
    public static int sdkMode = 0;
    private static String externalLibraryDirectory = null;
    private static NativeCrashListener nativeCrashListener = null;
    Lock lock = null;
    /**
     * Inner control that receives every forwarded call; null until assigned.
     */
    PlayerControl player = null;
    /**
     * Gates the audio mode and focus handling in start and pause.
     */
    boolean wasPlaying = false;
    /**
     * Audio mode saved by start; -1 until then.
     */
    int savedAudioMode = -1;
    /**
     * True between start switching the mode and pause restoring it, so a second start does not
     * overwrite the saved mode with the normal one.
     */
    boolean audioModeChanged = false;
    /**
     * Set by start and cleared by pause whenever a player is present; it records calls made here,
     * not the inner player's own state.
     */
    boolean playing = false;

    /**
     * Built with this view; start and pause pass the same object to request and to abandon focus,
     * so both refer to one focus request.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new SLKVideoAudioFocusListener(this);

    /**
     * Each constructor creates the lock that every method uses, so a new constructor must do the
     * same.
     */
    public SLKVideoView(Context context)
    {
        super(context);
        lock = new ReentrantLock();
    }

    public SLKVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        lock = new ReentrantLock();
    }

    public SLKVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        lock = new ReentrantLock();
    }

    /**
     * Null and empty values are ignored, and only a differing value replaces the static directory.
     */
    public static void setExternalLibraryDirectory(String directory)
    {
        if ((directory == null) || (directory.isEmpty())) {
            return;
        }
        if ((externalLibraryDirectory == null) || (!externalLibraryDirectory.equals(directory)))
        {
            externalLibraryDirectory = new String(directory);
            return;
        }
    }

    /**
     * Static, so the listener set here applies to every instance.
     */
    public static void setOnNativeCrashListener(NativeCrashListener crashListener)
    {
        nativeCrashListener = crashListener;
    }

    @Override
    public int getCurrentPosition()
    {
        // Each branch unlocks before it returns; a new return path must do the same.
        this.lock.lock();
        int position;
        if (this.player != null)
        {
            position = this.player.getCurrentPosition();
            this.lock.unlock();
            return position;
        }
        this.lock.unlock();
        return 0;
    }

    @Override
    public long getDownLoadSize()
    {
        this.lock.lock();
        long size;
        if (this.player != null)
        {
            size = this.player.getDownLoadSize();
            this.lock.unlock();
            return size;
        }
        this.lock.unlock();
        return 0L;
    }

    @Override
    public int getDuration()
    {
        // Follows the same locked pattern as getCurrentPosition, returning 0 without a player.
        this.lock.lock();
        int duration;
        if (this.player != null)
        {
            duration = this.player.getDuration();
            this.lock.unlock();
            return duration;
        }
        this.lock.unlock();
        return 0;
    }

    public View getView()
    {
        return this;
    }

    @Override
    public void start()
    {
        this.lock.lock();
        if (this.wasPlaying)
        {
            // "audio" is the Context.AUDIO_SERVICE name.
            AudioManager audioManager = (AudioManager)getContext().getSystemService("audio");
            if (!this.audioModeChanged)
            {
                this.savedAudioMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                this.audioModeChanged = true;
            }
            String message;
            // Focus is requested with AUDIOFOCUS_GAIN_TRANSIENT on the music stream; the result is
            // only logged, and playback starts either way.
            if (audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                message = "requestAudioFocus success";
            } else {
                message = "requestAudioFocus fail";
            }
            Log.d("SLKVideoView", message);
        }
        if (this.player != null)
        {
            this.player.start();
            this.playing = true;
        }
        this.lock.unlock();
    }

    @Override
    public void pause()
    {
        this.lock.lock();
        if (this.player != null)
        {
            this.player.pause();
            this.playing = false;
        }
        // Mirrors start: the mode is restored only if start changed it, and focus is abandoned
        // even when it was not granted.
        if (this.wasPlaying)
        {
            AudioManager audioManager = (AudioManager)getContext().getSystemService("audio");
            if (this.audioModeChanged)
            {
                audioManager.setMode(this.savedAudioMode);
                this.audioModeChanged = false;
            }
            audioManager.abandonAudioFocus(this.audioFocusListener);
        }
        this.lock.unlock();
    }

    @Override
    public boolean isPlaying()
    {
        // Reports the inner player's own state, which can differ from the playing field.
        this.lock.lock();
        boolean result;
        if (this.player != null)
        {
            result = this.player.isPlaying();
            this.lock.unlock();
            return result;
        }
        this.lock.unlock();
        return false;
    }

    @Override
    public void setListener(PlayerEventListener eventListener)
    {
        // Forwarded rather than stored, so a listener set before the inner player exists is
        // dropped.
        this.lock.lock();
        if (this.player != null) {
            this.player.setListener(eventListener);
        }
        this.lock.unlock();
    }

    @Override
    public void setLooping(boolean looping)
    {
        this.lock.lock();
        if (this.player != null) {
            this.player.setLooping(looping);
        }
        this.lock.unlock();
    }

    @Override
    public void setPlayRate(float rate)
    {
        this.lock.lock();
        if (this.player != null) {
            this.player.setPlayRate(rate);
        }
        this.lock.unlock();
    }

    @Override
    public void setVariablePlayRateOn(boolean enabled)
    {
        this.lock.lock();
        if (this.player != null) {
            this.player.setVariablePlayRateOn(enabled);
        }
        this.lock.unlock();
    }

    @Override
    public void setVideoRotationMode(int mode)
    {
        // Like every setter here, it forwards under the lock and does nothing while no player is
        // set.
        this.lock.lock();
        if (this.player != null) {
            this.player.setVideoRotationMode(mode);
        }
        this.lock.unlock();
    }

    @Override
    public void setVideoScaleRate(float rate)
    {
        this.lock.lock();
        if (this.player != null) {
            this.player.setVideoScaleRate(rate);
        }
        this.lock.unlock();
    }

    @Override
    public void setVideoScalingMode(int mode)
    {
        this.lock.lock();
        if (this.player != null) {
            this.player.setVideoScalingMode(mode);
        }
        this.lock.unlock();
    }

    @Override
    public void setVolume(float volume)
    {
        this.lock.lock();
        if (this.player != null) {
            this.player.setVolume(volume);
        }
        this.lock.unlock();
    }
}
