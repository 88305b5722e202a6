/*
 * On a video size change, notifies the GLVideoView's listener, stores the new dimensions, then
 * enables rendering in its player.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerProxy;

class GLVideoSizeListener implements PlayerProxy.VideoSizeChangedListener {
    final GLVideoView videoView;

    GLVideoSizeListener(GLVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onVideoSizeChanged(PlayerProxy mediaPlayer, int width, int height) {
        if (this.videoView.listener != null) {
            this.videoView.listener.onVideoSizeChanged(width, height);
        }
        // Both dimensions are written under frameLock, so code holding that lock sees a matching
        // width and height pair.
        this.videoView.frameLock.lock();
        this.videoView.videoWidth = width;
        this.videoView.videoHeight = height;
        this.videoView.frameLock.unlock();
        this.videoView.player.enableRender(true);

    }
}
