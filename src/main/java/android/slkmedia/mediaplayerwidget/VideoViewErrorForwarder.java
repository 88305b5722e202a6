/*
 * Forwards the player's error codes what and extra unchanged to the VideoView's listener.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class VideoViewErrorForwarder implements PlayerProxy.ErrorListener {
    final VideoView videoView;

    VideoViewErrorForwarder(VideoView view) {
        this.videoView = view;
    }

    @Override
    public boolean onError(PlayerProxy mediaPlayer, int what, int extra) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onError(what, extra);
        }

        // True is returned in every case, even when no listener is set.
        return true;
    }
}
