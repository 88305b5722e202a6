/*
 * A SurfaceView that forwards the VideoPlayerControl calls to a PlayerProxy field, with 0 or no
 * action while it is null. Each instance builds its own surface callback and player listener
 * objects, each given a reference to this view. Every constructor registers the callback with the
 * view's SurfaceHolder. start and pause catch IllegalStateException from the player, so a call in
 * the wrong state is printed rather than thrown. The static setters keep a library directory and a
 * crash listener shared by all instances of this class.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class VideoView extends SurfaceView implements VideoPlayerControl {

    private static String externalLibraryDirectory = null;
    private static NativeCrashListener nativeCrashListener = null;

    /**
     * Ignores null, empty or unchanged input, and otherwise stores a new String with the same
     * characters.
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

    PlayerProxy player = null;
    PlayerEventListener listener = null;
    SurfaceHolder surfaceHolder = null;
    /**
     * Each listener is created with this view, so events arrive tied to the instance that owns
     * them.
     */
    SurfaceHolder.Callback surfaceCallback = new VideoViewSurfaceCallback(this);
    PlayerProxy.PreparedListener preparedListener = new VideoViewPreparedListener(this);
    PlayerProxy.ErrorListener errorListener = new VideoViewErrorListener(this);
    PlayerProxy.InfoListener infoListener = new VideoViewInfoListener(this);
    PlayerProxy.CompletionListener completionListener = new VideoViewCompletionListener(this);
    PlayerProxy.VideoSizeChangedListener videoSizeChangedListener = new VideoViewSizeListener(this);
    PlayerProxy.BufferingUpdateListener bufferingUpdateListener = new VideoViewBufferingListener(this);
    PlayerProxy.SeekCompleteListener seekCompleteListener = new VideoViewSeekListener(this);

    /**
     * All three constructors register the same callback and buffer type. On newer platform
     * versions the push-buffer type is set automatically and that call has no effect.
     */
    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public View getView() { return this; }

    /**
     * An IllegalStateException from the player, for example start() before preparation, is printed
     * and swallowed so callers never see it.
     */
    @Override
    public void start() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long	getDownLoadSize() {
        if (player != null) {
            return player.getDownLoadSize();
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

    /**
     * Stores the listener on the view only; it is not passed to player here.
     */
    @Override
    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }
}
