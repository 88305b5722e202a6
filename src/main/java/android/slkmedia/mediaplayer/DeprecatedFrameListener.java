/*
 * Each time the SurfaceTexture has a new video frame, calls signalRender on the
 * DeprecatedGLVideoTextureView to wake its rendering.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;

class DeprecatedFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedFrameListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.owner.signalRender();
    }
}
