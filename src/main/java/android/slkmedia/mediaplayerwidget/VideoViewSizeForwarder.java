/*
 * Passes the new video width and height from the player to the VideoView's listener only. Unlike
 * the GL view's handler, it stores no size and enables no rendering.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class VideoViewSizeForwarder implements PlayerProxy.VideoSizeChangedListener {
    final VideoView videoView;

    VideoViewSizeForwarder(VideoView view) {
        this.videoView = view;
    }

    @Override
    public void onVideoSizeChanged(PlayerProxy mediaPlayer, int width, int height) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onVideoSizeChanged(width, height);
        }

    }
}
