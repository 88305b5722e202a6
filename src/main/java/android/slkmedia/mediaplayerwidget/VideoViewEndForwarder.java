/*
 * Forwards the player's end-of-playback callback to the VideoView's listener without arguments;
 * nothing happens when no listener is set.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class VideoViewEndForwarder implements PlayerProxy.CompletionListener {
    final VideoView videoView;

    VideoViewEndForwarder(VideoView view) {
        this.videoView = view;
    }

    @Override
    public void onCompletion(PlayerProxy mediaPlayer) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onCompletion();
        }

    }
}
