/*
 * Reports a finished seek from the PlayerProxy to the DeprecatedVideoTextureView's listener, or
 * ignores it when the listener is null.
 */
package android.slkmedia.mediaplayer;

class SeekListenerAdapter implements PlayerProxy.SeekCompleteListener {
    private final DeprecatedVideoTextureView view;

    SeekListenerAdapter(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public void onSeekComplete(PlayerProxy mp) {
        if (null != view.listener) {
            view.listener.onSeekComplete();
        }
    }
}
