/*
 * Wakes the backend's render thread each time the SurfaceTexture receives a new frame, so drawing
 * follows frame arrival.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;

class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    final HardwarePlayerBackend backend;

    FrameAvailableListener(HardwarePlayerBackend backend) {
        this.backend = backend;
    }

    public void onFrameAvailable(SurfaceTexture texture) {
        this.backend.wakeRenderThread();
    }
}
