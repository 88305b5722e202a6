/*
 * Turns a PlayerProxy completion callback into the view listener's argument-free onCompletion,
 * skipped when the DeprecatedGLVideoTextureView's listener is null.
 */
package android.slkmedia.mediaplayer;

class DeprecatedCompletionListener implements PlayerProxy.CompletionListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedCompletionListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onCompletion(PlayerProxy player) {
        if (this.owner.listener != null) {
            this.owner.listener.onCompletion();
        }
    }
}
