/*
 * Ties a TextureView's surface lifecycle to a DeprecatedVideoTextureView's player. When a
 * SurfaceTexture becomes available, it is wrapped in a Surface that is stored on the view and
 * handed to any player. A size change asks the player to resize onto that Surface. When the
 * texture is destroyed, the Surface is detached from the player and released.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

class VideoTextureSurfaceListener implements TextureView.SurfaceTextureListener {
    private final DeprecatedVideoTextureView view;

    VideoTextureSurfaceListener(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Log.d("DeprecatedVideoTextureView", "onSurfaceTextureAvailable");
        // The Surface is stored even when there is no player, so view.surface holds the current
        // output either way.
        view.surface = new Surface(st);
        if (null != view.player) {
            view.player.setSurface(view.surface);

        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Log.d("DeprecatedVideoTextureView", "onSurfaceTextureDestroyed");
        if (null != view.player) {
            // The player is detached before release so it no longer holds a Surface that is about
            // to be freed.
            view.player.setSurface(null);
        }
        view.surface.release();
        view.surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself once this call
        // ends.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        Log.d("DeprecatedVideoTextureView", "onSurfaceTextureSizeChanged");
        if (null != view.player) {
            view.player.resizeSurface(view.surface);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {

    }
}
