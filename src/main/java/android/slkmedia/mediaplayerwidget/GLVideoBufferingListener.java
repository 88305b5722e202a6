/*
 * Relays buffering progress from the player to the GLVideoView's listener and drops the
 * PlayerProxy argument.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class GLVideoBufferingListener implements PlayerProxy.BufferingUpdateListener {
    final GLVideoView videoView;

    GLVideoBufferingListener(GLVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onBufferingUpdate(PlayerProxy mediaPlayer, int percent) {
        // The listener is read on each update, so a listener set later applies at once.
        if (this.videoView.listener != null) {
            this.videoView.listener.onBufferingUpdate(percent);
        }

    }
}
