/*
 * Keeps VideoTextureView's surfaceTexture and size fields in step with its TextureView and passes
 * each change to the player when one is set. Both availability and destruction go through
 * setSurfaceTexture, the latter with null and 0 by 0. A resize calls onSurfaceSizeChanged with the
 * texture already stored. The fields named videoWidth and videoHeight here hold the surface size
 * that TextureView reports.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class TextureViewListener implements TextureView.SurfaceTextureListener {
    final VideoTextureView owner;
    TextureViewListener(VideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The fields are written before the null check on player, so they hold the latest surface
        // even while no player is attached.
        this.owner.surfaceTexture = surfaceTexture;
        this.owner.videoWidth = width;
        this.owner.videoHeight = height;
        if(this.owner.player != null) {
            this.owner.player.setSurfaceTexture(this.owner.surfaceTexture, this.owner.videoWidth, this.owner.videoHeight);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.owner.surfaceTexture = null;
        this.owner.videoWidth = 0;
        this.owner.videoHeight = 0;
        if(this.owner.player != null) {
            this.owner.player.setSurfaceTexture(this.owner.surfaceTexture, this.owner.videoWidth, this.owner.videoHeight);
        }

        // Returning true lets TextureView release the SurfaceTexture itself, after the player has
        // been handed null.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.owner.videoWidth = width;
        this.owner.videoHeight = height;
        if(this.owner.player != null) {
            this.owner.player.onSurfaceSizeChanged(this.owner.surfaceTexture, this.owner.videoWidth, this.owner.videoHeight);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
