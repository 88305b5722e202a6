/*
 * Tracks VideoView's SurfaceHolder through create, change and destroy, and hands it to the view's
 * player. Creation attaches the holder with setDisplay, a change passes it to resizeSurface, and
 * destruction clears the stored holder and detaches with setDisplay(null). Each step is logged
 * under the VideoView tag.
 */
package android.slkmedia.mediaplayer;

import android.util.Log;
import android.view.SurfaceHolder;

class VideoViewSurfaceCallback implements SurfaceHolder.Callback {
    final VideoView owner;
    VideoViewSurfaceCallback(VideoView view) {
        this.owner = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.v("VideoView", "surfaceChanged: w:"+ String.valueOf(width) + " h:" + String.valueOf(height));
        // The holder is stored before the player check, so it is kept even while player is null.
        this.owner.surfaceHolder = surfaceHolder;
        if (this.owner.player != null) {
            this.owner.player.resizeSurface(surfaceHolder);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.v("VideoView", "surfaceCreated");
        this.owner.surfaceHolder = surfaceHolder;
        if (this.owner.player != null) {
            this.owner.player.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.v("VideoView", "surfaceDestroyed");
        this.owner.surfaceHolder = null;
        if (this.owner.player != null) {
            this.owner.player.setDisplay(null);
        }
    }
}
