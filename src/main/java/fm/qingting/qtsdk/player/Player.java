package fm.qingting.qtsdk.player;

import fm.qingting.qtsdk.entity.StreamConfig;
import fm.qingting.qtsdk.player.callback.ErrorCallback;

/**
 * The radio player handed out by QTPlayerManager.bind.
 */
public interface Player {

    void start();

    void pause();

    void setSpeed(float speed);

    float getSpeed();

    long getPosition();

    long getDuration();

    void seekTo(int position);

    /** Resolves the stream of the config and starts it; the listener hears whether that worked. */
    void open(StreamConfig config, CompletionListener completionListener);

    void setErrorCallback(ErrorCallback callback);

    void removeErrorCallback(ErrorCallback callback);

    void stop();

    void release();

    interface CompletionListener {
        void done(boolean success);
    }

    /**
     * Progress of the player: position and duration in ms, and a state code (see
     * PlaybackStateMapper; 3 is a playback error and 5 a stream error).
     */
    interface ProgressListener {
        void onPositionChanged(long position);

        void onDurationChanged(long duration);

        void onProgress(int code);
    }
}
