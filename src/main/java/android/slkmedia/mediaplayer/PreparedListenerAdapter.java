/*
 * Signals the DeprecatedVideoTextureView's listener that the PlayerProxy finished preparing, and
 * drops the event when no listener is set.
 */
package android.slkmedia.mediaplayer;

class PreparedListenerAdapter implements PlayerProxy.PreparedListener {
    private final DeprecatedVideoTextureView view;

    PreparedListenerAdapter(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(PlayerProxy mp) {
        if (null != view.listener) {
            view.listener.onPrepared();
        }
    }
}
