/*
 * Shows video on a TextureView through a MediaPlayerApi2 backend that is chosen for each data
 * source. setDataSource releases any previous backend, picks hardware or texture playback, and
 * starts it. It then gives the backend the current SurfaceTexture and size, the config with the
 * static library directory and crash listener, and finally its listener. Every other control
 * forwards to the backend when one exists. release tears the backend down, so later calls do
 * nothing until the next setDataSource.
 */
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.slkmedia.mediaplayer.HardwarePlayerBackend;
import android.slkmedia.mediaplayer.MediaPlayerApi2;
import android.slkmedia.mediaplayer.PlayerEventListener;
import android.slkmedia.mediaplayer.PlayerProxy;
import android.slkmedia.mediaplayer.TextureMediaPlayer;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.slkmedia.mediaplayerwidget.stats.PlayerStatsListener;
import android.slkmedia.mediaplayerwidget.stats.PlayerStatsLogger;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class VideoTextureView
        extends TextureView
        implements PlayerControl
{
    /**
     * Only while this is 0 does setDataSourceCached create a stats logger.
     */
    private int cacheMode = 0;
    private static String externalLibraryDirectory = null;
    private static NativeCrashListener nativeCrashListener = null;

    /**
     * Replaced by setDataSourceCached each time it gets a path while cacheMode is 0.
     */
    PlayerStatsListener frameSource = null;
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    /**
     * Current texture and size handed to each new backend in setDataSource; they may still be null
     * and 0 if that runs before the texture exists.
     */
    SurfaceTexture surfaceTexture = null;
    /**
     * Registered by every constructor and built with this view.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new VideoTextureSurfaceListener(this);

    MediaPlayerApi2 backend = null;
    PlayerEventListener listener = null;
    /**
     * Given to each new backend as its listener and built with this view, while listener holds the
     * caller's own listener.
     */
    private PlayerEventListener backendListener = new VideoTextureEventForwarder(this);

    /**
     * All three constructors register surfaceTextureListener, so a new constructor must too.
     */
    public VideoTextureView(Context context)
    {
        super(context);
        setSurfaceTextureListener(this.surfaceTextureListener);
    }

    public VideoTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSurfaceTextureListener(this.surfaceTextureListener);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this.surfaceTextureListener);
    }

    /**
     * Null and empty values are ignored, and only a differing value replaces the static directory
     * used by every later setDataSource.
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

    public static void setOnNativeCrashListener(NativeCrashListener crashListener)
    {
        nativeCrashListener = crashListener;
    }

    /**
     * Like the other forwarding methods, it does nothing while no backend exists.
     */
    public void setFlag(int value, boolean enabled)
    {
        if (this.backend != null) {
            this.backend.seekTo(value, enabled);
        }
    }

    public void setDataSource(PlayerProxy.Config config)
    {
        // Drops any previous backend first, so only one exists at a time.
        release();
        // Hardware decoding only from API level 16 on
        if ((config.decodeMode == 1) && (Build.VERSION.SDK_INT >= 16)) {
            this.backend = new HardwarePlayerBackend();
        } else {
            this.backend = new TextureMediaPlayer();
        }
        this.backend.start();
        // Passes the fields as they are at this moment; a SurfaceTexture that arrives later is not
        // sent from this method.
        this.backend.setSurfaceTexture(this.surfaceTexture, this.surfaceWidth, this.surfaceHeight);
        this.backend.setDataSource(config, externalLibraryDirectory, nativeCrashListener, getContext());
        this.backend.setListener(this.backendListener);
    }

    public void setDataSourceAt(String source, int value)
    {
        if (this.backend != null) {
            this.backend.setOptionInt(source, value);
        }
    }

    public void setDataSourceWithRange(String source, int value, int extra)
    {
        if (this.backend != null) {
            this.backend.setOptionRange(source, value, extra);
        }
    }

    /**
     * Creates a new PlayerStatsLogger only when cacheMode is 0 and a path is given. It then
     * forwards the other arguments to setDataSourceWithRange either way, so a null path still sets
     * the range.
     */
    public void setDataSourceCached(String source, int value, String path, int extra)
    {
        if ((this.cacheMode == 0) && (path != null)) {
            this.frameSource = new PlayerStatsLogger(path, 2097152L);
        }
        setDataSourceWithRange(source, value, extra);
    }

    public void setPrepared(boolean enabled)
    {
        if (this.backend != null) {
            this.backend.setLooping(enabled);
        }
    }

    public void setBufferSize(int size)
    {
        if (this.backend != null) {
            this.backend.setDisplayMode(size);
        }
    }

    public void setSeekMode(int mode)
    {
        if (this.backend != null) {
            this.backend.setVideoRotationMode(mode);
        }
    }

    public void prepareAsync()
    {
        if (this.backend != null) {
            this.backend.pause();
        }
    }

    /**
     * Calls release and then reset on the backend before dropping it; after that every control is
     * a no-op or returns 0 or false until the next setDataSource.
     */
    public void release()
    {
        if (this.backend != null)
        {
            this.backend.release();
            this.backend.reset();
            this.backend = null;
        }
    }

    /**
     * Returns 0 while no backend exists; getDownLoadSize and getDuration do the same.
     */
    @Override
    public int getCurrentPosition()
    {
        if (this.backend != null) {
            return this.backend.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDownLoadSize()
    {
        if (this.backend != null) {
            return this.backend.getDownLoadSize();
        }
        return 0L;
    }

    @Override
    public int getDuration()
    {
        if (this.backend != null) {
            return this.backend.getDuration();
        }
        return 0;
    }

    public View getView()
    {
        return this;
    }

    @Override
    public void start()
    {
        if (this.backend != null) {
            this.backend.start();
        }
    }

    @Override
    public void pause()
    {
        if (this.backend != null) {
            this.backend.stop();
        }
    }

    /**
     * False while no backend exists, including right after release.
     */
    @Override
    public boolean isPlaying()
    {
        if (this.backend != null) {
            return this.backend.isPlaying();
        }
        return false;
    }

    /**
     * Only stored; the backend receives backendListener instead.
     */
    @Override
    public void setListener(PlayerEventListener eventListener)
    {
        this.listener = eventListener;
    }

    @Override
    public void setLooping(boolean looping)
    {
        if (this.backend != null) {
            this.backend.setMute(looping);
        }
    }

    @Override
    public void setPlayRate(float rate)
    {
        if (this.backend != null) {
            this.backend.setPlayRate(rate);
        }
    }

    @Override
    public void setVariablePlayRateOn(boolean enabled)
    {
        if (this.backend != null) {
            this.backend.setVariablePlayRate(enabled);
        }
    }

    @Override
    public void setVideoRotationMode(int mode)
    {
        if (this.backend != null) {
            this.backend.setCacheSize(mode);
        }
    }

    @Override
    public void setVideoScaleRate(float rate)
    {
        if (this.backend != null) {
            this.backend.setVideoScaleRate(rate);
        }
    }

    @Override
    public void setVideoScalingMode(int mode)
    {
        if (this.backend != null) {
            this.backend.setStartPosition(mode);
        }
    }

    @Override
    public void setVolume(float volume)
    {
        if (this.backend != null) {
            this.backend.setVolume(volume);
        }
    }
}
