/*
 * A Runnable that, when run, sets a GLVideoPreview's rotation mode from a captured int code.
 */
package android.slkmedia.mediaplayer;

import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;

class PreviewRotationSetter implements Runnable {
    private final GLVideoPreview preview;
    private final int mode;

    PreviewRotationSetter(GLVideoPreview view, int mode) {
        this.preview = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Code 1 gives a right rotation and 2 a left one; any other value, such as 0 or -1, gives
        // no rotation.
        preview.rotationMode = (mode == 1) ? GPUImageRotationMode.kGPUImageRotateRight
                : ((mode == 2) ? GPUImageRotationMode.kGPUImageRotateLeft : GPUImageRotationMode.kGPUImageNoRotation);
    }
}
