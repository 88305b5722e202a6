/*
 * Reports a new video size to the view's listener, stores it as the view's frame size under
 * renderLock, then enables rendering in the view's player.
 */
package android.slkmedia.mediaplayer;

class DeprecatedSizeListener implements PlayerProxy.VideoSizeChangedListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedSizeListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onVideoSizeChanged(PlayerProxy player, int width, int height) {
        if (this.owner.listener != null) {
            this.owner.listener.onVideoSizeChanged(width, height);
        }
        // Both values are written under one hold of renderLock, so a reader holding that lock sees
        // a width and height from the same update.
        this.owner.renderLock.lock();
        this.owner.frameWidth = width;
        this.owner.frameHeight = height;
        this.owner.renderLock.unlock();
        // Rendering is switched on only after the frame size is stored.
        this.owner.player.enableRender(true);
    }
}
