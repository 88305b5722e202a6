/*
 * Keeps a VideoTextureView's SurfaceTexture and size in step with its TextureView, and pushes each
 * change to the view's backend if one exists. Availability and destruction call setSurfaceTexture,
 * while a resize calls onSurfaceSizeChanged with the stored texture. The fields are updated before
 * the backend call, which reads its arguments from them.
 */
package android.slkmedia.mediaplayerwidget;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class VideoTextureSurfaceListener implements TextureView.SurfaceTextureListener {
    final VideoTextureView videoTextureView;

    VideoTextureSurfaceListener(VideoTextureView view) {
        this.videoTextureView = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        Log.i("VideoTextureView", "onSurfaceTextureAvailable");
        // The texture and size are stored even when there is no backend.
        this.videoTextureView.surfaceTexture = texture;
        this.videoTextureView.surfaceWidth = width;
        this.videoTextureView.surfaceHeight = height;
        if (this.videoTextureView.backend != null) {
            this.videoTextureView.backend.setSurfaceTexture(this.videoTextureView.surfaceTexture, this.videoTextureView.surfaceWidth, this.videoTextureView.surfaceHeight);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Log.i("VideoTextureView", "onSurfaceTextureDestroyed");
        this.videoTextureView.surfaceTexture = null;
        this.videoTextureView.surfaceWidth = 0;
        this.videoTextureView.surfaceHeight = 0;
        // the backend is told about the cleared texture and zero size
        if (this.videoTextureView.backend != null) {
            this.videoTextureView.backend.setSurfaceTexture(this.videoTextureView.surfaceTexture, this.videoTextureView.surfaceWidth, this.videoTextureView.surfaceHeight);
        }

        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override

    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        Log.i("VideoTextureView", "onSurfaceTextureSizeChanged");
        this.videoTextureView.surfaceWidth = width;
        this.videoTextureView.surfaceHeight = height;
        if (this.videoTextureView.backend != null) {
            this.videoTextureView.backend.onSurfaceSizeChanged(this.videoTextureView.surfaceTexture, this.videoTextureView.surfaceWidth, this.videoTextureView.surfaceHeight);
        }

    }

    /**
     * Frame updates are ignored; only availability, size and destruction are tracked.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
