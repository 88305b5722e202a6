/*
 * Declares the operations of a player that draws to a SurfaceTexture and takes its source as a
 * PlayerProxy.Config. It adds named integer and range options, a cache size, a start position, and
 * play-rate, rotation, scale and mute controls. All events reach the caller through a single
 * PlayerEventListener rather than one listener per event kind.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;

public interface MediaPlayerApi2 {
    void start();

    void setVolume(float volume);

    void setDisplayMode(int mode);

    void seekTo(int position, boolean toKeyFrame);

    void setSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height);

    /**
     * The local cache path, a native crash listener and a Context are supplied with the config
     * when the data source is set.
     */
    void setDataSource(PlayerProxy.Config config, String localCachePath, NativeCrashListener crashListener, Context context);

    void setListener(PlayerEventListener listener);

    void setOptionInt(String name, int value);

    void setOptionRange(String name, int start, int end);

    void setLooping(boolean looping);

    void pause();

    void setPlayRate(float rate);

    void setVideoRotationMode(int mode);

    /**
     * Takes the SurfaceTexture again along with its new width and height when only the size
     * changes.
     */
    void onSurfaceSizeChanged(SurfaceTexture surfaceTexture, int w, int h);

    void setVariablePlayRate(boolean isVariable);

    void stop();

    void setVideoScaleRate(float rate);

    void setStartPosition(int msec);

    void setMute(boolean mute);

    void release();

    void setCacheSize(int maxSize);

    void prepareAsync();

    int getCurrentPosition();

    int getDuration();

    long getDownLoadSize();

    boolean isPlaying();

    void reset();
}
