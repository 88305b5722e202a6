/*
 * Declares the controls a caller uses on a video view: start and pause, position, duration and
 * download-size queries, and event hookup through a PlayerEventListener. It also covers looping,
 * play rate and variable rate, rotation, scale rate, scaling mode and volume.
 */
package android.slkmedia.mediaplayer;

public interface VideoPlayerControl {
    void start();

    void pause();

    int getCurrentPosition();

    long getDownLoadSize();

    int getDuration();

    void setListener(PlayerEventListener listener);

    void setLooping(boolean looping);

    void setPlayRate(float rate);

    void setVariablePlayRateOn(boolean on);

    void setVideoRotationMode(int mode);

    void setVideoScaleRate(float rate);

    void setVideoScalingMode(int mode);

    void setVolume(float volume);
}
