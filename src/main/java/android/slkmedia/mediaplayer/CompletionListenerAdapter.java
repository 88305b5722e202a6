/*
 * Relays playback completion from a PlayerProxy to the DeprecatedVideoTextureView's listener, and
 * drops the event when no listener is set.
 */
package android.slkmedia.mediaplayer;

class CompletionListenerAdapter implements PlayerProxy.CompletionListener {
    private final DeprecatedVideoTextureView view;

    CompletionListenerAdapter(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(PlayerProxy mp) {
        if (null != view.listener) {
            view.listener.onCompletion();
        }
    }
}
