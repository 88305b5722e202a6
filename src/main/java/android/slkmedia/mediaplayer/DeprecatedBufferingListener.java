/*
 * Passes buffering percentages from a PlayerProxy to the DeprecatedGLVideoTextureView's listener.
 * The player argument is dropped, and nothing happens while the view has no listener.
 */
package android.slkmedia.mediaplayer;

class DeprecatedBufferingListener implements PlayerProxy.BufferingUpdateListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedBufferingListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onBufferingUpdate(PlayerProxy player, int percent) {
        if (this.owner.listener != null) {
            this.owner.listener.onBufferingUpdate(percent);
        }
    }
}
