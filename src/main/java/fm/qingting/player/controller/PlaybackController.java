/*
 * Declares the player control surface on ExoPlayer types. Callers prepare a MediaSource, then
 * start, pause, seek or stop it. They read position, duration, volume, parameters and state, and
 * register PlayerListener callbacks. The nested helper supplies stop's reset argument when a
 * caller leaves it out.
 */
package fm.qingting.player.controller;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.MediaSource;

import fm.qingting.player.listener.PlayerListener;

import kotlin.Metadata;

@Metadata
public interface PlaybackController {
    boolean isPlaying();

    long getPosition();

    long getDuration();

    float getVolume();

    void setVolume(float volume);

    PlaybackParameters getPlaybackParameters();

    void setPlaybackParameters(PlaybackParameters parameters);

    PlaybackState getState();

    boolean addListener(PlayerListener listener);

    void setTrackTypes(int[] trackTypes);

    void prepare(MediaSource mediaSource);

    void start();

    void pause();

    void stop(boolean reset);

    void release();

    void seekTo(long positionMs);

    @Metadata
    public static final class PlaybackControllerKt {
        // Bit 1 of the mask means reset was omitted and defaults to true.
        public static void stop$default(PlaybackController controller, boolean reset, int mask, Object handler) {
            // A non-null handler always throws, so only a null handler reaches stop.
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stop");
            } else {
                // Example: mask 1 turns stop$default(c, false, 1, null) into c.stop(true), while
                // mask 0 keeps false.
                if((mask & 1) != 0) {
                    reset = true;
                }

                controller.stop(reset);
            }
        }
    }
}
