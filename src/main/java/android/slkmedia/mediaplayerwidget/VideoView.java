/*
 * Shows video on a SurfaceView and forwards playback controls to a PlayerProxy. Each constructor
 * registers a surface callback built with this view and marks the holder for push buffers. While
 * no player is set, every control does nothing or returns 0 or false. start and pause print and
 * swallow an IllegalStateException from the player.
 */
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.slkmedia.mediaplayer.PlayerEventListener;
import android.slkmedia.mediaplayer.PlayerProxy;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.slkmedia.mediaplayerwidget.stats.PlayerStatsListener;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class VideoView
        extends SurfaceView
        implements PlayerControl
{
    private int videoScale = 0;
    /**
     * Static, so one value serves every instance; it is set only by setExternalLibraryDirectory.
     */
    private static String externalLibraryDirectory = null;
    /**
     * Static listener shared by every instance and replaced by setOnNativeCrashListener.
     */
    private static NativeCrashListener nativeCrashListener = null;
    PlayerStatsListener frameSource = null;
    PlayerProxy player = null;
    PlayerEventListener listener = null;
    SurfaceHolder surfaceHolder = null;
    /**
     * Registered on the holder by every constructor.
     */
    SurfaceHolder.Callback surfaceCallback = new VideoViewSurfaceCallback(this);
    /**
     * One callback object per PlayerProxy listener type, each built with this view; the declared
     * type, not the field name, tells which interface each implements.
     */
    PlayerProxy.PreparedListener infoHandler = new VideoViewPreparedForwarder(this);
    PlayerProxy.ErrorListener seekHandler = new VideoViewErrorForwarder(this);
    PlayerProxy.InfoListener completionHandler = new VideoViewInfoForwarder(this);
    PlayerProxy.CompletionListener errorHandler = new VideoViewEndForwarder(this);
    PlayerProxy.VideoSizeChangedListener preparedHandler = new VideoViewSizeForwarder(this);
    PlayerProxy.BufferingUpdateListener videoSizeHandler = new VideoViewBufferingForwarder(this);
    PlayerProxy.SeekCompleteListener seekCompleteHandler = new VideoViewCompletionForwarder(this);

    /**
     * All three constructors do the same two steps, so a new constructor must too.
     */
    public VideoView(Context context)
    {
        super(context);
        getHolder().addCallback(this.surfaceCallback);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored from API level 11, where the type is
        // set automatically; it matters only on older devices.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public VideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(this.surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this.surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Ignores null and empty values and replaces the static directory only when the new value
     * differs.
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
     * Returns 0 while no player is set, like getDownLoadSize and getDuration.
     */
    @Override
    public int getCurrentPosition()
    {
        if (this.player != null) {
            return this.player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDownLoadSize()
    {
        if (this.player != null) {
            return this.player.getDownLoadSize();
        }
        return 0L;
    }

    @Override
    public int getDuration()
    {
        if (this.player != null) {
            return this.player.getDuration();
        }
        return 0;
    }

    public View getView()
    {
        return this;
    }

    /**
     * An IllegalStateException from the player is printed and swallowed, so callers get no sign of
     * failure; pause does the same.
     */
    @Override
    public void start()
    {
        try
        {
            if (this.player != null) {
                this.player.start();
            }
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void pause()
    {
        try
        {
            if (this.player != null) {
                this.player.pause();
            }
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * False while no player is set.
     */
    @Override
    public boolean isPlaying()
    {
        if (this.player != null) {
            return this.player.isPlaying();
        }
        return false;
    }

    /**
     * Only stored; the player is not touched.
     */
    @Override
    public void setListener(PlayerEventListener eventListener)
    {
        this.listener = eventListener;
    }

    /**
     * This and the setters below forward only when a player exists and otherwise drop the value,
     * so values set before a player exists are not kept.
     */
    @Override
    public void setLooping(boolean looping)
    {
        if (this.player != null) {
            this.player.setLooping(looping);
        }
    }

    @Override
    public void setPlayRate(float rate)
    {
        if (this.player != null) {
            this.player.setPlayRate(rate);
        }
    }

    @Override
    public void setVariablePlayRateOn(boolean enabled)
    {
        if (this.player != null) {
            this.player.setVariablePlayRateOn(enabled);
        }
    }

    @Override
    public void setVideoRotationMode(int mode)
    {
        if (this.player != null) {
            this.player.setVideoRotationMode(mode);
        }
    }

    @Override
    public void setVideoScaleRate(float rate)
    {
        if (this.player != null) {
            this.player.setVideoScaleRate(rate);
        }
    }

    @Override
    public void setVideoScalingMode(int mode)
    {
        if (this.player != null) {
            this.player.setVideoScalingMode(mode);
        }
    }

    @Override
    public void setVolume(float volume)
    {
        if (this.player != null) {
            this.player.setVolume(volume);
        }
    }
}
