/*
 * Forwards a new video width and height from the PlayerProxy to the DeprecatedVideoTextureView's
 * listener, and skips the call when no listener is registered.
 */
package android.slkmedia.mediaplayer;

class VideoSizeListenerAdapter implements PlayerProxy.VideoSizeChangedListener {
    private final DeprecatedVideoTextureView view;

    VideoSizeListenerAdapter(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(PlayerProxy mp, int width, int height) {
        if (null != view.listener) {
            view.listener.onVideoSizeChanged(width, height);
        }
    }
}
