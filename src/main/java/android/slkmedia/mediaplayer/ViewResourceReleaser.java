/*
 * A Runnable that frees a GLVideoView's rendering resources: both filters, the GL texture, the
 * SurfaceTexture and the Surface. Each field is nulled or reset afterwards, so a second run skips
 * what is already gone.
 */
package android.slkmedia.mediaplayer;

import android.opengl.GLES20;

class ViewResourceReleaser implements Runnable {
    private final GLVideoView view;

    ViewResourceReleaser(GLVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (null != view.displayFilter) {
            view.displayFilter.destroy();
            view.displayFilter = null;
        }
        if (null != view.oesFilter) {
            view.oesFilter.destroy();
            view.oesFilter = null;
        }
        // -1 marks that no texture is held; the delete acts on whatever GL context is current on
        // the thread running this.
        if (-1 != view.textureId) {
            int[] tmp = {this.view.textureId};
            GLES20.glDeleteTextures(1, tmp, 0);
            this.view.textureId = -1;
        }

        if (null != view.surfaceTexture) {
            view.surfaceTexture.release();
            view.surfaceTexture = null;
        }
        if (null != view.surface) {
            view.surface.release();
            view.surface = null;
        }
    }
}
