package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * A TextureView that registers a SurfaceTextureListener in every constructor and forwards the
 * VideoPlayerControl calls to the public player field. Getters return 0 and setters do nothing
 * while player is null. Each instance also keeps a cached video size, a SurfaceTexture field, and
 * a default and a caller-supplied PlayerEventListener. The static setters keep a library directory
 * and a crash listener shared by all instances of this class.
 */
public class VideoTextureView extends TextureView implements VideoPlayerControl {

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

    // video size
    int videoWidth       = 0;
    int videoHeight      = 0;

    SurfaceTexture surfaceTexture = null;

    /**
     * Created once per instance with a reference to this view, and passed to
     * setSurfaceTextureListener by each constructor.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureViewListener(this);

    public MediaPlayerApi2 player = null;
    PlayerEventListener listener = null;
    private PlayerEventListener defaultListener = new ViewListenerAdapter(this);

    /**
     * Every constructor registers the same listener, so surface texture events reach this view no
     * matter how it is inflated.
     */
    public VideoTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    public View getView() { return this; }

    /**
     * player may be assigned from outside because it is public, and until then start and pause do
     * nothing.
     */
    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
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

    /**
     * Only stores the listener in this view; unlike SLKVideoView, it is not passed on to player.
     */
    @Override
    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }
}
