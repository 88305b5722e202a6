/*
 * Mirrors the TextureView surface lifecycle into DeprecatedGLVideoTextureView. Each callback takes
 * renderLock, updates the shared surfaceTexture and surface size, and signals renderCondition
 * before unlocking, so a thread waiting on that condition wakes to the new values. Destruction
 * clears the texture and sets the size to 0 by 0, and a resize keeps the existing texture.
 * onSurfaceTextureUpdated takes no action.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class DeprecatedSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    final DeprecatedGLVideoTextureView owner;

    DeprecatedSurfaceTextureListener(DeprecatedGLVideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.owner.renderLock.lock();
        this.owner.surfaceTexture = surface;
        this.owner.surfaceWidth = width;
        this.owner.surfaceHeight = height;
        this.owner.renderCondition.signal();
        this.owner.renderLock.unlock();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.owner.renderLock.lock();
        this.owner.surfaceWidth = 0;
        this.owner.surfaceHeight = 0;
        this.owner.surfaceTexture = null;
        this.owner.renderCondition.signal();
        this.owner.renderLock.unlock();
        // Returning true lets TextureView release the SurfaceTexture itself; the view's reference
        // was already set to null above, so the view no longer holds it.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only the size changes here; the stored texture reference is kept as it was.
        this.owner.renderLock.lock();
        this.owner.surfaceWidth = width;
        this.owner.surfaceHeight = height;
        this.owner.renderCondition.signal();
        this.owner.renderLock.unlock();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
