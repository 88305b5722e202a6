/*
 * Shows player video in a TextureView without any GL processing: the constructors only register
 * surfaceListener, and each control method forwards to the PlayerProxy when one is set. The
 * getters return 0 without a player, and the setters then do nothing and keep no value for a later
 * player.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class DeprecatedVideoTextureView extends TextureView {

    private static String libraryDirectory = null;
    private static NativeCrashListener crashListener = null;

    /**
     * Null until assigned; every method below checks it before forwarding.
     */
    PlayerProxy player = null;
    Surface surface = null;
    private TextureView.SurfaceTextureListener surfaceListener = new VideoTextureSurfaceListener(this);
    PlayerEventListener listener = null;
    /**
     * Adapter objects, each built with a reference to this view.
     */
    PlayerProxy.PreparedListener preparedListener = new PreparedListenerAdapter(this);
    PlayerProxy.ErrorListener errorListener = new ErrorListenerAdapter(this);
    PlayerProxy.InfoListener infoListener = new InfoListenerAdapter(this);
    PlayerProxy.CompletionListener completionListener = new CompletionListenerAdapter(this);
    PlayerProxy.VideoSizeChangedListener videoSizeListener = new VideoSizeListenerAdapter(this);
    PlayerProxy.BufferingUpdateListener bufferingListener = new BufferingListenerAdapter(this);
    PlayerProxy.SeekCompleteListener seekCompleteListener = new SeekListenerAdapter(this);

    public DeprecatedVideoTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(surfaceListener);
    }

    public DeprecatedVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(surfaceListener);
    }

    public DeprecatedVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(surfaceListener);
    }

    /**
     * Remembers the external library directory. Null, empty or unchanged values are ignored.
     */
    public static void setExternalLibraryDirectory(String directory) {

        // Example: "a" is stored as a copy, a repeated "a" is ignored, then "b" replaces it.
        if (directory != null && !directory.isEmpty()) {
            if (libraryDirectory == null ||
                    (!libraryDirectory.isEmpty() && !libraryDirectory.equals(directory))) {
                libraryDirectory = new String(directory);
            }
        }
    }

    /**
     * It is used to set the callback when a native library crash is happening.
     */
    public static void setOnNativeCrashListener(NativeCrashListener listener) {
        // Static and shared by all instances; this class stores it but does not read it.
        crashListener = listener;
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the play rate.
     */
    public void setPlayRate(float rate) {
        if (player != null) {
            player.setPlayRate(rate);
        }
    }

    /**
     * Sets the video rotation mode.
     */
    public void setVideoRotationMode(int mode) {

        // Rotation and scaling are applied by the player itself; without a player the mode is
        // dropped rather than kept.
        if (player != null) {
            player.setVideoRotationMode(mode);
        }
    }


    /**
     * Sets the video scaling mode.
     */
    public void setVideoScalingMode(int mode) {
        if (player != null) {
            player.setVideoScalingMode(mode);
        }
    }

    /**
     * Sets the audio volume.
     */
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }
}
