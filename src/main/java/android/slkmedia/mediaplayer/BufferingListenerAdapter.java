/*
 * Forwards buffering progress from a PlayerProxy to the listener held by a
 * DeprecatedVideoTextureView, and does nothing while that listener is null.
 */
package android.slkmedia.mediaplayer;

class BufferingListenerAdapter implements PlayerProxy.BufferingUpdateListener {
    private final DeprecatedVideoTextureView view;

    BufferingListenerAdapter(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(PlayerProxy mp, int percent) {
        if (null != view.listener) {
            view.listener.onBufferingUpdate(percent);
        }
    }
}
