/*
 * Tells the GLVideoView's listener that a seek finished, or does nothing when no listener is
 * registered.
 */
package android.slkmedia.mediaplayer;

class GLSeekListener implements PlayerProxy.SeekCompleteListener {
    private final GLVideoView view;

    GLSeekListener(GLVideoView view) {
        this.view = view;
    }

    @Override
    public void onSeekComplete(PlayerProxy mp) {
        if (null != view.listener) {
            view.listener.onSeekComplete();
        }
    }
}
