/*
 * Handles the player's seek-complete callback for a VideoView. It notifies the view's listener
 * first and then its frameSource, each only when non-null.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class VideoViewCompletionForwarder implements PlayerProxy.SeekCompleteListener {
    final VideoView videoView;

    VideoViewCompletionForwarder(VideoView view) {
        this.videoView = view;
    }

    @Override
    public void onSeekComplete(PlayerProxy mediaPlayer) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onSeekComplete();
        }

        // The frameSource receives the view itself, not the player.
        if (this.videoView.frameSource != null) {
            this.videoView.frameSource.onSeekComplete(this.videoView);
        }

    }
}
