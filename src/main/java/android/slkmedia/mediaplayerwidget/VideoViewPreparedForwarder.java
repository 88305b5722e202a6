/*
 * Tells the VideoView's listener that the player is prepared and drops the PlayerProxy argument;
 * with no listener set, the callback does nothing.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class VideoViewPreparedForwarder implements PlayerProxy.PreparedListener {
    final VideoView videoView;

    VideoViewPreparedForwarder(VideoView view) {
        this.videoView = view;
    }

    @Override
    public void onPrepared(PlayerProxy mediaPlayer) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onPrepared();
        }

    }
}
