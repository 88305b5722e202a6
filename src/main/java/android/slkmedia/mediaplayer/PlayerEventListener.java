/*
 * Receives player events as plain values with no player argument; the view-side forwarders and
 * adapters in this package call it.
 */
package android.slkmedia.mediaplayer;

public interface PlayerEventListener {
    void onPrepared();

    void onBufferingUpdate(int percent);

    void onError(int what, int extra);

    void onCompletion();

    void onInfo(int what, int extra);

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height);
}
