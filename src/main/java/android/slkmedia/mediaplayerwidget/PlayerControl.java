/*
 * Public playback-control contract covering start, pause and state queries, plus setters for the
 * event listener, looping, volume, play rate, variable rate, and video scaling, rotation and scale
 * rate.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerEventListener;

public interface PlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    long getDownLoadSize();

    void setListener(PlayerEventListener listener);

    void setLooping(boolean looping);

    void setVolume(float volume);

    void setPlayRate(float rate);

    void setVariablePlayRateOn(boolean on);

    void setVideoScalingMode(int mode);

    void setVideoRotationMode(int mode);

    void setVideoScaleRate(float rate);
}
