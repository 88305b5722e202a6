/*
 * Callback contract for player events: volume changes, state changes, position, buffered position
 * and duration updates in milliseconds, and errors as PlaybackException.
 */
package fm.qingting.player.listener;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;

import kotlin.Metadata;

@Metadata
public interface PlayerListener {
    void onVolumeChanged(float volume);

    void onPlaybackStateChanged(PlaybackState playbackState);

    void onPlaybackStateUpdate(long positionMs, long bufferedPositionMs, long durationMs);

    void onError(PlaybackException error);
}
