package fm.qingting.qtsdk.player.callback;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;

/**
 * Listener of the radio player: state changes, progress, and the two kinds of error. Every
 * method does nothing unless overridden.
 */
public abstract class ErrorCallback {

    public void onProgressUpdate(long position, long bufferedPosition, long duration) {
    }

    public void onStateChanged(PlaybackState playbackState) {
    }

    /** The player failed while loading or playing a stream. */
    public void onError(PlaybackException error) {
    }

    /** The stream could not be resolved (server error or no URL). */
    public void onError(QTException exception) {
    }
}
