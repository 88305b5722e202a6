/*
 * Handles a new video size for a GLVideoView: it notifies the listener if one is set, stores width
 * and height together under the view's lock, then turns rendering on in the player.
 */
package android.slkmedia.mediaplayer;

class GLVideoSizeListener implements PlayerProxy.VideoSizeChangedListener {
    private final GLVideoView view;

    GLVideoSizeListener(GLVideoView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(PlayerProxy mp, int width, int height) {
        if (null != view.listener) {
            view.listener.onVideoSizeChanged(width, height);
        }

        // Both fields change while the lock is held, so other code holding the same lock sees them
        // as a pair.
        view.lock.lock();
        view.videoWidth = width;
        view.videoHeight = height;
        view.lock.unlock();

        view.player.enableRender(true);
    }
}
