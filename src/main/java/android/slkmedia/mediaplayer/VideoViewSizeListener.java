/*
 * Passes the new video width and height from PlayerProxy to VideoView's listener, when one is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewSizeListener implements PlayerProxy.VideoSizeChangedListener {
    final VideoView owner;
    VideoViewSizeListener(VideoView view) {
        this.owner = view;
    }

    @Override
    public void onVideoSizeChanged(PlayerProxy player, int width, int height) {
        if(this.owner.listener != null) {
            this.owner.listener.onVideoSizeChanged(width, height);
        }

    }
}
