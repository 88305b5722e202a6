/*
 * Sends each player info event, with its what and extra codes, to the VideoView's listener and
 * then to its frameSource, skipping whichever is null.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class VideoViewInfoForwarder implements PlayerProxy.InfoListener {
    final VideoView videoView;

    VideoViewInfoForwarder(VideoView view) {
        this.videoView = view;
    }

    @Override
    public boolean onInfo(PlayerProxy mediaPlayer, int what, int extra) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onInfo(what, extra);
        }

        if (this.videoView.frameSource != null) {
            this.videoView.frameSource.onInfo(this.videoView, what, extra);
        }

        // Returns true whether or not anyone received the event.
        return true;
    }
}
