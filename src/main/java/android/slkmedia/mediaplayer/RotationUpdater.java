/*
 * Maps a numeric rotation code onto the view's rotationMode when run: 1 rotates right, 2 left, 3
 * by 180, and any other value, such as 0, means no rotation.
 */
package android.slkmedia.mediaplayer;

import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;

class RotationUpdater implements Runnable {

    final GLVideoView view;
    final int rotation;

    RotationUpdater(GLVideoView view, int rotation) {
        this.view = view;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        if (rotation == 1) {
            view.rotationMode = GPUImageRotationMode.kGPUImageRotateRight;
        } else if (rotation == 2) {
            view.rotationMode = GPUImageRotationMode.kGPUImageRotateLeft;
        } else if (rotation == 3) {
            view.rotationMode = GPUImageRotationMode.kGPUImageRotate180;
        } else {
            view.rotationMode = GPUImageRotationMode.kGPUImageNoRotation;
        }
    }
}
