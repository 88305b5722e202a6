/*
 * Forwards PlayerProxy error codes unchanged to VideoView's listener when one is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewErrorListener implements PlayerProxy.ErrorListener {
    final VideoView owner;
    VideoViewErrorListener(VideoView view) {
        this.owner = view;
    }

    @Override
    public boolean onError(PlayerProxy player, int what, int extra) {
        if (this.owner.listener != null) {
            this.owner.listener.onError(what, extra);
        }

        // The result is true in every case, including when no listener is set.
        return true;
    }
}
