/*
 * Passes player errors, with their what and extra codes, to the DeprecatedVideoTextureView's
 * listener when one is set.
 */
package android.slkmedia.mediaplayer;

class ErrorListenerAdapter implements PlayerProxy.ErrorListener {
    private final DeprecatedVideoTextureView view;

    ErrorListenerAdapter(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public boolean onError(PlayerProxy mp, int what, int extra) {
        if (null != view.listener) {
            view.listener.onError(what, extra);
        }
        // Returns true whether or not a listener exists, so the player treats every error as
        // handled.
        return true;
    }
}
