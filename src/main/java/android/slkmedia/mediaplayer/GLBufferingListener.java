/*
 * Forwards buffering percentages from a PlayerProxy to the GLVideoView's listener, and skips the
 * call while that listener is null.
 */
package android.slkmedia.mediaplayer;

class GLBufferingListener implements PlayerProxy.BufferingUpdateListener {
    private final GLVideoView view;

    GLBufferingListener(GLVideoView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(PlayerProxy mp, int percent) {
        if (null != view.listener) {
            view.listener.onBufferingUpdate(percent);
        }
    }
}
