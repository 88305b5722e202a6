/*
 * Forwards PlayerProxy error codes, what and extra, unchanged to the
 * DeprecatedGLVideoTextureView's listener.
 */
package android.slkmedia.mediaplayer;

class DeprecatedErrorListener implements PlayerProxy.ErrorListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedErrorListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public boolean onError(PlayerProxy player, int what, int extra) {
        if (this.owner.listener != null) {
            this.owner.listener.onError(what, extra);
        }

        // The result is true whether or not a listener was there to receive the error.
        return true;
    }
}
