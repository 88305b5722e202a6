/*
 * Runnable that frees a GLVideoView's GL rendering objects in this order: output filter, source
 * filter, texture, SurfaceTexture, then Surface.
 */
package android.slkmedia.mediaplayerwidget;

import android.opengl.GLES20;

class GLVideoViewReleaser implements Runnable {
    final GLVideoView videoView;

    GLVideoViewReleaser(GLVideoView view) {
        this.videoView = view;
    }

    @Override
    public void run() {
        // After each release the field is set to null, or the texture id to -1, so a second run
        // frees nothing twice.
        if (this.videoView.outputFilter != null) {
            this.videoView.outputFilter.destroy();
            this.videoView.outputFilter = null;
        }

        if (this.videoView.sourceFilter != null) {
            this.videoView.sourceFilter.destroy();
            this.videoView.sourceFilter = null;
        }

        if (this.videoView.textureId != -1) {
            // glDeleteTextures acts on the GL context that is current on the calling thread.
            GLES20.glDeleteTextures(1, new int[]{this.videoView.textureId}, 0);
            this.videoView.textureId = -1;
        }

        if (this.videoView.surfaceTexture != null) {
            this.videoView.surfaceTexture.release();
            this.videoView.surfaceTexture = null;
        }

        if (this.videoView.surface != null) {
            this.videoView.surface.release();
            this.videoView.surface = null;
        }

    }
}
