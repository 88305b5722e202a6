/*
 * Forwards PlayerProxy info codes, unchanged, to the DeprecatedGLVideoTextureView's listener.
 */
package android.slkmedia.mediaplayer;

class DeprecatedInfoListener implements PlayerProxy.InfoListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedInfoListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public boolean onInfo(PlayerProxy player, int what, int extra) {
        if (this.owner.listener != null) {
            this.owner.listener.onInfo(what, extra);
        }

        // The result is true even when no listener was set.
        return true;
    }
}
