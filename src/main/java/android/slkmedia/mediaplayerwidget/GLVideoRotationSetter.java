/*
 * Runnable that maps an int rotation code to a GPUImageRotationMode and stores it in the
 * GLVideoView's rotationMode when run.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;

class GLVideoRotationSetter implements Runnable {
    final GLVideoView videoView;
    final int rotation;

    GLVideoRotationSetter(GLVideoView view, int rotation) {
        this.videoView = view;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        if (this.rotation == 1) {
            this.videoView.rotationMode = GPUImageRotationMode.kGPUImageRotateRight;
        } else if (this.rotation == 2) {
            this.videoView.rotationMode = GPUImageRotationMode.kGPUImageRotateLeft;
        } else if (this.rotation == 3) {
            this.videoView.rotationMode = GPUImageRotationMode.kGPUImageRotate180;
        } else {
            // Any code other than 1, 2 or 3, such as 0, -1 or 4, falls back to no rotation.
            this.videoView.rotationMode = GPUImageRotationMode.kGPUImageNoRotation;
        }

    }
}
