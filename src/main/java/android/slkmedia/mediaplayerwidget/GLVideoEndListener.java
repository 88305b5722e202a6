/*
 * Forwards the player's end-of-playback callback to the GLVideoView's listener without arguments;
 * nothing happens when no listener is set.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class GLVideoEndListener implements PlayerProxy.CompletionListener {
    final GLVideoView videoView;

    GLVideoEndListener(GLVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onCompletion(PlayerProxy mediaPlayer) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onCompletion();
        }

    }
}
