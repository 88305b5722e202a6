/*
 * Relays the PlayerProxy prepared callback to the DeprecatedGLVideoTextureView's listener as an
 * argument-free onPrepared; a null listener makes it a no-op.
 */
package android.slkmedia.mediaplayer;

class DeprecatedPreparedListener implements PlayerProxy.PreparedListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedPreparedListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onPrepared(PlayerProxy player) {
        if (this.owner.listener != null) {
            this.owner.listener.onPrepared();
        }

    }
}
